package com.lf.commons.i18n;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * A locale named by its ISO 639-2 language code (such as "ger" or "eng") and its ISO 3166 country
 * code (such as "DE").
 */
public class I18nLocale {

	private final String language;
	private final String country;

	/**
	 * Creates a locale.
	 *
	 * @param language The ISO 639-2 language code, bibliographic ("ger") or terminologic ("deu").
	 * @param country The country code or null.
	 */
	public I18nLocale(String language, String country) {
		// language is never null and country is at least empty, so equals, hashCode and toString
		// need no null checks.
		if(language == null) throw new NullPointerException();
		this.language = language;
		this.country = country != null ? country : "";
	}

	/**
	 * Creates the locale of a Java locale.
	 *
	 * @param locale The Java locale.
	 * @return The locale with the three-letter code of its language.
	 */
	public static I18nLocale of(Locale locale) {
		String lang;
		try {
			// getISO3Language throws when the language has no three-letter code; the language code
			// is then kept as is.
			lang = locale.getISO3Language();
		} catch(MissingResourceException e) {
			lang = locale.getLanguage();
		} /* end of try-catch */
		return new I18nLocale(lang, locale.getCountry());
	}

	/**
	 * Gets the language code.
	 *
	 * @return The ISO 639-2 code.
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * Gets the country code.
	 *
	 * @return The country code, empty if none.
	 */
	public String getCountry() {
		return country;
	}

	/**
	 * Gets the Java locale of this locale; bibliographic codes such as "ger" are matched with their
	 * terminologic twins such as "deu".
	 *
	 * @return The Java locale, or a locale of the code as given if no ISO language has it.
	 */
	public Locale toLocale() {
		for(String two : Locale.getISOLanguages()) {
			Locale l = new Locale(two);
			String three = l.getISO3Language();
			// Two-letter, terminologic and bibliographic codes all match. For example, "ger" meets
			// "de", whose three-letter code "deu" maps to "ger", and gives Locale("de", country).
			if(three.equals(language) || two.equals(language) || bibliographic(three).equals(language))
				return new Locale(two, country);
		} /* end of for loop */
		// An unknown code is passed through unchanged.
		return new Locale(language, country);
	}

	private static String bibliographic(String terminologic) {
		switch(terminologic) {
			case "deu": return "ger";
			case "fra": return "fre";
			case "nld": return "dut";
			case "zho": return "chi";
			case "ces": return "cze";
			case "ell": return "gre";
			case "fas": return "per";
			case "ron": return "rum";
			case "slk": return "slo";
			case "sqi": return "alb";
			case "hye": return "arm";
			case "eus": return "baq";
			case "mya": return "bur";
			case "kat": return "geo";
			case "isl": return "ice";
			case "mkd": return "mac";
			case "msa": return "may";
			case "mri": return "mao";
			case "bod": return "tib";
			case "cym": return "wel";
			default: return terminologic;
		} /* end of switch */
	}

	/**
	 * Gets the name of a language in the language of another locale.
	 *
	 * @param locale The language to name.
	 * @param in The locale to name it in, or null for the default locale.
	 * @return The name, or null if none is known.
	 */
	public static String getLanguageName(Locale locale, I18nLocale in) {
		if(locale == null) return null;
		String name = locale.getDisplayLanguage(in != null ? in.toLocale() : Locale.getDefault());
		// getDisplayLanguage returns the code itself, or an empty text, when it knows no name;
		// both become null.
		return name.length() == 0 || name.equals(locale.getLanguage()) ? null : name;
	}

	/**
	 * Gets the name of a language in the language of another locale.
	 *
	 * @param locale The language to name.
	 * @param in The locale to name it in, or null for the default locale.
	 * @return The name, or null if none is known.
	 */
	public static String getLanguageName(I18nLocale locale, I18nLocale in) {
		return locale == null ? null : getLanguageName(locale.toLocale(), in);
	}

	@Override
	public boolean equals(Object o) {
		// Codes compare case-sensitively, so "ger" and "GER" are different locales.
		return o instanceof I18nLocale && ((I18nLocale) o).language.equals(language) && ((I18nLocale) o).country.equals(country);
	}

	@Override
	public int hashCode() {
		return language.hashCode() * 31 + country.hashCode();
	}

	/**
	 * Gives the locale as language and country joined by an underscore, such as "ger_DE".
	 */
	@Override
	public String toString() {
		// For example, ("ger", null) gives "ger" and ("ger", "DE") gives "ger_DE".
		return country.length() == 0 ? language : language + '_' + country;
	}

}
