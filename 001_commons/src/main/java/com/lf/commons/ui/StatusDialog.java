package com.lf.commons.ui;

import com.lf.commons.core.DialogManager;
import com.lf.commons.core.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * A modal dialog that shows a status result as text; closing it lets the application go on.
 */
public class StatusDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JTextArea text = new JTextArea(12, 50);
	private Object result = null;

	/**
	 * Creates the dialog over the application's frame.
	 */
	public StatusDialog() {
		// Modal: setVisible(true) blocks the caller until the dialog closes.
		super(DialogManager.findFrame(), Messages.getString(StatusDialog.class, "TITLE"), true);
		// Closing disposes the window, so its resources are freed.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		text.setEditable(false);
		JButton close = new JButton(Messages.getString(StatusDialog.class, "CLOSE"));
		// Sends WINDOW_CLOSING so the button closes the dialog the same way as the window's close
		// box.
		close.addActionListener(e -> dispatchEvent(new java.awt.event.WindowEvent(this, java.awt.event.WindowEvent.WINDOW_CLOSING)));
		JPanel buttons = new JPanel();
		buttons.add(close);
		JPanel content = new JPanel(new BorderLayout(8, 8));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(new JScrollPane(text), BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		setSize(new Dimension(520, 320));
	}

	/**
	 * Sets the result to show.
	 *
	 * @param newResult The result; its text is shown.
	 */
	public void setResult(Object newResult) {
		result = newResult;
		// A null result shows as "null".
		text.setText(String.valueOf(newResult));
		// Moves the caret to the start, so a long text shows from its beginning.
		text.setCaretPosition(0);
	}

	/**
	 * Gets the result shown.
	 *
	 * @return The result, or null if none was set.
	 */
	public Object getResult() {
		return result;
	}

	/**
	 * Shows or hides the dialog, placed over the application's frame.
	 */
	@Override
	public void setVisible(boolean visible) {
		// Placed first, because for a modal dialog super.setVisible(true) does not return until it
		// closes.
		if(visible) Messages.getDialogManager().place(this);
		super.setVisible(visible);
	}

}
