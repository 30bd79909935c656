package com.lf.commons.filebrowser;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * A task to asynchronously remove a given tree node from a tree.
 */
class RemoveNodeTask implements Runnable {

    final DefaultMutableTreeNode node;
    final JTree tree;
    final FileTreeCellRenderer renderer;

    /**
     * The constructor takes a tree cell renderer, a tree node and a tree as parameters.
     *
     * @param renderer The tree cell renderer.
     * @param node The tree node to remove.
     * @param tree The tree.
     */
    RemoveNodeTask(FileTreeCellRenderer renderer, DefaultMutableTreeNode node, JTree tree) {
        this.renderer = renderer;
        this.node = node;
        this.tree = tree;
    }

    @Override
    public void run() {
        // The parent has to be read before removeFromParent clears it. That parent is the node
        // whose structure change the model reports.
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
        node.removeFromParent();
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        // Reporting from the parent rebuilds only that subtree. This needs a DefaultTreeModel, and
        // the cast fails for any other model.
        model.nodeStructureChanged(parentNode);
    }
}
