/*
 * Lists one directory on a background thread and builds the table rows for it, one Object array
 * per row holding the file, its display name, its length, its type description and its
 * modification date. The rows go into the shared results vector and directories into subdirs, both
 * for FinishDirectoryReadTask to apply. A null directory yields a single empty table. On any
 * exception both vectors are cleared, so the finish step sees no results and reports a read error.
 */
package com.lf.commons.filebrowser;

import java.awt.Cursor;
import java.io.File;
import java.util.Date;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import com.lf.commons.io.FileLister;

// Load the files in a directory.
class LoadFilesTask implements Runnable {
final FileBrowserActions owner;
final File directory;
final boolean expand;
final DefaultMutableTreeNode parentNode;
final Vector subdirs;
final Vector results;

LoadFilesTask(FileBrowserActions owner,File directory,boolean expand,DefaultMutableTreeNode parentNode,Vector subdirs,Vector results)
{
	this.owner=owner;
	this.directory=directory;
	this.expand=expand;
	this.parentNode=parentNode;
	this.subdirs=subdirs;
	this.results=results;
}

@Override
public void run() {
	try 
	{
		File[] files=null;
		if (directory!=null) 
		{
			owner.browser.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// With expand set, the parent node's old children are removed before the new
			// subdirectory nodes are added by the finish step.
			if (expand) 
			{
				// Changing a tree node is a Swing change, so it is queued onto the event thread.
				SwingUtilities.invokeLater(new RefreshNodeTask(this));
			}
			File parent=directory.getParentFile();
			File[] entries=FileLister.listFiles(directory);
			files=FileLister.filterListing(entries,false);
			// A directory with a parent gets one extra leading row; for example, a parent plus
			// three listed entries gives 4 rows, with the entries at rows 1 to 3.
			int firstFile=(parent!=null)?1:0;
			Object[][] rows=new Object[files.length+firstFile][owner.browser.columnNames.length];
			if (parent!=null)
			{
				long date=parent.lastModified();
				Date dt=new Date(date);
				String type=FileBrowserActions.getTypeDescription(parent);
				// Row 0 holds the placeholder file, which the renderer draws as " ..", but its
				// name, size, type and date come from the parent directory.
				rows[0][0]=FileBrowserPanel.placeholderFile;
				rows[0][1]=FileLister.displayName(parent);
				rows[0][2]=Long.valueOf(parent.length());
				rows[0][3]=type;
				rows[0][4]=dt;
			}
			for (int fileIndex=0;fileIndex<files.length;fileIndex++)
			{
				long date=files[fileIndex].lastModified();
				Date dt=new Date(date);
				String type=FileBrowserActions.getTypeDescription(files[fileIndex]);
				if (files[fileIndex].isDirectory()) 
				{
					// Only directories are collected in subdirs; files still get a row.
					subdirs.addElement(files[fileIndex]);
				}
				int rowIndex=fileIndex+firstFile;
				rows[rowIndex][0]=files[fileIndex];
				rows[rowIndex][1]=FileLister.displayName(files[fileIndex]);
				rows[rowIndex][2]=Long.valueOf(files[fileIndex].length());
				rows[rowIndex][3]=type;
				rows[rowIndex][4]=dt;
			}
			results.addElement(rows);
		}
		else 
		{
			results.addElement(new Object[0][owner.browser.columnNames.length]);
		}
		// For a null directory files is still null when passed here.
		owner.updateDirectoryStatus(files);
	}
	catch(Exception e) 
	{
		e.printStackTrace();
		results.removeAllElements();
		subdirs.removeAllElements();
	}
}
}
