package com.lf.commons.filebrowser2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Lets the Enter key in a session's path field go to the typed path.
 */
class PathKeyListener extends KeyAdapter {

	final FileBrowserPanel panel;

	PathKeyListener(FileBrowserPanel panel) {
		this.panel = panel;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Goes through the Go button, so Enter does nothing while that button is disabled.
		if (e.getKeyCode() == KeyEvent.VK_ENTER && panel.buttonGo_I18N.isEnabled()) panel.buttonGo_I18N.doClick();
	}

}
