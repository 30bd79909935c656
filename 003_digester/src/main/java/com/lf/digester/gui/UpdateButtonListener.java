/*
 * Removes its update button from the tool bar when clicked, handing the removal to the event
 * thread.
 */
package com.lf.digester.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

class UpdateButtonListener implements ActionListener {
	final JButton button;
	final UpdateNotifier owner;

	UpdateButtonListener(UpdateNotifier owner, JButton b) {
		this.owner = owner;
		this.button = b;

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Deferred with invokeLater, so the removal runs after the current click handling returns.
		SwingUtilities.invokeLater(new RemoveButtonTask(this));
	}
}
