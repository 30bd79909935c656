package com.lf.commons.filebrowser;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Adds a node below its parent through the tree model, so that the tree shows it; run on the
 * event thread.
 */
class AddNodeRunnable implements Runnable
{
final FileBrowserActions owner;
final DefaultMutableTreeNode parent;
final DefaultMutableTreeNode node;

AddNodeRunnable(FileBrowserActions owner,DefaultMutableTreeNode parent,DefaultMutableTreeNode node)
{
	this.owner=owner;
	this.parent=parent;
	this.node=node;
}

@Override
public void run()
{
	// Inserting through the model, not the node, fires the insert event the tree needs to show the
	// node. The index puts it after the existing siblings.
	owner.browser.treeModel.insertNodeInto(node,parent,parent.getChildCount());
}
}
