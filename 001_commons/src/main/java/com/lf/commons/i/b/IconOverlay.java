package com.lf.commons.i.b;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Draws icons indented by the depth of the entry they belong to.
 */
final class IconOverlay {

	/** The indent of one level, in pixels. */
	static final int INDENT = 10;

	private IconOverlay() {
	}

	/**
	 * Gets an icon indented by a depth.
	 *
	 * @param icon The icon.
	 * @param index The depth, 0 for no indent.
	 * @param c The component that draws it.
	 * @return The indented icon.
	 */
	static Icon overlayIndex(final Icon icon, final int index, Component c) {
		// Negative depths are drawn as depth 0. For example, depth 3 shifts the icon 3 * 10 = 30
		// pixels right.
		final int indent = Math.max(0, index) * INDENT;
		return new Icon() {
			@Override
			public void paintIcon(Component comp, Graphics g, int x, int y) {
				icon.paintIcon(comp, g, x + indent, y);
			}

			@Override
			public int getIconWidth() {
				// The width grows by the indent, so the shifted icon is not clipped at its right
				// edge.
				return icon.getIconWidth() + indent;
			}

			@Override
			public int getIconHeight() {
				return icon.getIconHeight();
			}
		};
	}

}
