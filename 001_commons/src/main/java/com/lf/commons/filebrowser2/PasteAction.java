/*
 * Pastes the clipboard into the panel. When the paste returns a message and the connection has a
 * view context, the message is shown as a success status for three seconds.
 */
package com.lf.commons.filebrowser2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.lf.commons.ui.status.StatusType;

class PasteAction extends AbstractAction
{

	final FileBrowserPanel panel;

	PasteAction(FileBrowserPanel panel, String title)
	{
		super(title);

		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		String value = panel.pasteClipboard();

		if ((value != null) && (panel.connection.getViewContext() != null))
			panel.connection.getViewContext().getStatusBar().showStatus(value, StatusType.SUCCESS, 3000);
	}

}
