package com.lf.commons.filebrowser2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ReloadAction extends AbstractAction
{

	final FileBrowserPanel panel;

	/**
	 * Create a new instance of a ReloadAction.
	 */

	ReloadAction(FileBrowserPanel panel, String title)
	{
		super(title);

		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// This action only calls copySelection; it performs no reload of its own.
		panel.copySelection(false);
	}

}
