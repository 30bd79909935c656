package com.lf.commons.gui.task;

/**
 * Listens to the steps of a task: told when the task starts, ends, pauses or resumes and when
 * each of its steps starts and ends.
 */
public interface TaskListener {

	/**
	 * Called when a step starts.
	 *
	 * @param step The step.
	 * @param message A message about the step.
	 * @param context The model of the task.
	 */
	void onStepStart(TaskStep step, String message, TaskModel context);

	/**
	 * Called when a step ends.
	 *
	 * @param step The step.
	 * @param message A message about the step.
	 * @param context The model of the task.
	 */
	void onStepEnd(TaskStep step, String message, TaskModel context);

	/**
	 * Called when the task starts.
	 *
	 * @param context The model of the task.
	 */
	void onTaskStart(TaskModel context);

	/**
	 * Called when the task ends.
	 *
	 * @param context The model of the task.
	 */
	void onTaskEnd(TaskModel context);

	/**
	 * Called when the task pauses.
	 *
	 * @param context The model of the task.
	 */
	void onTaskPaused(TaskModel context);

	/**
	 * Called when the task resumes.
	 *
	 * @param context The model of the task.
	 */
	void onTaskResumed(TaskModel context);

}
