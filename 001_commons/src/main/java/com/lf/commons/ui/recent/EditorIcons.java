package com.lf.commons.ui.recent;

import com.lf.commons.resource.FileResource;

import java.net.URL;

/**
 * The icons of the editor window's menus.
 */
class EditorIcons {

	/** The icon of a recent file that is no longer found. */
	final URL missingFile = FileResource.FLASH_ICON_URL;

}
