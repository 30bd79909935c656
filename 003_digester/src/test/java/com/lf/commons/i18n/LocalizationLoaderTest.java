/*
 * Checks that the service loader finds two localization providers, that German is the only locale
 * offered, that France falls back to English, and that German texts come out for classes of both
 * parts once the message model's locale is German.
 */
package com.lf.commons.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lf.commons.core.Messages;
import com.lf.commons.i18n.spi.Localization;
import com.lf.commons.model.ApplicationModel;
import com.lf.commons.ui.StatusBar;
import com.lf.digester.gui.DigesterGUI;

import java.util.List;
import java.util.Locale;
import java.util.ServiceLoader;

import org.junit.jupiter.api.Test;

class LocalizationLoaderTest {

	@Test
	void findsTheGermanProvidersOfBothPartsAndTheirTexts() {
		assertEquals(2, ServiceLoader.load(Localization.class).stream().count());
		assertEquals(List.of(new I18nLocale("ger", "DE")), LocalizationLoader.getLocales());
		assertEquals(Locale.GERMANY, LocalizationLoader.chooseLocale(Locale.GERMANY));
		assertEquals(Locale.ENGLISH, LocalizationLoader.chooseLocale(Locale.FRANCE));
		// The model in use is kept and put back in the finally block, so the German locale does
		// not stay set after this test.
		ApplicationModel previous = Messages.getInstance().getModel();
		ApplicationModel model = new ApplicationModel(null);
		model.setLocale(Locale.GERMANY);
		Messages.getInstance().setModel(model);
		try {
			assertEquals("Die Zwischenablage ist leer.", Messages.getString(StatusBar.class, "CLIPBOARD_EMPTY"));
			assertEquals("Datei", Messages.getString(DigesterGUI.class, "menuFile"));
		} finally {
			Messages.getInstance().setModel(previous);
		}
	}

}
