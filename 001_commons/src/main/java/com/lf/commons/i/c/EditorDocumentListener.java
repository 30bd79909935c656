package com.lf.commons.i.c;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Marks the content as changed when the user changes the text of a loaded resource.
 */
class EditorDocumentListener implements DocumentListener {

	final TextEditorPanel panel;

	EditorDocumentListener(TextEditorPanel panel) {

		this.panel = panel;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {

		changed();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {

		changed();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		// Attribute changes, such as the colouring, do not change the content.
	}

	/**
	 * Insertions and removals both count. The flag is cleared by a finished load or a successful
	 * save.
	 */
	private void changed() {

		// Text set while loading (the panel is not editable then) is no change by the user.
		if (panel.editable)
			panel.modified = true;
	}
}
