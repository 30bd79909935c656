/*
 * Supplies the display text for the panel's current folder, taken from the status display's value,
 * as a URI with the credentials removed.
 */
package com.lf.commons.filebrowser2;

import java.awt.Component;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.connection.FileUtils;
import com.lf.commons.ui.PathRendererBase;

class PathRenderer extends PathRendererBase
{

	final FileBrowserPanel panel;

	/**
	 * Create a new instance of a PathRenderer.
	 */

	PathRenderer(FileBrowserPanel panel)
	{
		super();

		this.panel = panel;
	}

	@Override
	public String getDisplayPath(Component component)
	{
		try
		{
			FileObject currentFolder = (FileObject) panel.statusDisplay.getValue();

			if (currentFolder == null)
				return null;

			return FileUtils.getUriWithoutCredentials(currentFolder, panel.peer);
		}
		catch (Exception ex)
		{
			return null;
		}
	}

}
