package com.lf.commons.ui;

import com.lf.commons.core.Messages;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * The title of a tab with a button that asks to close the tab. The close button shows on the
 * selected tab only, the one a close request acts on; {@link #refresh()} updates it after the
 * selection changed.
 */
public class ClosableTabComponent extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * All close buttons share this command, so one listener can serve every tab and recognise a
	 * close click by it.
	 */
	private static final String CLOSE_COMMAND = "closeTab";

	private final JButton closeButton = new JButton(IconCache.getIcon("/com/lf/commons/resource/close_14.png"));
	private final boolean closable;

	/**
	 * Creates the title of a tab.
	 *
	 * @param title The title.
	 * @param icon The icon, or null.
	 * @param toolTip The tool tip of the title, or null.
	 * @param closable True if the tab can be closed.
	 */
	public ClosableTabComponent(String title, Icon icon, String toolTip, boolean closable) {
		// A vertical gap of 0 keeps the title as tall as a plain tab title.
		super(new FlowLayout(FlowLayout.LEFT, 4, 0));
		this.closable = closable;
		// Not opaque, so the tab's own background shows behind the title.
		setOpaque(false);
		JLabel label = new JLabel(title, icon, JLabel.LEFT);
		label.setToolTipText(toolTip);
		closeButton.setActionCommand(CLOSE_COMMAND);
		closeButton.setToolTipText(Messages.getString(ClosableTabComponent.class, "CLOSE_TOOLTIP"));
		// With no border and no filled area the button draws just its icon.
		closeButton.setBorder(BorderFactory.createEmptyBorder());
		closeButton.setContentAreaFilled(false);
		add(label);
		add(closeButton);
	}

	/**
	 * Gets the action command of the close buttons.
	 *
	 * @return The command.
	 */
	public static String getCloseActionCommand() {
		return CLOSE_COMMAND;
	}

	/**
	 * Gets the title shown.
	 *
	 * @return The title.
	 */
	public String getTitle() {
		// Component 0 is the label because it is added before the button; reordering the children
		// breaks this.
		return ((JLabel) getComponent(0)).getText();
	}

	/**
	 * Adds a listener to the close button.
	 *
	 * @param listener The listener.
	 */
	public void addCloseListener(ActionListener listener) {
		closeButton.addActionListener(listener);
	}

	/**
	 * Shows the close button if the tab can be closed and is the selected one.
	 */
	public void refresh() {
		// Outside a JTabbedPane there is no selection to compare with, so the button stays hidden.
		JTabbedPane tabs = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, this);
		closeButton.setVisible(closable && tabs != null && tabs.indexOfTabComponent(this) == tabs.getSelectedIndex());
	}

}
