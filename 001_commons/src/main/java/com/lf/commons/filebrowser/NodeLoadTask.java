package com.lf.commons.filebrowser;

import java.awt.Cursor;
import java.io.File;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import com.lf.commons.io.FileLister;

/**
 * Lists a folder's entries for its tree node, in the background: the node's old children go,
 * and the sorted entries are passed on in the shared results vector, which stays empty when the
 * folder cannot be read.
 */
class NodeLoadTask implements Runnable
{
final FileBrowserActions owner;
final DefaultMutableTreeNode node;
final File folder;
/**
 * Shared with the code that waits for the load. At most one array is added, and none when the
 * listing fails.
 */
final Vector results;

NodeLoadTask(FileBrowserActions owner,DefaultMutableTreeNode node,File folder,Vector results)
{
	this.owner=owner;
	this.node=node;
	this.folder=folder;
	this.results=results;
}

@Override
public void run()
{
	try {
		owner.browser.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		SwingUtilities.invokeLater(new ClearLoadingStateTask(this));
		// An exception from listing skips the add, so results stays empty, as the class comment
		// says.
		results.addElement(FileLister.filterListing(FileLister.listFiles(folder),false));
	}
	catch(Exception e) {
		// Failures are only printed; the empty results tell the waiting side.
		e.printStackTrace();
	}
}
}
