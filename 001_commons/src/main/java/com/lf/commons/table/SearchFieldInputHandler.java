package com.lf.commons.table;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Follows the text of the search field: it checks the pattern, updates the buttons and gives the
 * pattern to the renderers, which highlight matches on the fly.
 */
class SearchFieldInputHandler implements DocumentListener {

	final SearchableTablePanel panel;

	SearchFieldInputHandler(SearchableTablePanel panel) {
		this.panel = panel;
	}

	private void textChanged() {
		panel.eventHandler.updateButtonStates();
		// Without a search box there are no options to give, so only the buttons follow the text.
		if(panel.searchBox == null) return;
		panel.rendererRegistry.applySettings(panel.searchBox.collectValues());
		panel.table.repaint();
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		textChanged();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		textChanged();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		textChanged();
	}

}
