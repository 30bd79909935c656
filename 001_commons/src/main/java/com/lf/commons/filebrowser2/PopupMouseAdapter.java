/*
 * Opens the panel's context menu at the mouse position on the clicked component.
 */
package com.lf.commons.filebrowser2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMouseAdapter extends MouseAdapter
{

	final FileBrowserPanel panel;

	/**
	 * Create a new instance of a PopupMouseAdapter.
	 */

	PopupMouseAdapter(FileBrowserPanel panel)
	{
		super();

		this.panel = panel;
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		showPopupIfTriggered(e);
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		showPopupIfTriggered(e);
	}

	/**
	 * The trigger is checked on both press and release because platforms differ in which event
	 * carries it.
	 */
	private void showPopupIfTriggered(MouseEvent e)
	{
		if (e.isPopupTrigger())
			panel.contextMenu.show(e.getComponent(), e.getX(), e.getY());
	}

}
