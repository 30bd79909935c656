package com.lf.commons.filebrowser;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;

/**
 * A focus listener that refreshes the file browser panel later on the
 * event dispatch thread after the focus was gained.
 */
class FocusGainedListener extends FocusAdapter {

    final FileBrowserPanel browser;


    /**
     * The constructor takes a file browser panel, which
     * focus is being listened to.
     *
     * @param browser The file browser panel to listen for.
     */
    FocusGainedListener(FileBrowserPanel browser) {
        super();
        this.browser = browser;
    }

    @Override
    public void focusGained(FocusEvent e) {
        // Deferred so the refresh runs after the focus change has finished, not in the middle of
        // dispatching the focus event.
        SwingUtilities.invokeLater(new RefreshTask(this));
    }
}
