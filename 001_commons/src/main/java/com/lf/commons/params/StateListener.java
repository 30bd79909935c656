package com.lf.commons.params;

/**
 * Listens to a part whose state, kept as {@link Parameters}, changes.
 */
public interface StateListener {

	/**
	 * Tells that the state changed.
	 *
	 * @param state The new state.
	 */
	void stateChanged(Parameters state);

}
