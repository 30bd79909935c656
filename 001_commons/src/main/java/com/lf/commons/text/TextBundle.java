package com.lf.commons.text;

import com.lf.commons.core.Messages;

/**
 * The texts of a class: those of the bundle of its package, in the user interface's language.
 */
public class TextBundle {

	private final Class<?> owner;

	/**
	 * Creates the texts of a class.
	 *
	 * @param owner The class.
	 */
	public TextBundle(Class<?> owner) {
		// The class selects the package whose bundle is searched.
		this.owner = owner;
	}

	/**
	 * Looks up a text.
	 *
	 * @param key The key, with the class name (e.g. {@code Panel.button.tooltip}).
	 * @return The text, or null if the bundle has none.
	 */
	public String getString(String key) {
		// Nothing is cached here; every call asks Messages.
		return Messages.findText(owner, key);
	}

}
