/*
 * Reacts to the end of the startup check task by starting a separate thread running
 * DialogWaitTask, which reads the task, its disk files and its file objects held here.
 */
package com.lf.digester.gui;

import com.lf.commons.task.Task;
import com.lf.commons.task.TaskListener;

import java.io.File;

import org.apache.commons.vfs2.FileObject;

class CheckDoneListener implements TaskListener {
	final Task result;
	final CheckTask task;
	final File[] files;
	final FileObject[] objects;

	CheckDoneListener(CheckTask task, Task result, File[] files, FileObject[] objects) {
		this.task = task;
		this.result = result;
		this.files = files;
		this.objects = objects;
	}

	public void taskFinished(Task finished) {
		new Thread(new DialogWaitTask(this)).start();
	}
}
