package com.lf.commons.task;

/**
 * Told when a task has finished.
 */
public interface TaskListener {

	/**
	 * Called once when a task has finished, whether it succeeded, failed or was cancelled.
	 *
	 * @param task The task.
	 */
	void taskFinished(Task task);

}
