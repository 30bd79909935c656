package com.lf.commons.filebrowser2;

import java.awt.Cursor;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.connection.FileUtils;
import com.lf.commons.core.Messages;
import com.lf.commons.ui.status.StatusType;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Builds the tree from the filesystem root down to the user's login folder on a worker thread,
 * then installs it on the Swing thread.
 */
class TreeLoadTask implements Runnable {
  final FileBrowserController owner;
  TreeLoadTask(FileBrowserController owner) {
    this.owner = owner;
  }
  public void run() {
    Vector pathElements = new Vector(0);
    try {
      FileObject path;

      owner.panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      // get the path for this user and add all parents to the path elements
      // vector. if the vector is still empty, simply add the topmost
      // resolved path to the path elements vector
      path = owner.panel.peer.getManager().resolveFile(owner.panel.peer.buildUrl(owner.panel.peer.getUser(null), owner.panel.peer.getUserPwd(null)));
      // The login path is added only when it is a folder; its ancestors are always put in front,
      // ordering the list root first.
      if (FileUtils.isFolder(path, false))
        pathElements.addElement(path);
      while (path.getParent() != null) {
        pathElements.insertElementAt(path.getParent(), 0);
        path = path.getParent();
      }
      // When the path has no parent and is not a folder, it is still used as the single root.
      if (pathElements.isEmpty())
        pathElements.addElement(path);

      // create the path elements as a tree node structure
      DefaultMutableTreeNode root = null;
      DefaultMutableTreeNode parent = null;
      int size = pathElements.size();
      for (int i = 0; i < size; i++) {
        FileObject element = (FileObject)pathElements.elementAt(i);
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(element);
        // Each element becomes the only child of the node before it, giving a single chain down to
        // the login folder.
        if (i == 0) {
          root = node;
          owner.panel.tree.setRootVisible(true);
        }
        else parent.add(node);
        parent = node;
      }

      // without any path elements, fall back to a hidden placeholder root
      if (root == null) {
        root = new DefaultMutableTreeNode(owner.emptyRoot);
        owner.panel.tree.setRootVisible(false);
      }

      final DefaultMutableTreeNode rootNode = root;
      // replace the current tree model with a new structure based on our root,
      // this is done on the swing thread
      try {
        // invokeAndWait blocks until the new model is installed; failures there are ignored.
        SwingUtilities.invokeAndWait(new TreeModelUpdateTask(this, rootNode));
      }
      catch (Exception ex) {
      }
    }
    catch (Exception ex) {
      // A session that cannot log in or connect says why; its tab then stops trying (see
      // FileBrowserPanel.checkConnection). The tab is added by then, so it has its container.
      owner.panel.wasConnected = false;
      final String message = Messages.getFormattedString(FileBrowserController.class, "MSG_CONNECT_ERROR", new String[] {"(%url%)", "(%error%)"}, new String[] {owner.panel.peer.getUrlWithoutPassword(), ExceptionUtils.getRootCauseMessage(ex)});
      SwingUtilities.invokeLater(() -> owner.panel.connection.getViewContext().getStatusBar().showStatus(message, StatusType.FAILURE));
    }
  }
}
