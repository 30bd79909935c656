package com.lf.commons.filebrowser2;

import java.awt.Cursor;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.connection.FileUtils;
import com.lf.commons.io.FileLister;

/**
 * Lists a folder's child entries on a worker thread and passes the sorted array back in the shared
 * results vector.
 */
class ListChildrenTask implements Runnable {
  final DefaultMutableTreeNode node;
  final FileObject folder;
  final Vector results;
  final FileBrowserController owner;
  ListChildrenTask(FileBrowserController owner, DefaultMutableTreeNode node, FileObject folder, Vector results) {
    this.owner = owner;
    this.node = node;
    this.folder = folder;
    this.results = results;
  }
  public void run() {
    try {
      // set cursor to non-default while tree refresh is running
      owner.panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      
      // refresh tree node on UI thread
      SwingUtilities.invokeLater(new TreeRefreshTask(this));
      
      // collect data for tree update on worker thread, return the results
      // to the calling method using the last parameter; the folder is read from the server again
      FileUtils.refresh(folder);
      FileObject[] c = FileUtils.getChildrenSafely(folder);
      // A null listing is a failure, so nothing is added to results.
      if (c == null) return;
      FileObject[] list = FileLister.sort(c, false);
      
      // When listing fails, nothing is added, and the consumer treats an empty vector as a read
      // error.
      results.addElement(list);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
