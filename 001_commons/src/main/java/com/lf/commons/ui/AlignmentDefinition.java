package com.lf.commons.ui;

import java.awt.Component;

/**
 * The components of one part of a form that line up with those of the other parts: the n-th
 * component of each part gets the same width.
 */
public class AlignmentDefinition {

	private final Component[] components;

	/**
	 * Creates a definition.
	 *
	 * @param components The components, in the order in which they line up.
	 */
	public AlignmentDefinition(Component... components) {
		// The array is kept, not copied, so later changes to it change what lines up.
		this.components = components;
	}

	/**
	 * Gets the components.
	 *
	 * @return The components.
	 */
	public Component[] getComponents() {
		return components;
	}

}
