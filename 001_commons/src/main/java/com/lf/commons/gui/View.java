package com.lf.commons.gui;

import java.awt.Component;

/**
 * A part of a window that a {@link ViewContext} registers and shows: a file list, an options
 * panel, a log, an editor.
 */
public interface View {

	/**
	 * Gets the component that shows the view.
	 *
	 * @return The component.
	 */
	Component getComponent();

	/**
	 * Gets the title of the view, shown on its tab.
	 *
	 * @return The title.
	 */
	String getTitle();

	/**
	 * Tells if the view is busy with a task.
	 *
	 * @return False unless the view says otherwise.
	 */
	default boolean isBusy() {
		// A view that does not override this is never busy.
		return false;
	}

}
