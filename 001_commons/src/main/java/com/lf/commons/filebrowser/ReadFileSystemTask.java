/*
 * Puts the browser into its busy state while the file system roots are read, disabling all but the
 * status panel, showing an indeterminate progress bar and posting the reading message to the
 * status panel and load listeners.
 */
package com.lf.commons.filebrowser;

import java.awt.CardLayout;
import java.awt.Cursor;

import com.lf.commons.core.Messages;
import com.lf.commons.ui.AlignmentUtils;
import com.lf.commons.ui.ProgressTask;

class ReadFileSystemTask implements Runnable {
final FileBrowserActions owner;
final ProgressTask progress;

ReadFileSystemTask(FileBrowserActions owner,ProgressTask progress)
{
	this.owner=owner;
	this.progress=progress;
}

@Override
public void run() {
	try {
		// Re-enabling the browser after the recursive disable keeps the container itself enabled,
		// with only its status panel's children usable.
		AlignmentUtils.setEnabledRecursive(owner.browser,false);
		owner.browser.setEnabled(true);
		AlignmentUtils.setEnabledRecursive(owner.browser.statusPanel,true);
		owner.browser.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		progress.reset();
		progress.getProgressBar().setIndeterminate(true);
		CardLayout cl=(CardLayout)owner.browser.cardPanel.getLayout();
		cl.show(owner.browser.cardPanel,"progress");
		String message=Messages.getString(FileBrowserActions.class,"MSG_READING_FILE_SYSTEM");
		owner.browser.statusPanel.setStatus(message);
		owner.browser.loadListener.fire(null);
	} 
	catch (Exception e) {
		e.printStackTrace();
	}
}
}
