package com.lf.commons.filebrowser2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ViewToggleAction extends AbstractAction
{

	final FileBrowserPanel panel;

	/**
	 * Create a new instance of a ViewToggleAction.
	 */

	ViewToggleAction(FileBrowserPanel panel, String title)
	{
		super(title);

		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The toggle follows whichever of the tree or table last had focus; otherwise it does
		// nothing.
		if (panel.controller.focusedComponent == panel.tree)
			panel.controller.toggleFromTree();
		else if (panel.controller.focusedComponent == panel.tableFiles)
			panel.controller.toggleFromTable();
	}

}
