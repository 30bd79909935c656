package com.lf.commons.gui.task;

/**
 * A step of a task, named after what it works on.
 */
public class TaskStep {

	private final String name;

	/**
	 * Creates a step.
	 *
	 * @param name The name, e.g. the file the step works on.
	 */
	public TaskStep(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// Lists and messages that show the step print this name as given, null included.
		return name;
	}

}
