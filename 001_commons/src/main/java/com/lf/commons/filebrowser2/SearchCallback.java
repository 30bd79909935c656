package com.lf.commons.filebrowser2;

/**
 * Updates the buttons of a session when the options of its search provider change, as they decide
 * whether the pattern is valid.
 */
class SearchCallback implements Runnable {

	final FileBrowserPanel panel;

	SearchCallback(FileBrowserPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		// Only the button states are recomputed; no search is started here.
		panel.controller.updateButtonStates();
	}

}
