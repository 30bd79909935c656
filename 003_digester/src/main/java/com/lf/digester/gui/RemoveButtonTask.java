package com.lf.digester.gui;

import javax.swing.JPanel;

/**
 * Takes the update button off the toolbar panel; runs on the event thread.
 */
class RemoveButtonTask implements Runnable {
	final UpdateButtonListener listener;

	RemoveButtonTask(UpdateButtonListener l) {
		this.listener = l;
	}

	@Override
	public void run() {
		JPanel panel = listener.owner.digester.getGui().getToolBar().getPanel();
		panel.remove(listener.button);
		// Removing alone leaves the button painted until something else repaints the tool bar.
		panel.revalidate();
		panel.repaint();
	}
}
