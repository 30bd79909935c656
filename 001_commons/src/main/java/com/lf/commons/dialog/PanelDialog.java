package com.lf.commons.dialog;

import com.lf.commons.ui.StatusBar;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * A modal dialog that shows a panel of its caller, with a titled border, the buttons chosen by
 * {@link #setButtons(int)} and optionally a status bar for short messages. It answers
 * {@link ChoiceDialog#OK} when confirmed, {@link ChoiceDialog#CANCEL} when cancelled and -1 when
 * closed otherwise.
 */
public class PanelDialog extends ChoiceDialog {

	private static final long serialVersionUID = 1L;

	private final StatusBar statusBar = new StatusBar();
	private JButton confirmButton = null;

	private PanelDialog(Object owner, String title, String borderTitle, Icon icon, Component panel) {
		super(owner, title, icon);
		// Only a JComponent gets the titled border; other components are added without one.
		if(panel instanceof JComponent) ((JComponent) panel).setBorder(BorderFactory.createTitledBorder(borderTitle));
		contentPanel.add(panel, BorderLayout.CENTER);
		// Hidden until setButtons asks for it with 8.
		statusBar.setVisible(false);
		contentPanel.add(statusBar, BorderLayout.SOUTH);
		setResizable(false);
	}

	/**
	 * Creates the dialog, without buttons yet.
	 *
	 * @param owner A window, a component in one, or null.
	 * @param title The title.
	 * @param borderTitle The title of the border around the panel.
	 * @param icon The icon beside the panel, or null.
	 * @param panel The panel.
	 * @return The dialog.
	 */
	public static PanelDialog create(Object owner, String title, String borderTitle, Icon icon, Component panel) {
		return new PanelDialog(owner, title, borderTitle, icon, panel);
	}

	/**
	 * Gives the dialog its parts, as the sum of: 1 a confirm button (OK), 2 a cancel button, 8 the
	 * status bar, 16 a resizable window; other values add nothing.
	 *
	 * @param parts The parts.
	 */
	public void setButtons(int parts) {
		// The parts are bits: 11 = 1 + 2 + 8 gives OK, Cancel and the status bar in a window of
		// fixed size; 4 adds nothing.
		if((parts & 1) != 0) confirmButton = addStandardButton(OK);
		if((parts & 2) != 0) addStandardButton(CANCEL);
		// Index 0 is the first button added: OK if asked for, else Cancel.
		setDefaultOption(0);
		statusBar.setVisible((parts & 8) != 0);
		// The constructor made the window fixed; only bit 16 makes it resizable.
		setResizable((parts & 16) != 0);
	}

	/**
	 * Gets the confirm button.
	 *
	 * @return The button, or null without one.
	 */
	public JButton getConfirmButton() {
		return confirmButton;
	}

	/**
	 * Gets the status bar.
	 *
	 * @return The status bar, shown when {@link #setButtons(int)} asked for it.
	 */
	public StatusBar getStatusBar() {
		return statusBar;
	}

	/**
	 * Shows the dialog and waits until it is closed.
	 *
	 * @return {@link ChoiceDialog#OK} when confirmed, {@link ChoiceDialog#CANCEL} when cancelled,
	 *         -1 when closed otherwise.
	 */
	public int showModal() {
		int choice = getResult();
		// Compares with the confirm button, so without one every button counts as CANCEL.
		return choice < 0 ? -1 : getButtons()[choice] == confirmButton ? OK : CANCEL;
	}

}
