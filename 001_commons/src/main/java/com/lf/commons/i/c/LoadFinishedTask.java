/*
 * Ends a load on the panel: if content was read, it is shown with a highlighting style taken from
 * the resource's content type, the undo history is cleared and the panel is marked editable and
 * unmodified. Whether or not content was read, the progress task is then finished, the cursor
 * restored and the panel unlocked.
 */
package com.lf.commons.i.c;

import com.lf.commons.ui.AlignmentUtils;
import com.lf.commons.ui.ProgressTask;
import com.lf.commons.ui.status.StatusType;
import com.lf.commons.util.ArrayUtils;

import java.awt.Cursor;

import org.fife.ui.rsyntaxtextarea.SyntaxConstants;

/**
 * Ends a load on the event thread: shows the content read, coloured after the resource's content
 * type, and gives the panel back to the user.
 */
class LoadFinishedTask implements Runnable {

	final TextEditorPanel panel;
	final ProgressTask task;

	LoadFinishedTask(TextEditorPanel panel, ProgressTask task) {

		this.panel = panel;
		this.task = task;
	}

	@Override
	public void run() {

		panel.currentTask = null;
		if (panel.content != null) {
			String type = panel.resource.getContentType();
			// A null content type, or one not among the syntax styles, falls back to no
			// highlighting.
			boolean known = type != null && ArrayUtils.contains(type, TextEditorPanel.getSyntaxStyles());
			panel.textArea.setSyntaxEditingStyle(known ? type : SyntaxConstants.SYNTAX_STYLE_NONE);
			panel.textArea.setText(new String(panel.content));
			panel.textArea.setCaretPosition(0);
			// Without this, undo would return to the text before the load.
			panel.textArea.discardAllEdits();
			// The characters now live in the text area.
			panel.content = null;
			panel.editable = true;
			panel.modified = false;
			EditorMessages.show(panel, "MSG_LOADED", StatusType.INFO, panel.resource.getLocation(), null);
			EditorMessages.fireStateChanged(panel, EditorListener.SESSION_CHANGED);
		}
		task.getProgressBar().setIndeterminate(false);
		task.finish();
		panel.setCursor(Cursor.getDefaultCursor());
		AlignmentUtils.setLocked(panel, false);
		panel.updateActions();
	}
}
