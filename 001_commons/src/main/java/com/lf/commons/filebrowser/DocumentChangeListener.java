package com.lf.commons.filebrowser;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A listener to listen for text field document modifications. This listener causes
 * the view to update its button states and form validation on any document modification.
 */
class DocumentChangeListener implements DocumentListener {

    final FileBrowserPanel browser;

    /**
     * The constructor takes a file browser panel as parameter.
     *
     * @param browser The file browser panel.
     */
    DocumentChangeListener(FileBrowserPanel browser) {
        this.browser = browser;
    }

    /**
     * Attribute changes do not alter the text, so only inserts and removals revalidate.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        // silent
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // Validation runs before updating button states, so the enabled state reflects the pattern
        // that was just validated.
        this.browser.actions.validateSearchPattern(false);
        this.browser.actions.updateButtonStates();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        this.browser.actions.validateSearchPattern(false);
        this.browser.actions.updateButtonStates();
    }
}
