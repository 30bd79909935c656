package com.lf.commons.i18n;

import com.lf.commons.i18n.spi.Localization;

import java.util.Locale;
import java.util.ServiceLoader;
import java.util.Vector;

/**
 * Finds the localization providers on the class path and chooses the locale of the user
 * interface among them; the texts in English need no provider.
 */
public final class LocalizationLoader {

	private LocalizationLoader() {
	}

	/**
	 * Gets the locales whose texts are available.
	 *
	 * @return The locales of the providers found, each once.
	 */
	public static Vector<I18nLocale> getLocales() {
		Vector<I18nLocale> locales = new Vector<>();
		// This class's loader is used, so providers on the library's class path are found whatever
		// the thread's context loader is.
		for(Localization l : ServiceLoader.load(Localization.class, LocalizationLoader.class.getClassLoader()))
			if(!locales.contains(l.getLocale())) locales.add(l.getLocale());
		return locales;
	}

	/**
	 * Chooses the locale of the user interface.
	 *
	 * @param preferred The locale the user prefers, such as the default locale.
	 * @return The preferred locale if a provider has texts in its language, else English.
	 */
	public static Locale chooseLocale(Locale preferred) {
		for(I18nLocale l : getLocales())
			if(l.toLocale().getLanguage().equals(preferred.getLanguage())) return preferred;
		return Locale.ENGLISH;
	}

}
