package com.lf.commons.filebrowser2;

import com.lf.commons.connection.FileUtils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.apache.commons.vfs2.FileObject;

/**
 * Handles clicks into a session's file table: a click moves the focus of the panel's actions to
 * the table; a double click on the first row goes one folder up, on a folder opens it, on a file
 * runs its first action.
 */
class TableMouseListener extends MouseAdapter {

	final FileBrowserPanel panel;

	TableMouseListener(FileBrowserPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		panel.controller.selectedLast = panel.tableFiles;
		panel.controller.updateFocusedComponent();
		panel.controller.updateStatusBar();
		panel.controller.updateButtonStates();
		int row = panel.tableFiles.rowAtPoint(e.getPoint());
		// Focus, status bar and buttons update on every press; only a double press on a row opens
		// anything.
		if (e.getClickCount() != 2 || row < 0) return;
		// Column 0 holds the row's file object.
		FileObject file = (FileObject) panel.tableFiles.getValueAt(row, 0);
		// Compared by identity with the shared rootFile, which the first row, the one going up,
		// holds.
		if (file == FileBrowserPanel.rootFile) panel.controller.selectParent();
		else if (FileUtils.isFolder(file, false)) panel.showFolder(String.valueOf(file), true);
		else panel.controller.applyFirstActions();
	}

}
