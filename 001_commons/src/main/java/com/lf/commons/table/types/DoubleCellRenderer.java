package com.lf.commons.table.types;

import java.text.DecimalFormat;

import javax.swing.SwingConstants;

/**
 * Renders Double cells right-aligned with grouping and up to six fraction digits, e.g.
 * "1,234,567.5"; the tool tip shows the value unrounded.
 */
public class DoubleCellRenderer extends FormattedCellRenderer {

	/**
	 * Every '#' is optional, so no zero is forced: 1234567.5 shows "1,234,567.5", 0.5 shows ".5",
	 * and 0.1234567 rounds half-even to ".123457"; symbols follow the default locale.
	 */
	private final DecimalFormat format = new DecimalFormat("###,###,###.######");

	/**
	 * Creates the renderer.
	 */
	public DoubleCellRenderer() {
		super(SwingConstants.RIGHT);
	}

	@Override
	String format(Object value) {
		return format.format(value);
	}

	@Override
	String formatToolTip(Object value) {
		// Double.toString, e.g. "1234567.5", or "1.0E7" from ten million upwards.
		return String.valueOf(value);
	}

}
