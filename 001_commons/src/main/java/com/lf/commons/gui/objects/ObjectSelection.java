package com.lf.commons.gui.objects;

import org.apache.commons.vfs2.FileObject;

/**
 * The entries (VFS file objects) selected in an object list.
 */
public interface ObjectSelection {

	/**
	 * Gets the selected entries.
	 *
	 * @return The entries, possibly none.
	 */
	FileObject[] getSelectedObjects();

}
