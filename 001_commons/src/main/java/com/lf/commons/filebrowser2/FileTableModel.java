package com.lf.commons.filebrowser2;

import javax.swing.table.DefaultTableModel;

/**
 * The model a session's file table has until the panel installs its own; its cells cannot be
 * edited.
 */
class FileTableModel extends DefaultTableModel {

	final FileBrowserPanel panel;

	FileTableModel(FileBrowserPanel panel, Object[][] rows, Object[] columns) {
		super(rows, columns);
		this.panel = panel;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Every cell is read only, whatever its row, its column or what it holds.
		return false;
	}

}
