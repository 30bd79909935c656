package com.lf.commons.table;

/**
 * Tell the event dispatching thread that we're done with the loading of
 * new rows.
 */
class LoadCompleteNotifier implements Runnable {
	final PageLoadTask loader;

	/**
	 * Posted by PageLoadTask once new rows are stored; it runs on the event dispatching thread.
	 */
	LoadCompleteNotifier(PageLoadTask loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.controller.tablePanel.refreshTable();
		loader.controller.tablePanel.updateStatusLabels();
		loader.controller.updateButtonStates();
	}
}
