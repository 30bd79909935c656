package com.lf.commons.settings;

import com.lf.commons.params.Parameters;

/**
 * An object that keeps settings between runs, such as the answers and folders its dialogs
 * remember.
 */
public interface SettingsSource {

	/**
	 * Gets the settings kept between runs.
	 *
	 * @return The settings; changes are kept.
	 */
	Parameters getStoredSettings();

}
