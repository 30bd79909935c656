package com.lf.commons.dialog;

import java.awt.Component;

/**
 * Gives the components of a dialog the texts of the task it serves, before the dialog shows.
 */
public interface ComponentTextSetter {

	/**
	 * Sets the texts of a component of the dialog.
	 *
	 * @param comp The component, such as the dialog's file chooser.
	 */
	void setComponentText(Component comp);

}
