/*
 * Clears the system clipboard when the status bar's clipboard button is pressed, by queuing a
 * ClipboardClearTask on the event dispatch thread that reports back through statusBar.
 */
package com.lf.commons.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class ClipboardButtonListener implements ActionListener {

	/**
	 * Read by ClipboardClearTask to show the timed "cleared" message.
	 */
	final StatusBar statusBar;

	ClipboardButtonListener(StatusBar statusBar) {
		super();
		this.statusBar = statusBar;
	}

	public void actionPerformed(ActionEvent ae) {

		// Clear the clipboard
		SwingUtilities.invokeLater(new ClipboardClearTask(this));		
	}

}
