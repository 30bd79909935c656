package com.lf.commons.i18n;

import com.lf.commons.text.TextBundle;

/**
 * An object that gives texts to its components itself, e.g. to components that are not held in
 * {@code _I18N} fields.
 */
public interface Localizable {

	/**
	 * Gives texts to the components.
	 *
	 * @param id The id, the first part of the keys.
	 * @param bundle The texts.
	 */
	void localize(String id, TextBundle bundle);

	/**
	 * Takes the texts of a bundle from the components again.
	 *
	 * @param id The id, the first part of the keys.
	 * @param bundle The texts.
	 */
	void unlocalize(String id, TextBundle bundle);

	/**
	 * Tells that the text of a component changed.
	 *
	 * @param event The event.
	 * @param componentName The name of the component.
	 */
	void handleEvent(LocalizerEvent event, String componentName);

	/**
	 * Tells that the text of a component was cleared.
	 *
	 * @param event The event.
	 * @param componentName The name of the component.
	 */
	void handleCleared(LocalizerEvent event, String componentName);

}
