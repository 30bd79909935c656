package com.lf.commons.swing.link;

import java.awt.Color;
import java.awt.Cursor;
import java.net.URI;

import javax.swing.JButton;

/**
 * A button drawn as a hyperlink: blue, underlined text without border. It stands for an address;
 * its tool tip shows the address unless the text of the link is hidden.
 */
public class HyperlinkButton extends JButton {

	private static final long serialVersionUID = 1L;

	private URI link = null;
	private boolean textVisible = true;

	/**
	 * Creates a link without address.
	 */
	public HyperlinkButton() {
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setMargin(new java.awt.Insets(0, 0, 0, 0));
		setForeground(Color.BLUE);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	@Override
	public void setText(String text) {
		// The text is wrapped in HTML to underline it; null stays null, which clears the text.
		super.setText(text == null ? null : "<html><u>" + text + "</u></html>");
	}

	/**
	 * Sets the address of the link.
	 *
	 * @param link The address, or null.
	 */
	public void setLink(URI link) {
		this.link = link;
		// The address shows as tool tip only while the text is visible and an address is set.
		setToolTipText(textVisible && link != null ? link.toString() : null);
	}

	/**
	 * Gets the address of the link.
	 *
	 * @return The address, or null.
	 */
	public URI getLink() {
		return link;
	}

	/**
	 * Sets whether the address shows as tool tip.
	 *
	 * @param visible True to show it.
	 */
	public void setTextVisible(boolean visible) {
		textVisible = visible;
		// Sets the same link again only to work out the tool tip from the new flag.
		setLink(link);
	}

}
