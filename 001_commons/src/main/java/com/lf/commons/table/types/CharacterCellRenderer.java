package com.lf.commons.table.types;

import javax.swing.SwingConstants;

/**
 * Renders Character cells, centred.
 */
public class CharacterCellRenderer extends FormattedCellRenderer {

	/**
	 * Creates the renderer.
	 */
	public CharacterCellRenderer() {
		// Only the alignment differs from the base; the text is String.valueOf of the value.
		super(SwingConstants.CENTER);
	}

}
