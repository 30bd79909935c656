package com.lf.commons.i.c;

import com.lf.commons.ui.ProgressTask;

/**
 * Ends an action of the editor on the event thread, as a load ends: content read again is shown,
 * and the panel is given back to the user.
 */
class ActionFinishedTask implements Runnable {

	final TextEditorPanel panel;
	final ProgressTask task;

	ActionFinishedTask(TextEditorPanel panel, ProgressTask task) {

		this.panel = panel;
		this.task = task;
	}

	@Override
	public void run() {

		// Loads and saves end the same way. The content is only shown again when a reload has read
		// some.
		new LoadFinishedTask(panel, task).run();
	}
}
