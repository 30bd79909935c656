package com.lf.commons.ui;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

/**
 * Resets the selection of a tree by loading it again: it clears the selection and waits for the
 * task that loads the tree.
 */
public class SelectionHandler {

	private final JTree tree;
	private final TaskRunner loader;

	/**
	 * Creates a handler.
	 *
	 * @param tree The tree.
	 * @param loader The task that loads the tree.
	 */
	public SelectionHandler(JTree tree, TaskRunner loader) {
		this.tree = tree;
		this.loader = loader;
	}

	/**
	 * Clears the selection of the tree.
	 */
	public void clearSelection() {
		// The selection changes only on the event thread; other threads queue the change.
		if(SwingUtilities.isEventDispatchThread()) tree.clearSelection();
		else SwingUtilities.invokeLater(tree::clearSelection);
	}

	/**
	 * Loads the tree and waits until it is loaded; it must not be called on the event thread.
	 */
	public void reset() {
		// The runner starts only once, so a later reset returns without loading again. An
		// interrupt ends the wait and stays set.
		loader.await();
	}

}
