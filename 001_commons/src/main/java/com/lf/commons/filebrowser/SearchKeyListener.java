package com.lf.commons.filebrowser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * A key listener that triggers the search button of the file browser panel
 * when the enter key is pressed and the button is enabled.
 */
class SearchKeyListener extends KeyAdapter {

    final FileBrowserPanel browser;

    /**
     * The constructor takes the file browser panel that the listener is created for
     * as parameter.
     *
     * @param browser The file browser panel.
     */
    SearchKeyListener(FileBrowserPanel browser) {
        super();
        this.browser = browser;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Enter has no effect while the search button is disabled. Focus moves to the button
        // first, so doClick acts as if the user pressed it.
        if ((e.getKeyCode() == KeyEvent.VK_ENTER)) {
            if (browser.buttonSearch_I18N.isEnabled()) {
                this.browser.buttonSearch_I18N.requestFocus();
                this.browser.buttonSearch_I18N.doClick();
            }
        }
    }
}
