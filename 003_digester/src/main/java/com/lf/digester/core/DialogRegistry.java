package com.lf.digester.core;

import com.lf.digester.tasks.shared.TaskAction;

import javax.swing.SwingUtilities;

/**
 * The program's registry for its dialogs and tasks: it performs the actions that tasks running in
 * the background hand to the user interface.
 */
public class DialogRegistry {

	/**
	 * Performs a task's action on the Swing thread, later when called from another thread.
	 *
	 * @param action The action.
	 */
	public void perform(final TaskAction action) {
		if(SwingUtilities.isEventDispatchThread()) action.perform();
		else SwingUtilities.invokeLater(action::perform);
	}

}
