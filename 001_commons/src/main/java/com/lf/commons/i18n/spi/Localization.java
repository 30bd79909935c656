package com.lf.commons.i18n.spi;

import com.lf.commons.i18n.I18nLocale;

/**
 * A provider of the texts of one locale: a module that ships translated message bundles registers
 * its provider in {@code META-INF/services/com.lf.commons.i18n.spi.Localization}.
 */
public interface Localization {

	/**
	 * Gets the locale whose texts the module ships.
	 *
	 * @return The locale.
	 */
	I18nLocale getLocale();

}
