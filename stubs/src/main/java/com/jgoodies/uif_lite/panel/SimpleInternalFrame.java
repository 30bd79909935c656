package com.jgoodies.uif_lite.panel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.UIManager;

/**
 * Stand-in for JGoodies' SimpleInternalFrame (uif_lite, a demo library no registry serves): a
 * panel with a title bar that shows an icon, a title and an optional tool bar, above a content
 * pane. The title bar takes its colours from the UIManager keys
 * {@code SimpleInternalFrame.activeTitleBackground} and {@code ...activeTitleForeground} that the
 * looks set.
 */
public class SimpleInternalFrame extends JPanel {

	private final JLabel titleLabel = new JLabel();
	private final GradientPanel header = new GradientPanel();
	private final JPanel toolBarHolder = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
	private final JPanel contentPane = new JPanel(new BorderLayout());

	/**
	 * Creates a frame with an empty title.
	 */
	public SimpleInternalFrame() {
		super(new BorderLayout());
		toolBarHolder.setOpaque(false);
		header.add(titleLabel, BorderLayout.CENTER);
		header.add(toolBarHolder, BorderLayout.EAST);
		add(header, BorderLayout.NORTH);
		add(contentPane, BorderLayout.CENTER);
		setBorder(BorderFactory.createLineBorder(Color.GRAY));
		updateUI();
	}

	/**
	 * Sets the title.
	 *
	 * @param title The title; HTML is allowed.
	 */
	public void setTitle(String title) {
		titleLabel.setText(title);
	}

	/**
	 * Gets the title.
	 *
	 * @return The title.
	 */
	public String getTitle() {
		return titleLabel.getText();
	}

	/**
	 * Sets the icon shown before the title.
	 *
	 * @param icon The icon or null.
	 */
	public void setFrameIcon(Icon icon) {
		titleLabel.setIcon(icon);
	}

	/**
	 * Sets the tool bar shown at the right of the title bar.
	 *
	 * @param toolBar The tool bar or null for none.
	 */
	public void setToolBar(JToolBar toolBar) {
		toolBarHolder.removeAll();
		if(toolBar != null) toolBarHolder.add(toolBar);
		toolBarHolder.revalidate();
	}

	/**
	 * Gets the pane that holds the frame's content.
	 *
	 * @return The content pane.
	 */
	public Container getContentPane() {
		return contentPane;
	}

	@Override
	public void updateUI() {
		super.updateUI();
		if(titleLabel == null) return;
		Color bg = UIManager.getColor("SimpleInternalFrame.activeTitleBackground");
		Color fg = UIManager.getColor("SimpleInternalFrame.activeTitleForeground");
		header.setBackground(bg != null ? bg : UIManager.getColor("InternalFrame.activeTitleBackground"));
		titleLabel.setForeground(fg != null ? fg : UIManager.getColor("InternalFrame.activeTitleForeground"));
	}

	/**
	 * The title bar.
	 */
	static class GradientPanel extends JPanel {

		/**
		 * Unlike JGoodies, whose title bar paints a gradient from its background colour, this
		 * stub's title bar paints a plain fill.
		 */
		GradientPanel() {
			super(new BorderLayout());
			setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
		}

	}

}
