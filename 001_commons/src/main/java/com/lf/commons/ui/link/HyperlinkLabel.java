package com.lf.commons.ui.link;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.util.Vector;

import javax.swing.JLabel;

/**
 * A label that acts as a link: while clickable it shows a hand cursor, and a click sends an
 * action event, whose command is the link's address, to its listeners.
 */
public class HyperlinkLabel extends JLabel {

	/**
	 * Listeners are kept in order of adding and are called in that order.
	 */
	private final Vector<ActionListener> listeners = new Vector<>();
	private boolean clickable = false;
	private URI uri = null;

	/**
	 * Creates a label that is not clickable yet.
	 */
	public HyperlinkLabel() {
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A click fires only while the label is clickable and enabled; the cursor alone
				// does not decide this.
				if(clickable && isEnabled()) fireAction();
			}
		});
	}

	/**
	 * Sets whether a click sends an action.
	 *
	 * @param clickable True to make the label a live link.
	 */
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
		setCursor(Cursor.getPredefinedCursor(clickable ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Sets the address of the link, the command of its actions.
	 *
	 * @param uri The address.
	 */
	public void setUri(URI uri) {
		this.uri = uri;
	}

	/**
	 * Adds a listener of clicks.
	 *
	 * @param listener The listener.
	 */
	public void addActionListener(ActionListener listener) {
		listeners.add(listener);
	}

	private void fireAction() {
		// The command is the address when one is set, and the label's text otherwise.
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, uri != null ? uri.toString() : getText());
		// The loop runs over a copy, so a listener may add listeners during the event.
		for(ActionListener l : new Vector<>(listeners))
			l.actionPerformed(e);
	}

}
