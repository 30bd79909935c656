package com.lf.commons.swing.toolbar;

import com.lf.commons.swing.link.HyperlinkButton;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * A part of a toolbar: a panel that holds components side by side in its middle row, followed by
 * a link with the part's label, which shows when the part is expanded.
 */
public class ToolBarItem {

	/**
	 * One column and three rows: components sit in the middle row, between two rows of zero
	 * height. The last column is the link's place.
	 */
	private final TableLayout layout = new TableLayout(new double[][] {{TableLayout.PREFERRED}, {0, TableLayout.PREFERRED, 0}});
	private final JPanel panel = new JPanel(layout) {

		private static final long serialVersionUID = 1L;

		@Override
		protected void addImpl(Component c, Object constraints, int index) {
			// a component added without a place goes to the end, before the link
			if(constraints == null) {
				// Inserting before the last column keeps that column for the link. With one
				// column, the component goes to column 0 and the link's column moves to 1.
				int column = layout.getNumColumn() - 1;
				layout.insertColumn(column, TableLayout.PREFERRED);
				constraints = new TableLayoutConstraints(column, 1, column, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER);
			} /* end of if */
			super.addImpl(c, constraints, index);
		}

	};
	private final HyperlinkButton button = new HyperlinkButton();

	/**
	 * Creates an empty part.
	 */
	public ToolBarItem() {
		panel.setOpaque(false);
		layout.setHGap(2);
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
	 * Adds a component at the end, before the link.
	 *
	 * @param c The component.
	 */
	public void addComponent(Component c) {
		panel.add(c);
		panel.revalidate();
	}

	/**
	 * Gets the link of the part.
	 *
	 * @return The link.
	 */
	public HyperlinkButton getButton() {
		return button;
	}

	/**
	 * Sets the label of the part, the text of its link.
	 *
	 * @param label The label.
	 */
	public void setLabel(String label) {
		button.setText(label);
	}

	/**
	 * Sets whether the part shows its link (it is in the panel only then).
	 *
	 * @param expand True to show it.
	 */
	public void setExpand(boolean expand) {
		// The link always takes the last column, which added components never take.
		int column = layout.getNumColumn() - 1;
		if(expand) panel.add(button, new TableLayoutConstraints(column, 1, column, 1, TableLayoutConstraints.LEFT, TableLayoutConstraints.CENTER));
		else panel.remove(button);
	}

}
