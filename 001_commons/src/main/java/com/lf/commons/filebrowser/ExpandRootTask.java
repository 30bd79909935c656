package com.lf.commons.filebrowser;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.lf.commons.util.ArrayUtils;

/**
 * Waits for the root load task, then refreshes and expands the root node. Drive nodes are expanded
 * only on Windows.
 */
class ExpandRootTask implements Runnable
{
final ActionCommandHandler handler;
final DefaultMutableTreeNode rootNode;

ExpandRootTask(ActionCommandHandler handler,DefaultMutableTreeNode rootNode)
{
	this.handler=handler;
	this.rootNode=rootNode;
}

@Override
public void run() {
	// Runs on its own thread because it waits on the load task here.
	handler.owner.browser.loadTask.await();
	handler.owner.browser.loadTask.release();
	// The load has put a new root into the model; that one is refreshed and expanded, on the event
	// thread, where the tree may be changed.
	SwingUtilities.invokeLater(() -> {
		DefaultMutableTreeNode rootNode=(DefaultMutableTreeNode)handler.owner.browser.treeModel.getRoot();
		handler.owner.browser.treeModel.nodeStructureChanged(rootNode);
		TreePath path=new TreePath(rootNode.getPath());
		handler.owner.browser.tree.expandPath(path);
		handler.owner.browser.tree.makeVisible(path);
		if (ArrayUtils.isWindows()) handler.owner.expandDriveNodes(rootNode);
	});
}
}
