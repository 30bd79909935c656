package com.lf.commons.filebrowser2;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Replaces the tree model with one rooted at the given node; it must run on the Swing thread.
 */
class TreeModelUpdateTask implements Runnable {
  final DefaultMutableTreeNode node;
  final TreeLoadTask loader;
  TreeModelUpdateTask(TreeLoadTask loader, DefaultMutableTreeNode node) {
    this.loader = loader;
    this.node = node;
  }
  public void run() {
    // replace the current tree model with a new structure based on our root
    loader.owner.panel.treeModel = new DefaultTreeModel(node);
    loader.owner.panel.tree.setModel(loader.owner.panel.treeModel);
  }
}
