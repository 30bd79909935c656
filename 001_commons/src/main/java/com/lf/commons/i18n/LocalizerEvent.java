package com.lf.commons.i18n;

import java.util.EventObject;

/**
 * A change of the texts that a localizer gave.
 */
public class LocalizerEvent extends EventObject {

	/**
	 * EventObject is Serializable, so the class fixes its stream version.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Creates the event.
	 *
	 * @param source The localizer.
	 */
	public LocalizerEvent(Object source) {
		super(source);
	}

}
