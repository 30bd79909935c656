package com.lf.commons.filebrowser;

import com.lf.commons.ui.AlignmentUtils;

/**
 * Takes the old children (the placeholder) away from the node held by the owning NodeLoadTask.
 */
class ClearLoadingStateTask implements Runnable
{
final NodeLoadTask owner;

ClearLoadingStateTask(NodeLoadTask owner)
{
	this.owner=owner;
}

@Override
public void run() 
{
	AlignmentUtils.refreshNode(owner.node);
}
}
