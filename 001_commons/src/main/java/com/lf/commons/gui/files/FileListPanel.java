package com.lf.commons.gui.files;

import com.lf.commons.filebrowser.FileActionProvider;
import com.lf.commons.gui.View;

import java.io.File;

/**
 * The view of a window that lists local files: the window's other parts act on its selection and
 * add their items to its popup menu.
 */
public interface FileListPanel extends View {

	/**
	 * Gets the files selected in the view.
	 *
	 * @return The files, none if nothing is selected.
	 */
	File[] getSelectedFiles();

	/**
	 * Adds an action provider, whose items the view's popup menu shows.
	 *
	 * @param provider The provider.
	 */
	void addTransferListener(FileActionProvider provider);

	/**
	 * Lists the shown folder again, e.g. after files were written into it.
	 */
	void refresh();

}
