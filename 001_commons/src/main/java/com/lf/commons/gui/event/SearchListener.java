package com.lf.commons.gui.event;

import java.io.File;

/**
 * Learns the entries a search has found.
 */
public interface SearchListener {

	/**
	 * Called on the event thread when a search has ended.
	 *
	 * @param found The entries found, in the order they were found.
	 */
	void searchFinished(File[] found);

}
