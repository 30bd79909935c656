/*
 * Finishes a folder listing by turning the children that a listing step placed in the shared
 * results vector into tree nodes, then takes the panel out of its busy state. An empty vector
 * means the listing failed, so a read error naming the folder is shown instead. The finally block
 * re-enables the panel, hides the progress card, resets the cursor, clears the owner's current
 * task and recomputes button states, whether or not building the nodes threw.
 */
package com.lf.commons.filebrowser2;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.connection.FileUtils;
import com.lf.commons.core.Messages;
import com.lf.commons.ui.AlignmentUtils;
import com.lf.commons.ui.ProgressTask;

class ListResultTask implements Runnable {
  final Vector results;
  final FileObject folder;
  final DefaultMutableTreeNode node;
  final ProgressTask progress;
  final FileBrowserController owner;
  ListResultTask(FileBrowserController owner, Vector results, FileObject folder, DefaultMutableTreeNode node, ProgressTask progress) {
    this.owner = owner;
    this.results = results;
    this.folder = folder;
    this.node = node;
    this.progress = progress;
  }
  public void run() {
    try {
      // Only the first element, the sorted child array, is ever read; an empty vector means the
      // listing returned null or threw.
      if (results.isEmpty()) {
        String baseText = Messages.getFormattedString(FileBrowserController.class, "MSG_READ_ERROR", new String[] {"(%dir%)"}, new String[] {FileUtils.getDecodedFriendlyUri(folder, owner.panel.peer)});
        owner.panel.statusPanel.setStatusText(baseText);
        owner.panel.statusDisplay.setValue(null);
      }
      else {
        FileObject[] children = (FileObject[])results.elementAt(0);
        int length = children.length;
        for (int i = 0; i < length; i++) {
          FileObject file = children[i];
          if (!FileUtils.isFolder(file, false)) continue;
          DefaultMutableTreeNode n = new DefaultMutableTreeNode(file);
          node.add(n);
          // Each folder node gets a placeholder child holding the owner's empty root, so the tree
          // shows it as expandable before its own children are listed.
          n.add(new DefaultMutableTreeNode(owner.emptyRoot));
        }
        owner.panel.treeModel.nodeStructureChanged(node);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      // recursive component enabling
      AlignmentUtils.setEnabledRecursive(owner.panel, true);
      
      progress.getProgressBar().setIndeterminate(false);
      ((CardLayout)owner.panel.cardPanel.getLayout()).show(owner.panel.cardPanel, "label");
      progress.stop();
      // The status text is cleared, and shows the selection below, after a listing only, so a
      // read error set above stays shown.
      if (!results.isEmpty()) owner.panel.statusPanel.setStatusText(null);
      owner.panel.statusDisplay.setValue(null);
      owner.panel.setCursor(Cursor.getDefaultCursor());
      owner.updateFocusedComponent();
      if (!results.isEmpty()) owner.updateStatusBar();
      owner.currentTask = null;
      owner.updateButtonStates();
    }
  }
}
