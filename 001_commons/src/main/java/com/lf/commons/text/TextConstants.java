package com.lf.commons.text;

/**
 * Texts that the library's messages are built from.
 */
public final class TextConstants {

	/** Ends a line of a message. */
	public static final String LINE_BREAK = "\n";

	/**
	 * Holds constants only.
	 */
	private TextConstants() {
	}

}
