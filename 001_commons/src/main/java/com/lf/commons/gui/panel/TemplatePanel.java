package com.lf.commons.gui.panel;

import com.lf.commons.ui.combo.ComboItem;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel that offers templates to choose from: a label and a combo box whose entries are
 * {@link ComboItem}s, the template's key as value under its name.
 */
public class TemplatePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JComboBox<ComboItem> comboBox = new JComboBox<>();

	/**
	 * Creates the panel.
	 *
	 * @param label The label of the combo box.
	 */
	public TemplatePanel(String label) {
		// Leaves a 5-pixel horizontal gap between the label and the combo box, and no vertical
		// gap.
		super(new BorderLayout(5, 0));
		JLabel l = new JLabel(label);
		// Ties the label to the combo box, so assistive tools read it as the box's label and a
		// mnemonic on the label focuses the box.
		l.setLabelFor(comboBox);
		add(l, BorderLayout.WEST);
		add(comboBox, BorderLayout.CENTER);
	}

	/**
	 * Gets the combo box of the templates.
	 *
	 * @return The combo box.
	 */
	public JComboBox<ComboItem> getComboBox() {
		return comboBox;
	}

}
