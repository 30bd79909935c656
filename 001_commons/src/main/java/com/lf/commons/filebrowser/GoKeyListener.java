package com.lf.commons.filebrowser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * A key listener that triggers the go button of the file browser panel
 * when the enter key is pressed and the button is enabled.
 */
class GoKeyListener extends KeyAdapter {

    final FileBrowserPanel browser;

    /**
     * The constructor takes the file browser panel that the listener is created for
     * as parameter.
     *
     * @param browser The file browser panel.
     */
    GoKeyListener(FileBrowserPanel browser) {
        super();
        this.browser = browser;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if ((e.getKeyCode() == KeyEvent.VK_ENTER)) {
            // Mirrors SearchKeyListener for the go button: Enter does nothing while the button is
            // disabled.
            if (this.browser.buttonGo_I18N.isEnabled()) {
                browser.buttonGo_I18N.requestFocus();
                browser.buttonGo_I18N.doClick();
            }
        }
    }
}
