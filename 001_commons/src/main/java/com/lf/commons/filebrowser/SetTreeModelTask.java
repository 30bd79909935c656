/*
 * Replaces the browser's tree model with a new DefaultTreeModel rooted at the given node and
 * installs it; LoadRootsTask runs it through invokeAndWait.
 */
package com.lf.commons.filebrowser;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

class SetTreeModelTask implements Runnable
{
final LoadRootsTask loader;
final DefaultMutableTreeNode node;

SetTreeModelTask(LoadRootsTask loader,DefaultMutableTreeNode node)
{
	this.loader=loader;
	this.node=node;
}

@Override
public void run() {
	loader.owner.browser.treeModel=new DefaultTreeModel(node);
	loader.owner.browser.tree.setModel(loader.owner.browser.treeModel);
}
}
