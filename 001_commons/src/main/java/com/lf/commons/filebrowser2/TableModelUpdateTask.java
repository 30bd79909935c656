package com.lf.commons.filebrowser2;

/**
 * Sets the model of a session's file table; it runs on the event thread.
 */
class TableModelUpdateTask implements Runnable {

	final FileBrowserPanel panel;
	final SessionTableModel model;

	TableModelUpdateTask(FileBrowserPanel panel, SessionTableModel model) {
		this.panel = panel;
		this.model = model;
	}

	@Override
	public void run() {
		// Must run on the event thread, where Swing components are changed.
		panel.tableFiles.setModel(model);
	}

}
