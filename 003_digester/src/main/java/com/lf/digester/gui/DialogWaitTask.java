/*
 * Runs after the startup check task ends and, only when its dialog reports RESULT_OK, starts the
 * follow-up check of the same files and objects.
 */
package com.lf.digester.gui;

import com.lf.commons.ui.TaskDialog;
import com.lf.digester.check2.CheckTaskDialog;

class DialogWaitTask implements Runnable {
	final CheckDoneListener listener;

	DialogWaitTask(CheckDoneListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		CheckTaskDialog task = (CheckTaskDialog) listener.result
				.getDialog();
		// The next step runs only when the check succeeded.
		if (task.getResultCode() == TaskDialog.RESULT_OK) {
			try {
				TaskDialog check = listener.result.getDialog();
				// Polls every 50 ms until the dialog is hidden, then waits one more second; an
				// interrupt cuts the wait short and the check still starts.
				while (check != null && check.isVisible()) {
					Thread.sleep(50L);
				}
				Thread.sleep(1000L);
			} catch (Exception e) {}

			DigesterGUI.checkFiles(listener.files, listener.objects);
		}
	}
}
