package com.lf.commons.ui;

import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * Takes the listeners off a control and puts them back, e.g. while a program changes its state.
 */
public final class ListenerTools {

	private ListenerTools() {
	}

	/**
	 * Removes the action listeners of a button.
	 *
	 * @param button The button.
	 * @return The listeners removed, in their order.
	 */
	public static ActionListener[] removeActionListeners(AbstractButton button) {
		// The array is a snapshot, so removing listeners while iterating over it is fine.
		ActionListener[] listeners = button.getActionListeners();
		for(ActionListener l : listeners) button.removeActionListener(l);
		return listeners;
	}

	/**
	 * Adds action listeners to a button.
	 *
	 * @param button The button.
	 * @param listeners The listeners, in their order.
	 */
	public static void addActionListeners(AbstractButton button, ActionListener[] listeners) {
		// Pass the array removeActionListeners returned to restore the same listeners in the same
		// order.
		for(ActionListener l : listeners) button.addActionListener(l);
	}

}
