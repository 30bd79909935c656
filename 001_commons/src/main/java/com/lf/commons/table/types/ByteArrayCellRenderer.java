package com.lf.commons.table.types;

import javax.swing.SwingConstants;

/**
 * Renders byte arrays as hexadecimal digits, two per byte, e.g. "0a1f".
 */
public class ByteArrayCellRenderer extends FormattedCellRenderer {

	/**
	 * Creates the renderer.
	 */
	public ByteArrayCellRenderer() {
		super(SwingConstants.LEFT);
	}

	@Override
	String format(Object value) {
		StringBuilder s = new StringBuilder();
		for(byte b : (byte[]) value)
			s.append(String.format("%02x", b & 0xff));
		return s.toString();
	}

}
