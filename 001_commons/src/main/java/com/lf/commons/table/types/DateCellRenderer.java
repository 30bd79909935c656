package com.lf.commons.table.types;

import java.text.DateFormat;

import javax.swing.SwingConstants;

/**
 * Renders Date cells in a short form, with a long form as tool tip.
 */
public class DateCellRenderer extends FormattedCellRenderer {

	private final DateFormat precise;
	private final DateFormat pretty;

	/**
	 * Creates the renderer with the short and the full date and time forms of the default locale.
	 */
	public DateCellRenderer() {
		this(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT),
				DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL));
	}

	/**
	 * Creates the renderer.
	 *
	 * @param precise The form of the cell text.
	 * @param pretty The form of the tool tip.
	 */
	public DateCellRenderer(DateFormat precise, DateFormat pretty) {
		super(SwingConstants.LEFT);
		this.precise = precise;
		this.pretty = pretty;
	}

	@Override
	String format(Object value) {
		return precise.format(value);
	}

	@Override
	String formatToolTip(Object value) {
		return pretty.format(value);
	}

}
