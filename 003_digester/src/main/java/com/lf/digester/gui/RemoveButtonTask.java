package com.lf.digester.gui;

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
		listener.owner.digester.getGui().getToolBar().getPanel().remove(listener.button);
	}
}
