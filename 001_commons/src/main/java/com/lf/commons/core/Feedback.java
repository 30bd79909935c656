package com.lf.commons.core;

import java.awt.Component;

import javax.swing.UIManager;

/**
 * Feedback to the user that needs no text, such as the beep of the look and feel.
 */
public final class Feedback {

	private Feedback() {
	}

	/**
	 * Gives the look and feel's feedback on an action that is not allowed, usually a beep.
	 *
	 * @param component The component where the action happened, or null.
	 */
	public static void provideErrorFeedback(Component component) {
		// The look and feel decides what happens; a null component is allowed.
		UIManager.getLookAndFeel().provideErrorFeedback(component);
	}

}
