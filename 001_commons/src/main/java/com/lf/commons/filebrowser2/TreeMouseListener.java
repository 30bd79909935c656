package com.lf.commons.filebrowser2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Makes a click into a session's tree move the focus of the panel's actions to the tree.
 */
class TreeMouseListener extends MouseAdapter {

	final FileBrowserPanel panel;

	TreeMouseListener(FileBrowserPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// The tree takes the focus on any press, even one outside a node.
		panel.tree.requestFocusInWindow();
		panel.controller.selectedLast = panel.tree;
		panel.controller.updateFocusedComponent();
		panel.controller.updateStatusBar();
		panel.controller.updateButtonStates();
	}

}
