package com.lf.commons.filebrowser2;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Checks the pattern in a session's search field whenever it changes, so the search button
 * follows it.
 */
class SearchChangeListener implements DocumentListener {

	final FileBrowserPanel panel;

	SearchChangeListener(FileBrowserPanel panel) {
		this.panel = panel;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		// Inserts and removals both change the pattern text, so both recompute the states.
		panel.controller.updateButtonStates();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		panel.controller.updateButtonStates();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		// attribute changes are ignored
	}

}
