package com.lf.commons.filebrowser;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Same as AddPlaceholderChildTask: the placeholder child gives the node an expand handle before
 * loading.
 */
class AddPlaceholderChildTaskAlt implements Runnable 
{
final FileBrowserActions owner;
final DefaultMutableTreeNode node;

AddPlaceholderChildTaskAlt(FileBrowserActions owner,DefaultMutableTreeNode node)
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
