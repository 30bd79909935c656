package com.lf.commons.swing.toolbar;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * A part of a toolbar: a panel that holds components side by side.
 */
public class ToolBarItem {

	private final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));

	/**
	 * Creates an empty part.
	 */
	public ToolBarItem() {
		panel.setOpaque(false);
	}

	/**
	 * Gets the panel that shows the part.
	 *
	 * @return The panel.
	 */
	public JPanel getPanel() {
		return panel;
	}

	/**
	 * Adds a component at the end.
	 *
	 * @param c The component.
	 */
	public void addComponent(Component c) {
		panel.add(c);
	}

}
