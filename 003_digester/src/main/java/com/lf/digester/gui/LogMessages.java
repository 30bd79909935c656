package com.lf.digester.gui;

/**
 * Holds the texts of the program's logs; its bundle key FINAL_LOG is the base name of the log
 * files.
 */
public final class LogMessages {

	/**
	 * The class has no instances; only its bundle of texts is used.
	 */
	private LogMessages() {
	}

}
