package com.lf.commons.table;

import javax.swing.table.AbstractTableModel;

/**
 * The table model of a {@link SearchableTablePanel}: it shows the rows of the pager's current page
 * in the visible columns, with the row numbers in the index column.
 */
class PageTableModel extends AbstractTableModel {

	final SearchableTablePanel panel;

	PageTableModel(SearchableTablePanel panel) {
		this.panel = panel;
	}

	@Override
	public int getRowCount() {
		int first = panel.navigation.getPageFirst();
		if(first == 0) return 0;
		// Rows of the page not yet in data are not shown: rows 51 to 75 with 60 rows loaded give
		// 10.
		return Math.max(0, Math.min(panel.navigation.getPageLast(), panel.data.length) - first + 1);
	}

	@Override
	public int getColumnCount() {
		return panel.visibleColumns.length;
	}

	@Override
	public String getColumnName(int column) {
		return panel.visibleColumns[column].name;
	}

	/**
	 * Every column is of class String, so the panel's typed renderer, registered for that class,
	 * draws every cell.
	 */
	@Override
	public Class<?> getColumnClass(int column) {
		return String.class;
	}

	@Override
	public Object getValueAt(int row, int column) {
		int index = panel.navigation.getPageFirst() - 1 + row;
		// -1 in the map marks the index column, which shows the row number from 1.
		int dataColumn = (Integer) panel.columnIndexMap.get(column);
		return dataColumn == -1 ? Integer.valueOf(index + 1) : panel.data[index][dataColumn];
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// The index column is never editable.
		return panel.editable && (Integer) panel.columnIndexMap.get(column) != -1;
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		// View rows map to data rows through the page's first row, as in getValueAt.
		panel.data[panel.navigation.getPageFirst() - 1 + row][(Integer) panel.columnIndexMap.get(column)] = value;
		fireTableCellUpdated(row, column);
	}

}
