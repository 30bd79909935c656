/*
 * Turns a menu or button action into a connection command. The action command is compared with the
 * window's edit, new, connect and disconnect items. Edit and new call back into the controller to
 * open the connection dialog or add browser tabs.
 */
package com.lf.commons.filebrowser2;

import com.lf.commons.connection.VfsConnection;
import com.lf.commons.core.Messages;
import com.lf.commons.dialog.ConnectionResult;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.ui.combo.ComboItem;

import java.awt.event.ActionEvent;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JMenuItem;

class CommandHandler implements Runnable
{

	final VfsConnectionController controller;

	final ActionEvent e;

	/**
	 * Create a new instance of a CommandHandler.
	 */

	CommandHandler(VfsConnectionController controller, ActionEvent e)
	{
		super();

		this.controller = controller;
		this.e = e;
	}

	@Override
	public void run()
	{
		String cmd = null;
		Object source = e.getSource();

		if (source instanceof JMenuItem)
			cmd = ((JMenuItem) source).getActionCommand();
		else if (source instanceof JButton)
			cmd = ((JButton) source).getActionCommand();

		// Sources other than a menu item or button leave the command null, and the event is
		// dropped.
		if (cmd == null)
			return;

		if (cmd.equals(controller.context.editMenuItem.getActionCommand()))
		{
			ConnectionResult result = controller.openConnectionDialog(null, null);

			if (result.getResult() == ConnectionResult.CONNECT)
			{
				VfsConnection[] connections = result.getSelectedConnections();

				// With modal false, addConnections builds its tabs from duplicates of these
				// connections. The release below runs only after it returns.
				if ((connections != null) && (connections.length >= 1))
					controller.addConnections(connections, false);
			}

			if ((result.getResult() == ConnectionResult.OK) || (result.getResult() == ConnectionResult.CONNECT))
				ConnectionResult.releaseConnections(result.getConnections());
		}
		else if (cmd.equals(controller.context.newMenuItem.getActionCommand()))
		{
			// The combo's selected item must be a ComboItem holding a VfsConnection. The
			// connection's display-before flag, default false, decides whether the dialog opens
			// before the tab is added.
			VfsConnection connection = (VfsConnection) ((ComboItem) controller.context.connectionCombo.getSelectedItem()).getValue();

			controller.addConnections(new VfsConnection[] { connection }, connection.isExpertDisplayBefore(false));
		}
		else if (cmd.equals(controller.context.connectMenuItem.getActionCommand()))
		{
			// nothing to do for this command
		}
		else if (cmd.equals(controller.context.disconnectMenuItem.getActionCommand()))
		{
			// nothing to do for this command
		}
		else
			Messages.log(Level.CONFIG, ArrayUtils.getCallerInfo(false) + ": unprocessed cmd=" + cmd);
	}

}
