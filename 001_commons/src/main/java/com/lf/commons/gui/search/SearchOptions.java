package com.lf.commons.gui.search;

import javax.swing.JButton;

/**
 * The options a search pattern is read with.
 */
public interface SearchOptions {

	/** Mode: the pattern holds the wildcards * and ?. */
	int MODE_SIMPLE = 1;
	/** Mode: the pattern is a regular expression. */
	int MODE_REGEX = 2;

	/**
	 * Gets how the pattern is read.
	 *
	 * @return {@link #MODE_SIMPLE} or {@link #MODE_REGEX}.
	 */
	int getMode();

	/**
	 * Tells if the pattern is checked while it is typed.
	 *
	 * @return True if checked while typed.
	 */
	boolean isPatternRequired();

	/**
	 * Gets the button that starts a search.
	 *
	 * @return The button.
	 */
	JButton getSearchButton();

}
