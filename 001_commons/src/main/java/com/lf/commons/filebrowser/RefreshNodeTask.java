package com.lf.commons.filebrowser;

import com.lf.commons.ui.AlignmentUtils;

/**
 * Expands the parent tree node of a directory load; queued to run on the event thread.
 */
class RefreshNodeTask implements Runnable {
final LoadFilesTask	task;
	
	RefreshNodeTask(LoadFilesTask task)
	{
		this.task=task;
	}
	
	@Override
	public void run() 
	{
		AlignmentUtils.expandNode(task.parentNode);
	}
}
