/*
 * Adds one child holding the owner's placeholder file under a tree node, so the node has a child
 * before its contents load.
 */
package com.lf.commons.filebrowser;

import javax.swing.tree.DefaultMutableTreeNode;

class AddPlaceholderChildTask implements Runnable 
{
final FileBrowserActions owner;
final DefaultMutableTreeNode node;

AddPlaceholderChildTask(FileBrowserActions owner,DefaultMutableTreeNode node)
{
	this.owner=owner;
	this.node=node;
}

@Override
public void run() 
{
	node.add(new DefaultMutableTreeNode(owner.placeholderFile));
}
}
