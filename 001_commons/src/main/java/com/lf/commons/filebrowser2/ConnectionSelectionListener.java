package com.lf.commons.filebrowser2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Updates the actions of a VFS window when another connection is chosen in its combo box.
 */
class ConnectionSelectionListener implements ItemListener {

	final VfsWindow owner;

	ConnectionSelectionListener(VfsWindow owner) {
		this.owner = owner;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// A change of item also fires a DESELECTED event for the old item. Only the new selection
		// counts, so the actions are updated once.
		if (e.getStateChange() == ItemEvent.SELECTED) owner.updateActions();
	}

}
