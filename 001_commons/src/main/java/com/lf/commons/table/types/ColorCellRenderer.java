/*
 * Renders Color cells as a swatch and a hex code: the base class sets the text, tool tip and
 * border, then this class adds a 12-pixel square icon filled with the cell's colour and outlined
 * in grey.
 */
package com.lf.commons.table.types;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Renders Color cells as a swatch of the colour and its hexadecimal value, e.g. "#ff8000".
 */
public class ColorCellRenderer extends FormattedCellRenderer {

	/**
	 * Creates the renderer.
	 */
	public ColorCellRenderer() {
		super(SwingConstants.LEFT);
	}

	@Override
	String format(Object value) {
		// The mask drops the alpha byte that getRGB puts on top, e.g. opaque orange 0xffff8000
		// gives "#ff8000".
		return String.format("#%06x", ((Color) value).getRGB() & 0xffffff);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		final Color color = (Color) value;
		// A null cell gets no icon; the renderer is reused for every cell, so the icon is reset
		// each time.
		setIcon(color == null ? null : new Icon() {
			@Override
			public void paintIcon(Component c, Graphics g, int x, int y) {
				g.setColor(color);
				g.fillRect(x, y, 12, 12);
				g.setColor(Color.GRAY);
				// drawRect covers width plus one pixel, so 11 keeps the outline within the
				// 12-pixel icon.
				g.drawRect(x, y, 11, 11);
			}

			@Override
			public int getIconWidth() {
				return 12;
			}

			@Override
			public int getIconHeight() {
				return 12;
			}
		});
		return this;
	}

}
