package com.lf.commons.view.callback;

import com.lf.commons.gui.View;

import org.apache.commons.vfs2.FileObject;

/**
 * A view that takes the results of the searches started in other views, such as the session tabs
 * of the remote file browser.
 */
public interface ViewCallback extends View {

	/**
	 * Shows the entries a search found.
	 *
	 * @param pattern The pattern searched for.
	 * @param found The entries found, possibly none.
	 */
	void showResults(String pattern, FileObject[] found);

}
