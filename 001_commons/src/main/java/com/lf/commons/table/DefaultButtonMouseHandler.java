package com.lf.commons.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

/**
 * Clicks the panel's default button when a row of the table is double-clicked.
 */
class DefaultButtonMouseHandler extends MouseAdapter {

	final SearchableTablePanel panel;
	final JButton button;

	DefaultButtonMouseHandler(SearchableTablePanel panel, JButton button) {
		this.panel = panel;
		this.button = button;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Only a double click on a row counts: rowAtPoint gives -1 below the last row. A disabled
		// button is not clicked.
		if(e.getClickCount() == 2 && panel.table.rowAtPoint(e.getPoint()) >= 0 && button.isEnabled()) button.doClick();
	}

}
