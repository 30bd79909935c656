package com.lf.commons.ui.fields;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * A one-line input field, such as a path or a search pattern.
 */
public class InputField extends JTextField {

	private static final long serialVersionUID = 1L;

	/**
	 * Gets the component the text is edited in.
	 *
	 * @return This field.
	 */
	public JTextComponent getTextComponent() {
		return this;
	}

	/**
	 * Sets the value shown.
	 *
	 * @param value The value, shown as text; null empties the field.
	 */
	public void setValue(Object value) {
		// Null shows as an empty field rather than the text "null".
		setText(value != null ? value.toString() : "");
	}

	/**
	 * Adds a listener to the changes of the text.
	 *
	 * @param listener The listener.
	 */
	public void addTextListener(javax.swing.event.DocumentListener listener) {
		// The listener goes on the current document, so a document set later does not carry it.
		getDocument().addDocumentListener(listener);
	}

	/**
	 * Gets the component that edits the text, as {@link #getTextComponent()} does.
	 *
	 * @return The field.
	 */
	public JTextComponent getEditor() {
		return getTextComponent();
	}

	/**
	 * Gets the text as a path, without surrounding blanks.
	 *
	 * @return The path.
	 */
	public String getPath() {
		// Blanks around the text are dropped, so "  /tmp " gives "/tmp".
		return getText().trim();
	}

}
