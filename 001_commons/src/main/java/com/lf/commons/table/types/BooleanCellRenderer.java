package com.lf.commons.table.types;

import javax.swing.SwingConstants;

/**
 * Renders Boolean cells, centred, as "true" or "false".
 */
public class BooleanCellRenderer extends FormattedCellRenderer {

	/**
	 * Creates the renderer.
	 */
	public BooleanCellRenderer() {
		// Only the alignment is set; the text comes from the inherited format.
		super(SwingConstants.CENTER);
	}

}
