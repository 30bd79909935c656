package com.lf.commons.filebrowser2;

import com.lf.commons.connection.VfsConnection;
import com.lf.commons.params.Parameters;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Reopens, in the background, the session tabs that were open when the settings of a VFS window
 * were saved.
 */
class SettingsLoader implements Runnable {

	final VfsWindow owner;
	final String prefix;
	final Parameters parameters;

	SettingsLoader(VfsWindow owner, String prefix, Parameters parameters) {
		this.owner = owner;
		this.prefix = prefix;
		this.parameters = parameters;
	}

	@Override
	public void run() {
		// Keys as saveSettings writes them: "<prefix>:active.count" and one connection id per tab.
		String key = prefix + ":active"; //$NON-NLS-1$
		int count = parameters.getInt(key + ".count", 0); //$NON-NLS-1$
		Vector<VfsConnection> found = new Vector<VfsConnection>(0);
		for (int i = 0; i < count; i++) {
			// Keys count from 1 and end with a dot: with prefix p, the first tab is p:active.1.
			VfsConnection connection = owner.findConnectionById(parameters.getString(key + '.' + (i + 1) + '.'));
			// Unknown or unsupported connections are skipped, so fewer tabs may open than were
			// saved.
			if (connection != null && connection.isSupported()) found.addElement(connection);
		}
		if (found.isEmpty()) return;
		final VfsConnection[] connections = found.toArray(new VfsConnection[0]);
		// Tabs are added on the event thread; with none found nothing is posted.
		SwingUtilities.invokeLater(() -> owner.actionHandler.addConnections(connections, false));
	}

}
