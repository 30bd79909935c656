package com.lf.commons.task;

import com.lf.commons.ui.TaskDialog;

/**
 * Work that runs in the background and shows its progress in a task dialog.
 */
public interface Task {

	/** Result code of a task that succeeded. */
	int RESULT_OK = 0;
	/** Result code of a task that failed. */
	int RESULT_FAILED = 1;
	/** Result code of a task that was cancelled. */
	int RESULT_CANCELLED = 2;
	/** Result code of a task that has not finished. */
	int RESULT_NONE = -1;

	/**
	 * Starts the work in the background; a task starts only once.
	 */
	void start();

	/**
	 * Asks the work to stop.
	 */
	void cancel();

	/**
	 * Tells if the work has finished.
	 *
	 * @return True once finished.
	 */
	boolean isFinished();

	/**
	 * Gets the result of the work.
	 *
	 * @return The result, or null while the work runs or when it failed.
	 */
	Object getResult();

	/**
	 * Gets the result code.
	 *
	 * @return {@link #RESULT_OK}, {@link #RESULT_FAILED}, {@link #RESULT_CANCELLED} or
	 * {@link #RESULT_NONE}.
	 */
	int getResultCode();

	/**
	 * Gets the dialog that shows the task.
	 *
	 * @return The dialog.
	 */
	TaskDialog getDialog();

	/**
	 * Adds a listener told when the task has finished.
	 *
	 * @param listener The listener.
	 */
	void addTaskListener(TaskListener listener);

	/**
	 * Removes a listener.
	 *
	 * @param listener The listener.
	 */
	void removeTaskListener(TaskListener listener);

}
