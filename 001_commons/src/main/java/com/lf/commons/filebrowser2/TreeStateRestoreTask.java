package com.lf.commons.filebrowser2;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.lf.commons.ui.AlignmentUtils;

/**
 * Rebuilds the tree's expansion and selection after a change, then reloads the file table and
 * clears the current task.
 */
class TreeStateRestoreTask implements Runnable {
  final FileBrowserController owner;
  TreeStateRestoreTask(FileBrowserController owner) {
    this.owner = owner;
  }
  @SuppressWarnings("unchecked")
  public void run() {
    Vector nodes = new Vector(0);
    Vector expanded = new Vector(0);
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)owner.panel.treeModel.getRoot();
    // The expanded nodes are collected before anything is collapsed, because collapsing would
    // remove them from the expanded state.
    AlignmentUtils.collectExpanded(expanded, root, owner.panel.tree);
    // save the selection states here, restore them after the tree is expanded again
    TreePath[] selectedPaths = owner.panel.tree.getSelectionPaths();
    
    // collapse all expanded nodes to "factory mode"
    int size = expanded.size();
    // Collapsing runs from the last collected node back to the first, so children are collapsed
    // before their parents.
    for (int i = size - 1; i >= 0; i--) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)expanded.elementAt(i);
      TreePath treePath = new TreePath(node.getPath());
      owner.panel.tree.collapsePath(treePath);
    }
    
    // now expand again to the levels saved for the loop
    for (int i = 0; i < size; i++) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)expanded.elementAt(i);
      // Nodes are collected again on every pass, since each expansion can add new children to the
      // tree.
      AlignmentUtils.collectNodes(nodes, root);
      for (DefaultMutableTreeNode n : (Vector<DefaultMutableTreeNode>)nodes) {
        // Nodes are matched by their display text, not by identity, because reloaded nodes are new
        // objects.
        if (n.toString().equals(node.toString())) {
          TreePath treePath = new TreePath(n.getPath());
          owner.expandAndWait(n);
          owner.panel.tree.makeVisible(treePath);
          break;
        }
      }
      nodes.removeAllElements();
    }
    expanded.removeAllElements();
    
    // re-select the previously selected tree paths
    if (selectedPaths != null) {
      AlignmentUtils.collectNodes(nodes, root);
      for (int i = 0; i < selectedPaths.length; i++) {
        for (DefaultMutableTreeNode n : (Vector<DefaultMutableTreeNode>)nodes) {
          TreePath t = new TreePath(n.getPath());
          // Saved selections are matched by the path text and replaced with paths from the current
          // nodes; unmatched paths are kept as they were.
          if (t.toString().equals(selectedPaths[i].toString())) {
            selectedPaths[i] = t;
          }
        }
      }
      nodes.removeAllElements();
      owner.panel.tree.setSelectionPaths(selectedPaths);
    }

    owner.updateFocusedComponent();

    // Clearing the current task and directory comes before the table reload so the listing does
    // not see a task still running.
    owner.currentTask = null;
    owner.currentDirectory = null;

    // reload the file table
    owner.listDirectory(true);

    // update the status bar
    owner.updateStatusBar();

    // update the button states now that the task is all done
    owner.updateButtonStates();
  }
}
