package com.lf.commons.filebrowser2;

import com.lf.commons.swing.ProgressDialog;

/**
 * Reloads a session's tree and table once a paste into it has ended.
 */
class PasteCallback implements Runnable {

	final FileBrowserPanel panel;
	final ProgressDialog dialog;

	PasteCallback(FileBrowserPanel panel, ProgressDialog dialog) {
		this.panel = panel;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		// Refreshes on every run, with no check of how the paste ended.
		panel.refresh();
	}

}
