package com.lf.commons.ui;

import javax.swing.JComponent;

/**
 * Renders the value behind a status message into the component that shows the message, for
 * instance the path of the folder the message is about as its tool tip.
 */
public abstract class MessageRenderer {

	private Object value = null;
	private JComponent component = null;

	/**
	 * Sets the component the renderer draws into; {@link AlignmentUtils#install} calls it.
	 *
	 * @param component The component.
	 */
	public void setComponent(JComponent component) {
		this.component = component;
		// Draws at once, so a value set before the component still shows.
		render();
	}

	/**
	 * Sets the value behind the message shown now.
	 *
	 * @param value The value, or null.
	 */
	public void setValue(Object value) {
		this.value = value;
		// Redraws on each change; this does nothing until a component is set.
		render();
	}

	/**
	 * Sets the value behind the message shown now, as {@link #setValue(Object)} does.
	 *
	 * @param value The value, or null.
	 */
	public void setSelection(Object value) {
		setValue(value);
	}

	/**
	 * Gets the value behind the message shown now.
	 *
	 * @return The value, or null.
	 */
	public Object getValue() {
		return value;
	}

	private void render() {
		// Component is null until setComponent is called.
		if(component != null) render(component);
	}

	/**
	 * Draws the value into the component.
	 *
	 * @param component The component.
	 */
	protected abstract void render(JComponent component);

}
