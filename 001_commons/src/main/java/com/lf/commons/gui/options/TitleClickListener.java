package com.lf.commons.gui.options;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Expands or collapses an options unit when its title bar is clicked.
 */
class TitleClickListener extends MouseAdapter {

	final OptionsUnit unit;

	TitleClickListener(OptionsUnit unit) {
		this.unit = unit;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Only the primary button toggles the unit; right and middle clicks leave it as it is.
		if(e.getButton() != MouseEvent.BUTTON1) return;
		if(unit.isCollapsed()) unit.expand();
		else unit.collapse();
	}

}
