/*
 * Loads the file system roots on a background thread and builds the root of the browser tree. With
 * exactly one root, that root becomes the visible tree root and its listing becomes the first
 * level. With several roots, an invisible placeholder root holds all of them.
 */
package com.lf.commons.filebrowser;

import java.awt.Cursor;
import java.io.File;

import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;

import com.lf.commons.io.FileLister;

// Load the file system root directories.
class LoadRootsTask implements Runnable {
final FileBrowserActions owner;

LoadRootsTask(FileBrowserActions owner)
{
	this.owner=owner;
}

@Override
public void run() {
	try 
	{
		owner.browser.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		File[] drives=FileSystemView.getFileSystemView().getRoots();
		DefaultMutableTreeNode node;
		if (drives.length==1) 
		{
			node=new DefaultMutableTreeNode(drives[0]);
			try {
				drives=FileLister.listFiles(drives[0]);
			} 
			catch (Exception e) {
				// If listing fails, the root shows without entries.
				e.printStackTrace();
				// Continuing with an empty array keeps populateTree from seeing the single root
				// itself as its own child.
				drives=new File[0];
			}
			owner.browser.tree.setRootVisible(true);
		}
		else {
			node=new DefaultMutableTreeNode(owner.placeholderFile);
			owner.browser.tree.setRootVisible(false);
		}
		try 
		{
			// invokeAndWait installs the new model on the event thread and blocks until that is
			// done, so the model is in the tree before populateTree runs on this thread; its
			// exceptions are ignored.
			SwingUtilities.invokeAndWait(new SetTreeModelTask(this,node));
		} 
		catch (Exception e) {}
		owner.populateTree(drives,node);
	}
	catch(Exception e) 
	{
		e.printStackTrace();
	}
}
}
