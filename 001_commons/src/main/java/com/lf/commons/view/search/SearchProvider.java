package com.lf.commons.view.search;

import com.lf.commons.gui.View;
import com.lf.commons.params.Parameters;

/**
 * A view that offers search options to other views, such as the session tabs of the remote file
 * browser.
 */
public interface SearchProvider extends View {

	/** The key of the search mode in {@link #getParameters()}: {@link SearchState#SIMPLE} or {@link SearchState#REGEX}. */
	String MODE = "MODE";

	/**
	 * Gets the state of the search options.
	 *
	 * @return The state.
	 */
	SearchState getSearchState();

	/**
	 * Gets the state of the search options, as {@link #getSearchState()} does.
	 *
	 * @return The state.
	 */
	default SearchState getSearchControl() {
		// This only forwards the call, so implementations should override getSearchState() and
		// leave this one alone.
		return getSearchState();
	}

	/**
	 * Gets the search options as parameters; {@link #MODE} holds the search mode.
	 *
	 * @return The options.
	 */
	Parameters getParameters();

}
