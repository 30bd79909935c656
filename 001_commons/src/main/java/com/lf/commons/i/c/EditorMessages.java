package com.lf.commons.i.c;

import com.lf.commons.core.Messages;
import com.lf.commons.io.FileLister;

import java.net.URL;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * The editor's reports: messages in its status bar, in the texts of this class, and changes of
 * its state to its listeners. Both reach the event thread from any thread.
 */
final class EditorMessages {

	private EditorMessages() {
	}

	/**
	 * Shows a message about a resource in the editor's status bar for ten seconds.
	 *
	 * @param panel The editor.
	 * @param key The key of the text, with the placeholders (%target%) and (%error%).
	 * @param type The status type, such as {@code StatusType.ERROR}.
	 * @param location The location of the resource.
	 * @param error The error, or null.
	 */
	static void show(final TextEditorPanel panel, String key, final URL type, String location, String error) {
		// Both placeholders are always passed. error is null for messages that have no error part.
		final String text = Messages.getString(EditorMessages.class, key, new String[] { "(%target%)", "(%error%)" },
				new String[] { FileLister.toDisplayName(location), error });
		// Callers run on worker threads, so the message is shown on the event thread; 10000 ms is
		// the ten seconds.
		SwingUtilities.invokeLater(() -> panel.getStatusBar().showStatus(text, type, 10000));
	}

	/**
	 * Tells the editor's listeners that its state changed.
	 *
	 * @param panel The editor.
	 * @param status The new state, such as {@link EditorListener#SESSION_CHANGED}.
	 */
	static void fireStateChanged(final TextEditorPanel panel, final int status) {
		SwingUtilities.invokeLater(() -> {
			// The loop runs over a copy, so a listener may add or remove listeners while it is
			// being told.
			for(EditorListener listener : new Vector<>(panel.listeners))
				listener.stateChanged(panel, status);
		});
	}

}
