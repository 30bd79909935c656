package com.lf.commons.core;

/**
 * Performs the actions that parts hand to their owners, such as what a panel does when it is
 * left.
 */
public final class Actions {

	private Actions() {
	}

	/**
	 * Performs an action.
	 *
	 * @param action The action, or null for none.
	 */
	public static void perform(Runnable action) {
		// A null action is skipped, so owners need not check before handing one over.
		if(action != null) action.run();
	}

}
