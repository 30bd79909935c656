package com.lf.commons.filebrowser;

import com.lf.commons.ui.AlignmentUtils;

/**
 * Takes the placeholder away from the parent node of a directory load; run on the event thread.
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
		AlignmentUtils.refreshNode(task.parentNode);
	}
}
