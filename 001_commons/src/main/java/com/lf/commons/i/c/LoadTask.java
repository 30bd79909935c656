/*
 * Prepares a text editor panel for loading a resource: on run it shows a wait cursor, starts the
 * given progress task as an indeterminate bar and puts a loading message naming the resource's
 * location in the panel's status bar. Exceptions are printed and swallowed.
 */
package com.lf.commons.i.c;

import com.lf.commons.core.Messages;
import com.lf.commons.ui.AlignmentUtils;
import com.lf.commons.ui.ProgressTask;
import com.lf.commons.io.FileLister;
import com.lf.commons.io.Resource;

import java.awt.Cursor;

class LoadTask implements Runnable {

	final ProgressTask task;
	final Resource resource;
	final TextEditorPanel panel;

	LoadTask(TextEditorPanel panel, ProgressTask task, Resource resource) {

		this.panel = panel;
		this.task = task;
		this.resource = resource;
	}

	@Override
	public void run() {

		try {
			// The panel is locked while only its status bar is unlocked, so the message below can
			// show during loading.
			AlignmentUtils.setLocked(panel, true);
			panel.setEnabled(true);
			AlignmentUtils.setLocked(panel.getStatusBar(), false);
			panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			task.begin();
			task.getProgressBar().setIndeterminate(true);
			// The %target% placeholder in the message is replaced by the display name of the
			// resource location.
			String message = Messages
					.getString(EditorMessages.class, "MSG_LOADING",
							new String[] { "(%target%)" },
							new String[] { FileLister.toDisplayName(resource.getLocation()) });
			panel.getStatusBar().showMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
