package com.lf.commons.table.types;

import javax.swing.SwingConstants;

/**
 * Renders Byte cells right-aligned as decimal numbers.
 */
public class ByteCellRenderer extends FormattedCellRenderer {

	/**
	 * Creates the renderer.
	 */
	public ByteCellRenderer() {
		// Right alignment lines up the digits of the numbers in a column.
		super(SwingConstants.RIGHT);
	}

}
