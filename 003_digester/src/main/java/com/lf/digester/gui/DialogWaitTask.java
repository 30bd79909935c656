package com.lf.digester.gui;

import com.lf.commons.ui.TaskDialog;
import com.lf.digester.check2.CheckTaskDialog;

/**
 * Waits for the task dialog to close, then passes the same files and objects to the next check
 * step.
 */
class DialogWaitTask implements Runnable {
	final CheckDoneListener l2;

	DialogWaitTask(CheckDoneListener l2) {
		this.l2 = l2;
	}

	@Override
	public void run() {
		CheckTaskDialog task2 = (CheckTaskDialog) l2.result
				.getDialog();
		// The next step runs only when the result code is 0.
		if (task2.getResultCode() == 0) {
			try {
				TaskDialog check = l2.result.getDialog();
				// Polls every 50 ms until the dialog is hidden, then waits one more second.
				while (check != null && check.isVisible()) {
					Thread.sleep(50L);
				}
				Thread.sleep(1000L);
			} catch (Exception e) {}

			DigesterGUI.checkFiles(l2.files, l2.objects);
		}
	}
}
