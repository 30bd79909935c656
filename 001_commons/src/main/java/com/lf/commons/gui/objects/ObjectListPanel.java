package com.lf.commons.gui.objects;

import com.lf.commons.gui.View;

/**
 * A view that lists VFS entries (objects), such as the remote file browser, and offers the
 * entries selected in it.
 */
public interface ObjectListPanel extends View {

	/**
	 * Gets the selection of the view.
	 *
	 * @return The selection.
	 */
	ObjectSelection getModel();

	/**
	 * Lists the shown folder again, e.g. after files were written into it.
	 */
	void refresh();

}
