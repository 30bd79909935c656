/*
 * Copies preferred column widths from the column model that fired a margin change to the tables of
 * the other linked panels. One instance listens on every panel's column model, so the event source
 * tells which table was resized.
 */
package com.lf.commons.table;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumnModel;

/**
 * Listener that handles column resizing
 */
final class ColumnWidthSyncListener implements TableColumnModelListener {
	final SearchableTablePanel[] controls;

	ColumnWidthSyncListener(SearchableTablePanel[] controls) {
		this.controls = controls;
	}

	@Override
	public void columnMarginChanged(ChangeEvent event) {
		TableColumnModel model = (TableColumnModel)event.getSource();
		for (int i = 0; i < controls.length; i++) {
			JTable table = controls[i].getTable();
			// Panels whose auto toggle is selected are skipped, as is the table that was resized.
			if ((table.getColumnModel() != model) &&
					!controls[i].getAutoToggle().isSelected()) {
				int modelColumnCount = model.getColumnCount();
				// Widths are copied by column index, so a table with a different column count is
				// left untouched.
				if (modelColumnCount == table.getColumnCount()) {
					for (int j = 0; j < modelColumnCount; j++) {
						int width = model.getColumn(j).getPreferredWidth();
						table.getColumnModel().getColumn(j).setPreferredWidth(width);
					}
				}
			}
		}
	}

	// Dummy methods
	public void columnAdded(TableColumnModelEvent event) {}
	public void columnRemoved(TableColumnModelEvent event) {}
	public void columnMoved(TableColumnModelEvent event) {}
	public void columnSelectionChanged(ListSelectionEvent event) {}
}
