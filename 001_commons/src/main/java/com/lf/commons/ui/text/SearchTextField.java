package com.lf.commons.ui.text;

import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

/**
 * The text field of a search: it tells input listeners of every change of its text.
 */
public class SearchTextField extends JTextField {

	/**
	 * Gets the field that takes the text: this one.
	 *
	 * @return This field.
	 */
	public JTextField getTextField() {
		return this;
	}

	/**
	 * Gets the editing component: this field.
	 *
	 * @return This field.
	 */
	public JTextField getEditor() {
		return this;
	}

	/**
	 * Adds a listener of changes of the text.
	 *
	 * @param listener The listener.
	 */
	public void addInputListener(DocumentListener listener) {
		// Listeners go on the current document; a document set later with setDocument does not get
		// them.
		getDocument().addDocumentListener(listener);
	}

}
