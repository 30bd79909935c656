package com.lf.digester.tasks.shared;

/**
 * An action that a task has performed on the Swing thread, e.g. when one of its steps ends.
 */
public interface TaskAction {

	/**
	 * Performs the action; runs on the Swing thread.
	 */
	void perform();

}
