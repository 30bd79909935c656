package com.lf.commons.table;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Opens the search options popup while the search field has the focus.
 */
class SearchFieldFocusHandler implements FocusListener {

	final SearchableTablePanel panel;

	SearchFieldFocusHandler(SearchableTablePanel panel) {
		this.panel = panel;
	}

	@Override
	public void focusGained(FocusEvent e) {
		panel.openSearchPopup();
	}

	@Override
	public void focusLost(FocusEvent e) {
		// A temporary loss, as to another window, keeps the popup open.
		if(!e.isTemporary()) panel.closeSearchPopup();
	}

}
