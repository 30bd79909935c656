/*
 * Action that copies the panel's current selection by calling copySelection with false.
 */
package com.lf.commons.filebrowser2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CopyAction extends AbstractAction
{

	final FileBrowserPanel panel;

	CopyAction(FileBrowserPanel panel, String title)
	{
		super(title);

		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.copySelection(false);
	}

}
