package com.lf.commons.filebrowser2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Lets the Enter key in a session's search field start the search and the Escape key close the
 * search panel.
 */
class SearchKeyListener extends KeyAdapter {

	final FileBrowserPanel panel;

	SearchKeyListener(FileBrowserPanel panel) {
		this.panel = panel;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Enter clicks Search only while it is enabled; Escape clicks Close with no such check.
		if (e.getKeyCode() == KeyEvent.VK_ENTER && panel.buttonSearch_I18N.isEnabled()) panel.buttonSearch_I18N.doClick();
		else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) panel.buttonClose_I18N.doClick();
	}

}
