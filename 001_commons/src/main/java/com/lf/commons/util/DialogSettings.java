package com.lf.commons.util;

import com.lf.commons.core.Messages;

/**
 * The kinds of dialogs and the kind the library uses unless told otherwise.
 */
public final class DialogSettings {

	/** A dialog that leaves its owner usable. */
	public static final int MODELESS = 0;
	/** A dialog that blocks the application's other windows while it is open. */
	public static final int MODAL = 1;

	private DialogSettings() {
	}

	/**
	 * Gets the kind of dialog to use: the setting COMMONS_DIALOG_TYPE, {@link #MODAL} if unset.
	 *
	 * @return {@link #MODAL} or {@link #MODELESS}.
	 */
	public static int getDefaultType() {
		// The cast assumes the stored setting is an Integer; any other type throws
		// ClassCastException.
		return (Integer) Messages.getProperty("COMMONS_DIALOG_TYPE", Integer.valueOf(MODAL));
	}

}
