/*
 * Calls setModified(false) on the panel's controller for every insertion into or removal from the
 * watched document. Attribute-only changes leave it untouched.
 */
package com.lf.commons.filebrowser2;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class TextChangeListener implements DocumentListener
{

	final FileBrowserPanel panel;

	/**
	 * Create a new instance of a TextChangeListener.
	 */

	TextChangeListener(FileBrowserPanel panel)
	{
		super();

		this.panel = panel;
	}

	@Override
	public void changedUpdate(DocumentEvent e)
	{
		// attribute changes are ignored
	}

	@Override
	public void insertUpdate(DocumentEvent e)
	{
		panel.controller.setModified(false);
	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{
		panel.controller.setModified(false);
	}

}
