package com.lf.commons.table.types;

import javax.swing.SwingConstants;

/**
 * Renders char arrays as the text they hold.
 */
public class CharArrayCellRenderer extends FormattedCellRenderer {

	/**
	 * Creates the renderer.
	 */
	public CharArrayCellRenderer() {
		super(SwingConstants.LEFT);
	}

	@Override
	String format(Object value) {
		// Called only with a non-null value; any type other than char[] throws a
		// ClassCastException here.
		return new String((char[]) value);
	}

}
