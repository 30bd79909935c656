package com.lf.commons.model;

import com.lf.commons.params.Parameters;

/**
 * An object whose state is kept between runs: its values are stored in a parameter map under a
 * prefix, and it is told when the application model that keeps that map loads or saves it.
 */
public interface Persistable {

	/**
	 * Loads this object's state.
	 *
	 * @param prefix The prefix of this object's keys.
	 * @param state The map to read from.
	 */
	void loadState(String prefix, Parameters state);

	/**
	 * Saves this object's state.
	 *
	 * @param prefix The prefix of this object's keys.
	 * @param state The map to write to.
	 */
	void saveState(String prefix, Parameters state);

	/**
	 * Called when the application model has loaded this object's state.
	 *
	 * @param model The application model.
	 * @param prefix The prefix of this object's keys.
	 */
	void loadSettings(ApplicationModel model, String prefix);

	/**
	 * Called when the application model saves this object's state.
	 *
	 * @param model The application model.
	 * @param prefix The prefix of this object's keys.
	 */
	void saveSettings(ApplicationModel model, String prefix);

}
