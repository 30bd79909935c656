/*
 * Puts the browser into its busy state for a read with a general reading message: all but the
 * status panel is disabled, the wait cursor is set, and an indeterminate progress bar shows while
 * the status is posted to the load listeners.
 */
package com.lf.commons.filebrowser;

import java.awt.CardLayout;
import java.awt.Cursor;

import com.lf.commons.core.Messages;
import com.lf.commons.ui.AlignmentUtils;
import com.lf.commons.ui.ProgressTask;

class StartReadingTask implements Runnable
{
final FileBrowserActions owner;
final ProgressTask progress;

StartReadingTask(FileBrowserActions owner,ProgressTask progress)
{
	this.owner=owner;
	this.progress=progress;
}

@Override
public void run() {
	try {
		// The recursive disable is undone only for the browser itself and its status panel.
		AlignmentUtils.setEnabledRecursive(owner.browser,false);
		owner.browser.setEnabled(true);
		AlignmentUtils.setEnabledRecursive(owner.browser.statusPanel,true);
		owner.browser.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		progress.reset();
		progress.getProgressBar().setIndeterminate(true);
		CardLayout cl=(CardLayout)owner.browser.cardPanel.getLayout();
		cl.show(owner.browser.cardPanel,"progress");
		String message=Messages.getString(FileBrowserActions.class,"MSG_READING");
		owner.browser.statusPanel.setStatus(message);
		owner.browser.loadListener.fire(null);
	}
	catch(Exception e) 
	{
		e.printStackTrace();
	}
}
}
