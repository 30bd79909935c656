package com.lf.commons.table;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Keys of the search field: Enter starts the search, Escape closes the search options popup.
 */
class SearchFieldKeyHandler extends KeyAdapter {

	final SearchableTablePanel panel;

	SearchFieldKeyHandler(SearchableTablePanel panel) {
		this.panel = panel;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Enter goes through the search button's doClick, so it does nothing while that button is
		// disabled.
		if(e.getKeyCode() == KeyEvent.VK_ENTER) panel.buttonSearch_I18N.doClick();
		else if(e.getKeyCode() == KeyEvent.VK_ESCAPE) panel.closeSearchPopup();
	}

}
