package com.lf.commons.i18n;

import java.util.Locale;
import java.util.Vector;

/**
 * The languages known to the platform, by their ISO 639 codes, with their names in any locale.
 */
public class LanguageCatalog {

	/**
	 * Gets the ids of the languages.
	 *
	 * @return The two-letter ISO 639 codes.
	 */
	public Vector getIds() {
		Vector<String> ids = new Vector<>();
		// These are two-letter codes, unlike the three-letter ones I18nLocale stores.
		for(String id : Locale.getISOLanguages()) ids.add(id);
		return ids;
	}

	/**
	 * Gets the name of a language in the language of a locale.
	 *
	 * @param id The language's ISO 639 code.
	 * @param in The locale to name it in, or null for the default locale.
	 * @return The name, or the id if the platform knows no name.
	 */
	public String getName(String id, I18nLocale in) {
		// The method falls back to the id, so a list of all codes never shows an empty entry.
		String name = I18nLocale.getLanguageName(new Locale(id), in);
		return name != null ? name : id;
	}

}
