package com.lf.commons.filebrowser2;

import javax.swing.SwingUtilities;

/**
 * Waits for a thread to end, then runs a task on the event thread.
 */
class WaitThenRunTask implements Runnable {

	final FileBrowserPanel panel;
	final Thread thread;
	final Runnable task;

	WaitThenRunTask(FileBrowserPanel panel, Thread thread, Runnable task) {
		this.panel = panel;
		this.thread = thread;
		this.task = task;
	}

	@Override
	public void run() {
		try {
			thread.join();
		} catch (InterruptedException e) {
			// The interrupt status is restored and the task dropped, so an interrupted wait never
			// runs it.
			Thread.currentThread().interrupt();
			return;
		}
		SwingUtilities.invokeLater(task);
	}

}
