package com.lf.commons.table.types;

import java.text.DateFormat;

import javax.swing.SwingConstants;

/**
 * Renders Date cells in a short form, with a long form as tool tip.
 */
public class DateCellRenderer extends FormattedCellRenderer {

	private final DateFormat textFormat;
	private final DateFormat toolTipFormat;

	/**
	 * Creates the renderer with the short and the full date and time forms of the default locale.
	 */
	public DateCellRenderer() {
		// The locale is read once, here; a later change of the default locale does not reach this
		// renderer.
		this(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT),
				DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL));
	}

	/**
	 * Creates the renderer.
	 *
	 * @param textFormat The form of the cell text.
	 * @param toolTipFormat The form of the tool tip.
	 */
	public DateCellRenderer(DateFormat textFormat, DateFormat toolTipFormat) {
		super(SwingConstants.LEFT);
		this.textFormat = textFormat;
		this.toolTipFormat = toolTipFormat;
	}

	@Override
	String format(Object value) {
		// DateFormat.format accepts a Date or a Number of milliseconds; any other value throws
		// IllegalArgumentException, which accepts turns into no match.
		return textFormat.format(value);
	}

	@Override
	String formatToolTip(Object value) {
		return toolTipFormat.format(value);
	}

}
