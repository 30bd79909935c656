package com.lf.commons.filebrowser2;

import javax.swing.table.AbstractTableModel;

/**
 * The model of a session's file table: it reads the panel's column names, column classes and rows
 * on every call, so replacing the rows on the panel changes what the table shows.
 */
class SessionTableModel extends AbstractTableModel {

	final FileBrowserPanel panel;

	SessionTableModel(FileBrowserPanel panel) {
		this.panel = panel;
	}

	@Override
	public int getColumnCount() {
		return panel.columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return panel.columnNames[column];
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return panel.columnClasses[column];
	}

	@Override
	public int getRowCount() {
		// Read live from the panel; a new rows array still needs a table change event before the
		// table repaints.
		return panel.rowData.length;
	}

	@Override
	public Object getValueAt(int row, int column) {
		// Each row must have a cell for every column name, or this throws.
		return panel.rowData[row][column];
	}

}
