/*
 * Attaches an InitCallback to the tab's editor; ViewTab runs this after opening the session,
 * either directly or once a background wait ends.
 */
package com.lf.commons.ui.recent;

class InitRunnable implements Runnable {

    final ViewTab viewTab;

    InitRunnable(ViewTab viewTab) {
        this.viewTab = viewTab;
    }

    public void run() {
        viewTab.editor.addListener(new InitCallback(this));
    }
}
