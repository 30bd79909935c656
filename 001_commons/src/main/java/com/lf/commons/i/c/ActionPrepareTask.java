package com.lf.commons.i.c;

import com.lf.commons.ui.ProgressTask;

import java.awt.Cursor;

/**
 * Begins an action of the editor on the event thread: a reload (2) as a load begins, a save (1,
 * 3, 4) by keeping the content from changes while it is written.
 */
class ActionPrepareTask implements Runnable {

	final TextEditorPanel panel;
	final ProgressTask task;
	final int action;

	ActionPrepareTask(TextEditorPanel panel, ProgressTask task, int action) {

		this.panel = panel;
		this.task = task;
		this.action = action;
	}

	@Override
	public void run() {

		if (action == 2) {
			new LoadTask(panel, task, panel.resource).run();
			return;
		}
		// Typing is blocked while the content stream is written, so the saved text cannot change
		// during the write.
		panel.textArea.setEditable(false);
		panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		task.begin();
		// A write has no known length, so the bar only shows that work goes on.
		task.getProgressBar().setIndeterminate(true);
	}
}
