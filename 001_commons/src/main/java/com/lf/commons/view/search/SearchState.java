package com.lf.commons.view.search;

import javax.swing.JButton;

/**
 * The state of the search options a {@link SearchProvider} offers: how patterns are read, its
 * search button, and who is told when the options change.
 */
public interface SearchState {

	/** Patterns are plain text with wildcards. */
	int SIMPLE = 1;
	/** Patterns are regular expressions. */
	int REGEX = 2;

	/**
	 * Gets how patterns are read.
	 *
	 * @return {@link #SIMPLE} or {@link #REGEX}.
	 */
	int getMode();

	/**
	 * Tells if the pattern is checked while it is typed.
	 *
	 * @return True if so.
	 */
	boolean isCheckOnTheFly();

	/**
	 * Gets the button that starts a search.
	 *
	 * @return The button.
	 */
	JButton getSearchButton();

	/**
	 * Adds what runs when the options change.
	 *
	 * @param callback The callback, or null.
	 */
	void setCallback(Runnable callback);

}
