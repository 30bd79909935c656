package com.lf.commons.table;

/**
 * Gives the table of a {@link SearchableTablePanel} a new model, on the event thread, so that it
 * takes up changed columns.
 */
class ViewRefreshTask implements Runnable {

	final SearchableTablePanel panel;
	final PageTableModel model;

	ViewRefreshTask(SearchableTablePanel panel, PageTableModel model) {
		this.panel = panel;
		this.model = model;
	}

	@Override
	public void run() {
		// Setting a model makes a table that creates its columns from the model rebuild them from
		// the new column count and names.
		panel.table.setModel(model);
	}

}
