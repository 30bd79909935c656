package com.lf.commons.filebrowser2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The cut action of a popup or menu. It acts on the selection of the tree or the table.
 */
class CutAction extends AbstractAction
{

	final FileBrowserPanel panel;

	CutAction(FileBrowserPanel panel, String title)
	{
		super(title);

		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The cut follows whichever of the tree or table last had focus; otherwise it does
		// nothing.
		if (panel.controller.focusedComponent == panel.tree)
			panel.controller.cutFromTree();
		else if (panel.controller.focusedComponent == panel.tableFiles)
			panel.controller.cutFromTable();
	}

}
