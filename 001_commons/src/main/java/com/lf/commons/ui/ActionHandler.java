package com.lf.commons.ui;

/**
 * The target of the actions an {@link ActionManager} dispatches: it names the actions it handles,
 * receives their groups while it is the current target, and performs them.
 */
public interface ActionHandler {

	/**
	 * Gets the names of the actions this handler performs.
	 *
	 * @return The names, such as {@link ActionGroup#SAVE}, or null for none.
	 */
	String[] getEnabledActionNames();

	/**
	 * Receives the groups of the actions this handler named, when it becomes the current target.
	 *
	 * @param actions The groups; the handler enables them as it sees fit.
	 */
	void setActions(ActionGroup[] actions);

	/**
	 * Performs an action.
	 *
	 * @param action The group whose button was used.
	 */
	void performAction(ActionGroup action);

	/**
	 * Releases the groups given by {@link #setActions(ActionGroup[])}, when another handler
	 * becomes the current target.
	 */
	void release();

}
