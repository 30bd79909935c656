package com.lf.commons.ui.filebrowser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * A panel with a title bar: a click on the title shows or hides the content, at once or with a
 * short animation. The listener is told when the panel has expanded or collapsed, and when it got
 * new content.
 */
public class Collapsible extends JPanel {

	/** The number of animation steps. */
	private static final int STEPS = 8;
	/** The delay (ms) between animation steps. */
	private static final int STEP_DELAY = 25;

	private final JButton titleButton = new JButton();
	private final JPanel holder = new JPanel(new BorderLayout()) {
		@Override
		public Dimension getPreferredSize() {
			Dimension d = super.getPreferredSize();
			// The holder reports only the shown part of its height, e.g. 200 px at 0.5 gives 100;
			// this drives the animation.
			d.height = Math.round(d.height * shown);
			return d;
		}
	};
	private boolean expanded = true;
	private boolean animated;
	/** The part of the content height shown, from 0 to 1. */
	private float shown = 1f;
	private CollapsibleListener listener;
	private Timer timer;

	/**
	 * Creates an expanded collapsible without title and content.
	 */
	public Collapsible() {
		super(new BorderLayout());
		titleButton.setHorizontalAlignment(SwingConstants.LEADING);
		// The first icon matches the starting state, which is expanded.
		titleButton.setIcon(UIManager.getIcon("Tree.expandedIcon"));
		titleButton.addActionListener(e -> {
			if(expanded) collapse();
			else expand();
		});
		add(titleButton, BorderLayout.NORTH);
		add(holder, BorderLayout.CENTER);
	}

	/**
	 * Sets the title.
	 *
	 * @param title The title.
	 */
	public void setTitle(String title) {
		titleButton.setText(title);
	}

	/**
	 * Gets the title.
	 *
	 * @return The title.
	 */
	public String getTitle() {
		return titleButton.getText();
	}

	/**
	 * Sets whether expanding and collapsing are animated.
	 *
	 * @param animated True to animate.
	 */
	public void setAnimated(boolean animated) {
		this.animated = animated;
	}

	/**
	 * Sets the listener that is told about changes.
	 *
	 * @param listener The listener or null.
	 */
	public void setListener(CollapsibleListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets the content.
	 *
	 * @param content The component to show below the title, or null for none.
	 */
	public void setContent(Component content) {
		holder.removeAll();
		if(content != null) holder.add(content, BorderLayout.CENTER);
		holder.revalidate();
		holder.repaint();
		// The listener hears of new content whether the panel is expanded or collapsed.
		if(listener != null) listener.onChanged(this);
	}

	/**
	 * Tells whether the content is shown.
	 *
	 * @return True if expanded.
	 */
	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * Shows the content.
	 */
	public void expand() {
		setExpanded(true);
	}

	/**
	 * Hides the content.
	 */
	public void collapse() {
		setExpanded(false);
	}

	/**
	 * Stops the animation and lets go of the listener and the content.
	 */
	public void dispose() {
		if(timer != null) timer.stop();
		listener = null;
		holder.removeAll();
	}

	private void setExpanded(boolean expand) {
		expanded = expand;
		titleButton.setIcon(UIManager.getIcon(expand ? "Tree.expandedIcon" : "Tree.collapsedIcon"));
		// A running animation is stopped first, so that two timers never move shown at once.
		if(timer != null) timer.stop();
		if(!animated) {
			shown = expand ? 1f : 0f;
			changed();
			return;
		} /* end of if */
		// The holder must be visible while it grows from 0; changed() hides it again once it has
		// fully collapsed.
		holder.setVisible(true);
		timer = new Timer(STEP_DELAY, e -> {
			// Each tick moves shown by 1/8 toward the target, clamped to 0..1, so a full run takes
			// 8 ticks of 25 ms, about 200 ms.
			shown = Math.max(0f, Math.min(1f, shown + (expanded ? 1f : -1f) / STEPS));
			// The exact comparison works because steps of 0.125 are exact in float and the clamp
			// lands on the ends.
			if(shown == 0f || shown == 1f) {
				((Timer) e.getSource()).stop();
				changed();
			} else {
				// Middle steps only lay out the holder again; the listener is told once, at the
				// end.
				holder.revalidate();
			} /* end of if */
		});
		timer.start();
	}

	private void changed() {
		// Visibility follows the state, so a collapsed panel takes no space even at a height of 0.
		holder.setVisible(expanded);
		revalidate();
		repaint();
		if(listener == null) return;
		if(expanded) listener.onExpanded(this);
		else listener.onCollapsed(this);
	}

}
