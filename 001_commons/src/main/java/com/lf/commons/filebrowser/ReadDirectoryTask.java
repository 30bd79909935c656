/*
 * Puts the browser into its reading state for one directory, on the event thread, before the
 * listing starts. The whole browser is disabled except the browser component itself and its status
 * panel. The card panel shows an indeterminate progress bar, and the status names the directory.
 * The table is emptied so rows from the previous directory are not shown during the read.
 */
package com.lf.commons.filebrowser;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.io.File;

import javax.swing.table.AbstractTableModel;

import com.lf.commons.core.Messages;
import com.lf.commons.ui.AlignmentUtils;
import com.lf.commons.ui.ProgressTask;
import com.lf.commons.io.FileLister;

class ReadDirectoryTask implements Runnable
{
final FileBrowserActions owner;
final ProgressTask progress;
final File directory;

ReadDirectoryTask(FileBrowserActions owner,ProgressTask progress,File directory)
{
	this.owner=owner;
	this.progress=progress;
	this.directory=directory;
}

@Override
public void run() {
	try {
		// Disabling recursively and then enabling the browser and status panel again leaves only
		// the status panel's controls usable during the read.
		AlignmentUtils.setEnabledRecursive(owner.browser,false);
		owner.browser.setEnabled(true);
		AlignmentUtils.setEnabledRecursive(owner.browser.statusPanel,true);
		owner.browser.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		progress.reset();
		progress.getProgressBar().setIndeterminate(true);
		CardLayout cl = (CardLayout)owner.browser.cardPanel.getLayout();
		cl.show(owner.browser.cardPanel, "progress");
		// The "(%dir%)" token in the message is replaced with the abbreviated path; a null
		// directory shows as the text "null".
		String message=Messages.getFormattedString(FileBrowserActions.class,"MSG_READING",new String[]{"(%dir%)"},new String[]{FileLister.abbreviatePath(String.valueOf(directory))});
		owner.browser.statusPanel.setStatus(message);
		owner.browser.loadListener.fire(null);
		// The empty table keeps the full column count so the table model's columns stay the same
		// while no rows are shown.
		owner.browser.tableData=new Object[0][owner.browser.columnNames.length];
		((AbstractTableModel)owner.browser.table.getModel()).fireTableDataChanged();
		owner.browser.table.invalidate();
		owner.browser.table.repaint();
	}
	catch(Exception e) {
		e.printStackTrace();
	}
}
}
