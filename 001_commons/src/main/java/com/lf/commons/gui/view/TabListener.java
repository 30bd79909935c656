package com.lf.commons.gui.view;

import org.apache.commons.vfs2.FileObject;

/**
 * Listens to the searches started in the tabs of a view container: it is asked, for each entry a
 * search finds, whether the search reports it.
 */
public interface TabListener {

	/**
	 * Decides whether a search reports an entry it found.
	 *
	 * @param file The entry.
	 * @return True to report it.
	 */
	boolean accept(FileObject file);

}
