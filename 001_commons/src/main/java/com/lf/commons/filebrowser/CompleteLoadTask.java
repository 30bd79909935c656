/*
 * Ends the busy state of a load: re-enables the browser, switches the card panel from progress
 * back to the label, finishes the progress and clears the status.
 */
package com.lf.commons.filebrowser;

import java.awt.CardLayout;
import java.awt.Cursor;

import com.lf.commons.ui.AlignmentUtils;
import com.lf.commons.ui.ProgressTask;

class CompleteLoadTask implements Runnable
{
final FileBrowserActions owner;
final ProgressTask progress;

CompleteLoadTask(FileBrowserActions owner,ProgressTask progress)
{
	this.owner=owner;
	this.progress=progress;
}

@Override
public void run() 
{
	AlignmentUtils.setEnabledRecursive(owner.browser,true);
	progress.getProgressBar().setIndeterminate(false);
	CardLayout cl=(CardLayout)owner.browser.cardPanel.getLayout();
	cl.show(owner.browser.cardPanel,"label");
	progress.finish();
	owner.browser.statusPanel.setStatus(null);
	owner.browser.loadListener.fire(null);
	owner.browser.setCursor(Cursor.getDefaultCursor());
	owner.updateActiveComponent();
	owner.updateStatus();
	// currentTask is cleared before updateButtonStates, so those states see no running task.
	owner.currentTask=null;
	owner.updateButtonStates();
}
}
