package com.lf.commons.dialog;

import com.lf.commons.core.Messages;
import com.lf.commons.util.WindowUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * A modal dialog that asks a question and answers with the button the user chose: its position
 * among the dialog's buttons, from 0, or -1 when the dialog was closed otherwise. Buttons are
 * standard ones, named by a code ({@link #OK}, {@link #CANCEL}, {@link #SKIP}, {@link #RETRY} …),
 * or buttons with a text of their own. A help id adds a help button, which answers nothing.
 */
public class ChoiceDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/** Code of the standard button "Yes". */
	public static final int YES = 0;
	/** Code of the standard button "OK". */
	public static final int OK = 1;
	/** Code of the standard button "Cancel". */
	public static final int CANCEL = 2;
	/** Code of the standard button "Continue". */
	public static final int CONTINUE = 3;
	/** Code of the standard button "No". */
	public static final int NO = 4;
	/** Code of the standard button "Close". */
	public static final int CLOSE = 5;
	/** Code of the standard button "Abort". */
	public static final int ABORT = 6;
	/** Code of the standard button "Ignore". */
	public static final int IGNORE = 7;
	/** Code of the standard button "Skip". */
	public static final int SKIP = 8;
	/** Code of the standard button "Retry". */
	public static final int RETRY = 9;

	/**
	 * Indexed by the button codes above, so the order must match YES = 0 to RETRY = 9. A code
	 * outside 0 to 9 throws ArrayIndexOutOfBoundsException.
	 */
	private static final String[] BUTTON_KEYS = { "BUTTON_YES", "BUTTON_OK", "BUTTON_CANCEL", "BUTTON_CONTINUE",
			"BUTTON_NO", "BUTTON_CLOSE", "BUTTON_ABORT", "BUTTON_IGNORE", "BUTTON_SKIP", "BUTTON_RETRY" };

	/** The kinds of questions, whose texts are the dialogs' default titles. */
	public enum Type {
		/** A question. */
		QUESTION,
		/** A warning before something that cannot be undone. */
		WARNING,
		/** A failure that may be tried again. */
		RETRY;

		@Override
		public String toString() {
			// The title comes from the messages, under TITLE_QUESTION, TITLE_WARNING or
			// TITLE_RETRY, so it follows the language.
			return Messages.getString(ChoiceDialog.class, "TITLE_" + name());
		}
	}

	/** The kind of a plain question. */
	public static final Type QUESTION_TYPE = Type.QUESTION;

	private final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
	private final JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	private final JTextArea messageArea = new JTextArea();
	/** The panel above the buttons, beside the icon, that holds the message. */
	protected final JPanel contentPanel = new JPanel(new BorderLayout(0, 8));
	/**
	 * Holds only the choice buttons, whose positions are the answers. The help button is kept
	 * apart and never answers.
	 */
	private final Vector<JButton> buttons = new Vector<>();
	private String helpId = null;
	/**
	 * Stays -1 until a button is chosen, and is reset on each showing.
	 */
	private int result = -1;

	/**
	 * Creates a dialog.
	 *
	 * @param owner A window, a component in one, or null.
	 * @param title The title.
	 * @param icon The icon beside the message, or null.
	 */
	protected ChoiceDialog(Object owner, String title, Icon icon) {
		// Application-modal, so setVisible blocks until the dialog is disposed.
		super(WindowUtils.getOwnerWindow(owner), title, ModalityType.APPLICATION_MODAL);
		// Closing by the window frame disposes without calling choose, so the result stays -1.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		messageArea.setEditable(false);
		messageArea.setOpaque(false);
		messageArea.setLineWrap(true);
		messageArea.setWrapStyleWord(true);
		// A text area, unlike a label, wraps long questions. The label font and no background make
		// it look like a label.
		messageArea.setFont(UIManager.getFont("Label.font"));
		// 30 columns set the preferred width at which the text wraps.
		messageArea.setColumns(30);
		contentPanel.add(messageArea, BorderLayout.NORTH);
		JPanel south = new JPanel(new BorderLayout());
		south.add(helpPanel, BorderLayout.WEST);
		south.add(buttonPanel, BorderLayout.EAST);
		JPanel content = new JPanel(new BorderLayout(12, 12));
		content.setBorder(BorderFactory.createEmptyBorder(12, 12, 10, 12));
		if(icon != null) content.add(new JLabel(icon), BorderLayout.WEST);
		content.add(contentPanel, BorderLayout.CENTER);
		content.add(south, BorderLayout.SOUTH);
		setContentPane(content);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				// Gives the default button the focus once the dialog is shown, so the keyboard
				// starts on it.
				JButton b = getRootPane().getDefaultButton();
				if(b != null) b.requestFocusInWindow();
			}
		});
	}

	/**
	 * Creates a question.
	 *
	 * @param owner A window, a component in one, or null.
	 * @return The dialog, without buttons yet.
	 */
	public static ChoiceDialog create(Object owner) {
		return new ChoiceDialog(owner, Type.QUESTION.toString(), UIManager.getIcon("OptionPane.questionIcon"));
	}

	/**
	 * Creates a warning.
	 *
	 * @param owner A window, a component in one, or null.
	 * @return The dialog, without buttons yet.
	 */
	public static ChoiceDialog createWarning(Object owner) {
		return new ChoiceDialog(owner, Type.WARNING.toString(), UIManager.getIcon("OptionPane.warningIcon"));
	}

	/**
	 * Creates the report of a failure that may be tried again.
	 *
	 * @param owner A window, a component in one, or null.
	 * @return The dialog, without buttons yet.
	 */
	public static ChoiceDialog createRetry(Object owner) {
		return new ChoiceDialog(owner, Type.RETRY.toString(), UIManager.getIcon("OptionPane.errorIcon"));
	}

	/**
	 * Creates a question with a title of its own.
	 *
	 * @param owner A window, a component in one, or null.
	 * @param defaultTitle The title used when the title is null.
	 * @param title The title, or null.
	 * @return The dialog, without buttons yet.
	 */
	public static ChoiceDialog createTitled(Object owner, String defaultTitle, String title) {
		return new ChoiceDialog(owner, title != null ? title : defaultTitle, UIManager.getIcon("OptionPane.questionIcon"));
	}

	/**
	 * Asks the user to confirm a step, with Yes and No.
	 *
	 * @param owner A window, a component in one, or null.
	 * @param helpId The help id that tells about the step, or null.
	 * @return True if the user chose Yes.
	 */
	public static boolean confirm(Window owner, String helpId) {
		ChoiceDialog d = createWarning(owner);
		// The help button sits apart from the answers, so Yes stays 0 and No stays 1.
		d.setHelpId(helpId);
		d.setMessage(Messages.getString(ChoiceDialog.class, "ASK_CONFIRM"));
		// Escape answers -1, which counts as No.
		d.setCloseKey(java.awt.event.KeyEvent.VK_ESCAPE);
		d.addStandardButton(YES);
		d.addStandardButton(NO);
		// No, at position 1, is the default, so Enter declines.
		d.setDefaultOption(1);
		// Only Yes, at position 0, confirms. No, Escape and closing the window all give false.
		return d.getResult() == 0;
	}

	/**
	 * Sets the help id; a help button then shows its help.
	 *
	 * @param helpId The help id, or null for no help button.
	 */
	public void setHelpId(String helpId) {
		this.helpId = helpId;
		// Removes an earlier help button, so a second call replaces it instead of adding another.
		helpPanel.removeAll();
		if(helpId == null) return;
		JButton help = new JButton(Messages.getString(ChoiceDialog.class, "BUTTON_HELP"));
		// Reads the field at click time, so the help shown is that of the latest call.
		help.addActionListener(e -> Messages.showHelp(this.helpId));
		helpPanel.add(help);
	}

	/**
	 * Sets the question.
	 *
	 * @param message The text.
	 */
	public void setMessage(String message) {
		messageArea.setText(message);
	}

	/**
	 * Lets a key close the dialog without a choice (-1).
	 *
	 * @param keyCode The key, such as {@link java.awt.event.KeyEvent#VK_ESCAPE}.
	 */
	public void setCancelKey(int keyCode) {
		// WHEN_IN_FOCUSED_WINDOW makes the key work whichever component has the focus.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(keyCode, 0), "close");
		getRootPane().getActionMap().put("close", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// -1 is the answer for a close without a choice.
				choose(-1);
			}
		});
	}

	/**
	 * Lets a key close the dialog, as {@link #setCancelKey(int)} does.
	 *
	 * @param keyCode The key.
	 */
	public void setCloseKey(int keyCode) {
		setCancelKey(keyCode);
	}

	/**
	 * Adds a standard button.
	 *
	 * @param code The button's code, such as {@link #CANCEL}.
	 * @return The button.
	 */
	public JButton addStandardButton(int code) {
		return addButton(Messages.getString(ChoiceDialog.class, BUTTON_KEYS[code]));
	}

	/**
	 * Adds a standard button, as {@link #addStandardButton(int)} does.
	 *
	 * @param code The button's code.
	 * @return The button.
	 */
	public JButton getButton(int code) {
		return addStandardButton(code);
	}

	/**
	 * Adds a standard button, as {@link #addStandardButton(int)} does.
	 *
	 * @param code The button's code.
	 * @return The button.
	 */
	public JButton addButton(int code) {
		return addStandardButton(code);
	}

	/**
	 * Adds a button with a text of its own.
	 *
	 * @param text The text.
	 * @return The button.
	 */
	public JButton addButton(String text) {
		// Taken before the add, so index is this button's position and also its answer.
		final int index = buttons.size();
		JButton b = new JButton(text);
		b.addActionListener(e -> choose(index));
		buttons.add(b);
		buttonPanel.add(b);
		return b;
	}

	/**
	 * Adds a button with a text of its own, as {@link #addButton(String)} does.
	 *
	 * @param text The text.
	 * @return The button.
	 */
	public JButton addTextButton(String text) {
		return addButton(text);
	}

	/**
	 * Makes a button the one Enter presses.
	 *
	 * @param index The button's position, from 0.
	 */
	public void setDefaultOption(int index) {
		// An index with no button yet is ignored, so the buttons must be added first.
		if(index >= 0 && index < buttons.size()) getRootPane().setDefaultButton(buttons.elementAt(index));
	}

	/**
	 * Makes a button the one Enter presses, as {@link #setDefaultOption(int)} does.
	 *
	 * @param index The button's position, from 0.
	 */
	public void setDefaultButton(int index) {
		setDefaultOption(index);
	}

	/**
	 * Gets the buttons, in their order.
	 *
	 * @return The buttons.
	 */
	public JButton[] getButtons() {
		// A new array on each call, so changing it leaves the dialog unchanged.
		return buttons.toArray(new JButton[0]);
	}

	/**
	 * Closes the dialog with a choice.
	 *
	 * @param choice The position of the chosen button, or -1.
	 */
	protected void choose(int choice) {
		result = choice;
		// Disposing ends the modal setVisible, so getResult goes on and reads the result.
		dispose();
	}

	/**
	 * Shows the dialog, on the event thread, waits until the user has chosen and gives the choice.
	 *
	 * @return The position of the chosen button, from 0, or -1 if the dialog was closed otherwise.
	 */
	public int getResult() {
		// Reset so a dialog shown again does not give an earlier answer.
		result = -1;
		Runnable show = () -> {
			Dimension pref = getPreferredSize();
			// Grows to the preferred size but never shrinks below a size already set.
			setSize(Math.max(getWidth(), pref.width), Math.max(getHeight(), pref.height));
			setLocation(WindowUtils.computeLocation(getOwner(), getWidth(), getHeight()));
			setVisible(true);
		};
		// On the event thread the modal setVisible runs directly, because invokeAndWait would
		// throw there.
		if(SwingUtilities.isEventDispatchThread()) show.run();
		else try {
			SwingUtilities.invokeAndWait(show);
		} catch(Exception e) {
			// An interruption or a failure while showing gives -1, as a close without a choice
			// does.
			return -1;
		} /* end of try-catch */
		return result;
	}

	/**
	 * Shows the dialog and gives the choice, as {@link #getResult()} does.
	 *
	 * @return The position of the chosen button, or -1.
	 */
	public int showDialog() {
		return getResult();
	}

}
