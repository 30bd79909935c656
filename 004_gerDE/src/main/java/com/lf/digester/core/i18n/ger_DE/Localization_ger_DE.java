package com.lf.digester.core.i18n.ger_DE;

import com.lf.commons.i18n.I18nLocale;
import com.lf.commons.i18n.spi.Localization;

public final class Localization_ger_DE implements Localization {

    @Override
    public I18nLocale getLocale() {
        // Builds a new I18nLocale on every call, with "ger" and "DE".
        return new I18nLocale("ger", "DE");
    }

}
