package com.lf.digester.source.ui;

import javax.swing.table.AbstractTableModel;

/**
 * The table model of a {@link SourcePanel}: its rows, under its column keys and classes. The
 * columns shown are those with a key; a row holds one slot more, the source's icon, which the
 * renderer reads from the model.
 */
class SourceTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	final SourcePanel panel;

	SourceTableModel(final SourcePanel panel) {
		this.panel = panel;
	}

	@Override
	public int getRowCount() {
		// With no rows yet the table is empty.
		return this.panel.rows != null ? this.panel.rows.length : 0;
	}

	@Override
	public int getColumnCount() {
		// The columns are counted from the keys, so the icon slot at the end of a row is never a
		// shown column.
		return this.panel.columnKeys.length;
	}

	@Override
	public String getColumnName(final int column) {
		return this.panel.columnKeys[column];
	}

	@Override
	public Class<?> getColumnClass(final int column) {
		return this.panel.columnClasses[column];
	}

	@Override
	public Object getValueAt(final int row, final int column) {
		return this.panel.rows[row][column];
	}

}
