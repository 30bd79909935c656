package com.lf.commons.i.c;

/**
 * Learns of changes of an editor's state.
 */
public interface EditorListener {

	/** The state of an editor whose resource was loaded or saved. */
	int SESSION_CHANGED = 1;

	/**
	 * Tells that the state of an editor changed.
	 *
	 * @param editor The editor.
	 * @param status The new state, such as {@link #SESSION_CHANGED}.
	 */
	void stateChanged(Editor editor, int status);

}
