package com.lf.commons.ui;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * Renders the path behind a status message as the tool tip of the message.
 */
public abstract class PathRendererBase extends MessageRenderer {

	@Override
	protected void render(JComponent component) {
		// A null path turns the tool tip off.
		component.setToolTipText(getDisplayPath(component));
	}

	/**
	 * Gets the path to show for the value.
	 *
	 * @param component The component that shows the message.
	 * @return The path, or null for none.
	 */
	public abstract String getDisplayPath(Component component);

}
