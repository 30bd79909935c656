package com.lf.commons.filebrowser2;

import javax.swing.SwingUtilities;

/**
 * Prepares the tree once a load has run: the old selection goes, the connection state is recorded,
 * and the root expansion is queued.
 */
class AwaitTreeLoadTask implements Runnable
{

	final FileBrowserPanel panel;

	AwaitTreeLoadTask(FileBrowserPanel panel)
	{
		super();

		this.panel = panel;
	}

	@Override
	public void run()
	{
		panel.selectionHandler.clearSelection();
		panel.selectionHandler.reset();
		// Records whether the tree loaded, which needs the peer to resolve, before the root expansion
		// is queued on the event thread; resolving once more would try to log in once more.
		panel.wasConnected = panel.treeModel != null;
		// The expansion is queued on the event thread after the flag above is set.
		SwingUtilities.invokeLater(new ExpandRootTask(this));
	}
}
