package com.lf.commons.filebrowser2;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.vfs2.FileObject;

class ExpandRootTask implements Runnable
{

	final AwaitTreeLoadTask task;

	/**
	 * Create a new instance of a ExpandRootTask.
	 */

	ExpandRootTask(AwaitTreeLoadTask task)
	{
		super();

		this.task = task;
	}

	@Override
	public void run()
	{
		// A session that could not connect has no tree; its load has said why.
		if (!task.panel.wasConnected)
		{
			task.panel.controller.finishLoading();
			return;
		}

		DefaultMutableTreeNode root = (DefaultMutableTreeNode) task.panel.treeModel.getRoot();
		TreePath rootPath = new TreePath(root.getPath());

		task.panel.tree.expandPath(rootPath);
		task.panel.tree.makeVisible(rootPath);

		try
		{
			// Resolves the home folder from the peer URL built with the user's credentials; any
			// failure skips showing it.
			FileObject home = task.panel.peer.getManager().resolveFile(task.panel.peer.buildUrl(task.panel.peer.getUser(null), task.panel.peer.getUserPwd(null)));

			task.panel.showFolder(String.valueOf(home), true);
		}
		catch (Exception ex)
		{
		}

		// Runs whether or not the home folder resolved, so loading always finishes.
		task.panel.controller.finishLoading();
	}

}
