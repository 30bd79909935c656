/*
 * Shows the check task's dialog through the view context, from a thread of its own.
 */
package com.lf.digester.gui;

import com.lf.commons.task.Task;
import com.lf.commons.gui.ViewContext;

import javax.swing.Icon;

class DialogShowTask implements Runnable {
	final ViewContext dialogHost;
	final Task result;
	final Icon icon;
	final CheckTask task;

	DialogShowTask(CheckTask task, ViewContext dialogHost, Task result, Icon icon) {
		this.task = task;
		this.dialogHost = dialogHost;
		this.result = result;
		this.icon = icon;
	}

	@Override
	public void run() {
		try {
			// The half-second pause only delays the dialog; if the sleep is interrupted, the
			// dialog is shown sooner.
			Thread.sleep(500);
		} catch (Exception e) {}

		dialogHost.showTaskDialog(result,
				icon, "CheckTaskDialog", //$NON-NLS-1$
				null);		
	}
}
