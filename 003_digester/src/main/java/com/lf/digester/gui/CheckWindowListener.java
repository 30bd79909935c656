package com.lf.digester.gui;

import com.lf.commons.ui.StatusDialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import com.lf.digester.core.CheckResult;

/**
 * Completes startup once the status dialog is closed: the check at start goes on as when its status
 * was OK (it saves the report, syncs the flag file, opens the log tab and checks the paths or shows
 * the welcome).
 */
class CheckWindowListener extends WindowAdapter {
	final CheckResult result;
	final CheckTask task;
	final StatusDialog dialog;

	CheckWindowListener(CheckTask task, CheckResult result,
			StatusDialog dialog) {
		this.task = task;
		this.result = result;
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// A non-OK status, or a dialog without a result, ends the process with exit code 1 before
		// anything else runs.
		if (!result.getStatus().equals("OK") //$NON-NLS-1$
				|| dialog.getResult() == null) {
			System.exit(1);
		}
		// Detached so later closing events don't repeat this setup.
		dialog.removeWindowListener(this);
		// The status is OK now, so the check at start goes on as it does when it was OK at once.
		task.run();
	}
}
