package com.lf.commons.ui.filebrowser;

import java.net.URL;

/**
 * The icons of the file browsers' entries; its texts (such as {@code LEVEL_UP}) are those of the
 * browsers' entry rows.
 */
public interface FileBrowserView {

	/** The icon of a folder. */
	URL ICON_FOLDER = FileBrowserView.class.getResource("/com/lf/commons/resource/folder_closed_16.png");
	/** The icon of a file. */
	URL ICON_FILE = FileBrowserView.class.getResource("/com/lf/commons/resource/document_16.png");
	/** The icon of an entry that no longer exists. */
	URL ICON_MISSING = FileBrowserView.class.getResource("/com/lf/commons/resource/flash_16.png");

}
