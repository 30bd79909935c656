/*
 * Applies, on the event thread, the result of one directory load to the browser's table and tree.
 * The rows that LoadFilesTask built arrive as the first element of the results vector, and the
 * subdirectories it found arrive in subdirs. An empty results vector is treated as a failed read.
 * In every case the finally block restores the UI from its busy state, clears currentTask and
 * empties results.
 */
package com.lf.commons.filebrowser;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.lf.commons.core.Messages;
import com.lf.commons.ui.AlignmentUtils;
import com.lf.commons.ui.ProgressTask;
import com.lf.commons.io.FileLister;

class FinishDirectoryReadTask implements Runnable {
final FileBrowserActions owner;
final DefaultMutableTreeNode parentNode;
final Vector results;
final Vector subdirs;
final File directory;
final boolean expand;
final ProgressTask progress;

FinishDirectoryReadTask(FileBrowserActions owner,Vector results,File directory,boolean expand,Vector subdirs,DefaultMutableTreeNode parentNode,ProgressTask progress)
{
	this.owner=owner;
	this.results=results;
	this.directory=directory;
	this.expand=expand;
	this.subdirs=subdirs;
	this.parentNode=parentNode;
	this.progress=progress;
}

@Override
public void run()
{
	try {
		// Results are empty when LoadFilesTask failed and cleared them; a read-error status is
		// shown, and an empty table with the full column count is added so elementAt(0) below
		// still finds rows.
		if (results.isEmpty()) {
			String message=Messages.getFormattedString(FileBrowserActions.class,"MSG_READ_ERROR",new String[]{"(%dir%)"},new String[]{FileLister.abbreviatePath(String.valueOf(directory))});
			owner.browser.statusPanel.setStatus(message);
			owner.browser.loadListener.fire(null);
			results.addElement(new Object[0][owner.browser.columnNames.length]);
		}
		// With no directory the current table selection is left as it is.
		if (directory!=null) {
			owner.browser.table.clearSelection();
		}
		// The table model reads from tableData, so assigning it and firing fireTableDataChanged
		// makes the table reload every row.
		owner.browser.tableData=(Object[][])results.elementAt(0);
		((AbstractTableModel)owner.browser.table.getModel()).fireTableDataChanged();
		owner.browser.table.invalidate();
		owner.browser.table.repaint();
		if (expand) {
			if (!subdirs.isEmpty())
			{
				// Each subdirectory gets a tree node with a placeholder child so it can be
				// expanded later; nodeStructureChanged is fired once, after every node has been
				// added.
				Enumeration enumeration=subdirs.elements();
				while (enumeration.hasMoreElements()) 
				{
					File subdir=(File)enumeration.nextElement();
					DefaultMutableTreeNode subnode=new DefaultMutableTreeNode(subdir);
					parentNode.add(subnode);
					subnode.add(new DefaultMutableTreeNode(owner.placeholderFile));
				}
				owner.browser.treeModel.nodeStructureChanged(parentNode);
			}
			// Results cannot be empty here because the error branch above added an empty table, so
			// this path is expanded exactly when no subdirectory nodes were added.
			if (subdirs.isEmpty() && !results.isEmpty()) 
			{
				TreePath path=new TreePath(parentNode.getPath());
				owner.browser.tree.expandPath(path);
				owner.browser.tree.makeVisible(path);
			}
		}
	}
	catch(Exception e) 
	{
		e.printStackTrace();
	}
	finally 
	{
		// Running in finally, the UI leaves its busy state even when applying the rows throws.
		AlignmentUtils.setEnabledRecursive(owner.browser,true);
		progress.getProgressBar().setIndeterminate(false);
		CardLayout cl=(CardLayout)owner.browser.cardPanel.getLayout();
		cl.show(owner.browser.cardPanel,"label");
		progress.finish();
		owner.browser.setCursor(Cursor.getDefaultCursor());
		owner.currentTask=null;
		owner.updateButtonStates();
		results.removeAllElements();
    }
}
}
