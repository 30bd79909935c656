package com.lf.commons.dialog;

import com.lf.commons.core.Messages;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTextField;
import com.lf.commons.ui.validation.UniqueNameValidator;
import javax.swing.JButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A modal dialog that asks for one line of text, with OK and Cancel. It answers with the code of
 * the chosen button: {@link ChoiceDialog#OK} or {@link ChoiceDialog#CANCEL}, or -1 when it was
 * closed otherwise.
 */
public class InputDialog extends ChoiceDialog {

	private static final long serialVersionUID = 1L;

	private final JTextField field = new JTextField(30);

	private InputDialog(Object owner, Icon icon, String caption, String help) {
		super(owner, Messages.getString(InputDialog.class, "TITLE"), icon);
		setMessage(caption);
		// The field takes the centre; the hint, if any, goes below it.
		contentPanel.add(field, BorderLayout.CENTER);
		if(help != null) contentPanel.add(new JLabel(help), BorderLayout.SOUTH);
		addStandardButton(OK);
		addStandardButton(CANCEL);
		// Index 0 is OK, the first button added.
		setDefaultOption(0);
		addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowOpened(java.awt.event.WindowEvent e) {
				// Focus is asked for once the window is open, when the field can take it.
				field.requestFocusInWindow();
			}
		});
	}

	/**
	 * Creates the dialog.
	 *
	 * @param owner A window, a component in one, or null.
	 * @param icon The icon beside the question, or null.
	 * @param caption The question.
	 * @param help A hint below the text field, or null.
	 * @return The dialog.
	 */
	public static InputDialog create(Object owner, Icon icon, String caption, String help) {
		return new InputDialog(owner, icon, caption, help);
	}

	/**
	 * Shows the dialog and waits until the user has chosen.
	 *
	 * @return {@link ChoiceDialog#OK}, {@link ChoiceDialog#CANCEL} or -1.
	 */
	@Override
	public int showDialog() {
		int choice = getResult();
		// getResult gives the button index: 0 is OK and 1 is CANCEL, because they were added in
		// that order; a negative index means closed otherwise.
		return choice < 0 ? -1 : choice == 0 ? OK : CANCEL;
	}

	/**
	 * Shows the dialog and gives the choice, as {@link #showDialog()} does.
	 *
	 * @return {@link ChoiceDialog#OK}, {@link ChoiceDialog#CANCEL} or -1.
	 */
	public int showAndGet() {
		return showDialog();
	}

	/**
	 * Gets the text entered.
	 *
	 * @return The text.
	 */
	public String getText() {
		return field.getText();
	}

	/**
	 * Gets the text entered, as {@link #getText()} does.
	 *
	 * @return The text.
	 */
	public String getInput() {
		return getText();
	}

	/**
	 * Sets the text.
	 *
	 * @param text The text.
	 * @param select True to select it, so that typing replaces it.
	 */
	public void setText(String text, boolean select) {
		field.setText(text);
		if(select) field.selectAll();
	}

	/**
	 * Sets the text, as {@link #setText(String, boolean)} does.
	 *
	 * @param text The text.
	 * @param select True to select it.
	 */
	public void setInput(String text, boolean select) {
		setText(text, select);
	}

	/**
	 * Lets a validator decide whether the text entered can be confirmed: the OK button is enabled
	 * only while it accepts the text.
	 *
	 * @param validator The validator.
	 */
	public void setValidator(final UniqueNameValidator validator) {
		// Index 0 is the OK button added first by the constructor.
		final JButton ok = getButtons()[0];
		// The whole text is checked again after every edit.
		Runnable check = () -> ok.setEnabled(validator.isValid(field.getText()));
		field.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				check.run();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				check.run();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				check.run();
			}
		});
		// Checks once now for the text already in the field; later changes, setText included, go
		// through the listener.
		check.run();
	}

}
