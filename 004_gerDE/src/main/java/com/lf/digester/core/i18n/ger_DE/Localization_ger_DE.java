package com.lf.digester.core.i18n.ger_DE;

import com.lf.commons.i18n.h;
import com.lf.commons.i18n.spi.Localization;

public final class Localization_ger_DE implements Localization {

    @Override
    public h a() {
        // Builds a new h on every call, with "ger" and "DE".
        return new h("ger", "DE");
    }

}
