package com.lf.commons.filebrowser2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Updates the buttons of a session when its search field gains the focus, as the search panel
 * shows then.
 */
class SearchFocusListener extends FocusAdapter {

	final FileBrowserPanel panel;

	SearchFocusListener(FileBrowserPanel panel) {
		this.panel = panel;
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Only gaining the focus matters; losing it leaves the buttons as they are.
		panel.controller.updateButtonStates();
	}

}
