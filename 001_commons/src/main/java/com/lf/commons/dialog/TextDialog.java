package com.lf.commons.dialog;

import com.lf.commons.core.Messages;
import com.lf.commons.util.WindowUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * A modal dialog that shows a text: a message at the top, the text in an editor pane inside a
 * scroll pane with a titled border, and one button that closes the dialog. A help id adds a help
 * button.
 */
public class TextDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JLabel message = new JLabel();
	private final JEditorPane editor = new JEditorPane();
	private final JScrollPane content = new JScrollPane(editor);
	private final JButton button = new JButton(Messages.getString(TextDialog.class, "BUTTON_CLOSE"));
	private final JPanel helpPanel = new JPanel();
	private String helpTopic = null;
	private JButton okButton = null;

	/**
	 * Creates the dialog.
	 *
	 * @param owner A window, a component in one, or null.
	 * @param text The message.
	 * @param borderTitle The title of the border around the text.
	 * @param icon The icon beside the message, or null.
	 */
	protected TextDialog(Object owner, String text, String borderTitle, Icon icon) {
		// The owner may be a window, a component inside one, or null. Application modality makes
		// setVisible in showDialog block until the dialog is closed.
		super(WindowUtils.getOwnerWindow(owner), borderTitle, ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		message.setText(text);
		message.setIcon(icon);
		content.setBorder(BorderFactory.createTitledBorder(borderTitle));
		// The fixed preferred size sizes the text area at 560 by 300, however long the text is.
		// Both pack calls use it.
		content.setPreferredSize(new Dimension(560, 300));
		button.addActionListener(e -> dispose());
		JPanel buttons = new JPanel();
		buttons.add(button);
		JPanel south = new JPanel(new BorderLayout());
		south.add(helpPanel, BorderLayout.WEST);
		south.add(buttons, BorderLayout.EAST);
		JPanel panel = new JPanel(new BorderLayout(8, 8));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(message, BorderLayout.NORTH);
		panel.add(content, BorderLayout.CENTER);
		panel.add(south, BorderLayout.SOUTH);
		setContentPane(panel);
		// As the default button, the close button also reacts to Enter.
		getRootPane().setDefaultButton(button);
		pack();
	}

	/**
	 * Creates a dialog.
	 *
	 * @param owner A window, a component in one, or null.
	 * @param text The message.
	 * @param borderTitle The title of the dialog and of the border around the text.
	 * @param icon The icon beside the message, or null.
	 * @return The dialog.
	 */
	public static TextDialog create(Object owner, String text, String borderTitle, Icon icon) {
		return new TextDialog(owner, text, borderTitle, icon);
	}

	/**
	 * Gets the scroll pane around the editor pane that shows the text.
	 *
	 * @return The scroll pane.
	 */
	public JComponent getContent() {
		return content;
	}

	/**
	 * Gets the component that shows the message.
	 *
	 * @return The component.
	 */
	public JComponent getMessageComponent() {
		return message;
	}

	/**
	 * Gets the button that closes the dialog.
	 *
	 * @return The button.
	 */
	public JButton getButton() {
		return button;
	}

	/**
	 * Sets the help topic; a help button then shows its help.
	 *
	 * @param topic The help id, or null for no help button.
	 */
	public void setHelpTopic(String topic) {
		helpTopic = topic;
		helpPanel.removeAll();
		// The old help button is removed before the null check, so passing null takes away a
		// button added earlier.
		if(topic == null) return;
		JButton help = new JButton(Messages.getString(TextDialog.class, "BUTTON_HELP"));
		// The field is read at click time, not the argument passed here.
		help.addActionListener(e -> Messages.showHelp(helpTopic));
		helpPanel.add(help);
	}

	/**
	 * Lets a key close the dialog.
	 *
	 * @param keyCode The key, such as {@link java.awt.event.KeyEvent#VK_ESCAPE}.
	 */
	public void setCloseKey(int keyCode) {
		// WHEN_IN_FOCUSED_WINDOW makes the key work whichever component has the focus. Each call
		// binds one more key to the same "close" action, and keys bound earlier stay bound.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(keyCode, 0), "close");
		getRootPane().getActionMap().put("close", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
	}

	/**
	 * Shows the dialog and waits until it is closed.
	 */
	public void showDialog() {
		// Packs again so that a help or OK button added after construction counts in the size,
		// before the location is computed from that size.
		pack();
		setLocation(WindowUtils.computeLocation(getOwner(), getWidth(), getHeight()));
		setVisible(true);
	}

	/**
	 * Gets the scroll pane around the editor pane, as {@link #getContent()} does.
	 *
	 * @return The scroll pane.
	 */
	public JComponent getContentComponent() {
		return getContent();
	}

	/**
	 * Gets the button that confirms the text and closes the dialog; it is placed before the close
	 * button when first asked for.
	 *
	 * @return The button.
	 */
	public JButton getOkButton() {
		if(okButton == null) {
			okButton = new JButton(Messages.getString(TextDialog.class, "BUTTON_OK"));
			okButton.addActionListener(e -> dispose());
			// The close button's parent is the button panel. Index 0 puts the OK button left of
			// the close button.
			button.getParent().add(okButton, 0);
		} /* end of if */
		return okButton;
	}

	/**
	 * Gets the button that closes the dialog, as {@link #getButton()} does.
	 *
	 * @return The button.
	 */
	public JButton getCancelButton() {
		return getButton();
	}

	/**
	 * Sets the help id, as {@link #setHelpTopic(String)} does.
	 *
	 * @param helpId The help id, or null for no help button.
	 */
	public void setHelpId(String helpId) {
		setHelpTopic(helpId);
	}

}
