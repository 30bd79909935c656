/*
 * Applies the result of a folder listing to the navigator tree and then restores the browser's
 * idle state. An empty results vector means the read failed; otherwise element 0 holds the array
 * of entries of folder. Each directory among them becomes a child of parentNode with a placeholder
 * child, so it shows as expandable. Whether the listing worked or not, the finally block
 * re-enables the browser, finishes the progress handle and clears the owner's current task.
 */
package com.lf.commons.filebrowser;

import com.lf.commons.core.Messages;
import com.lf.commons.io.FileLister;
import com.lf.commons.ui.AlignmentUtils;
import com.lf.commons.ui.ProgressTask;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.io.File;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/** Loads and expands a subfolder in the navigator tree. */
class FolderTreeLoader implements Runnable {

	final Vector results;
	final File folder;
	final DefaultMutableTreeNode parentNode;
	final ProgressTask progressHandle;
	final FileBrowserActions owner;

	/** Creates a navigator tree refresher object. */
	FolderTreeLoader(final FileBrowserActions owner, final Vector results, final File folder, final DefaultMutableTreeNode parentNode, final ProgressTask progressHandle) {
		this.owner = owner;
		this.results = results;
		this.folder = folder;
		this.parentNode = parentNode;
		this.progressHandle = progressHandle;
	}

	/** Executes the worker implementations that accomplishes the expansion. */
	public void run() {
		try {
			if (this.results.isEmpty()) {
				final String message = Messages.getFormattedString(FileBrowserActions.class, "MSG_READ_ERROR", new String[] {"(%dir%)"}, new String[] {FileLister.formatPath(String.valueOf(this.folder))});
				this.owner.browser.statusPanel.showMessage(message);
				this.owner.browser.pathField.setValue(null);
			} else {
				DefaultMutableTreeNode childNode;
				final File[] subfolders = (File[]) this.results.elementAt(0);
				for (final File subfolder : subfolders) {
					if (subfolder.isDirectory()) {
						childNode = new DefaultMutableTreeNode(subfolder);
						this.parentNode.add(childNode);
						// The placeholder makes the tree show an expand handle before the
						// subfolder is read.
						childNode.add(new DefaultMutableTreeNode(this.owner.placeholderFile));
					}
				}
				// Tells the tree model that the children of parentNode changed so the view redraws
				// them.
				this.owner.browser.treeModel.nodeStructureChanged(this.parentNode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even after an exception, so the browser never stays disabled.
			AlignmentUtils.setEnabledRecursive(this.owner.browser, true);
			this.progressHandle.getProgressBar().setIndeterminate(false);
			((CardLayout) this.owner.browser.cardPanel.getLayout()).show(this.owner.browser.cardPanel, "label");
			this.progressHandle.finish();
			// A read error shown above stays.
			if (!this.results.isEmpty()) this.owner.browser.statusPanel.showMessage(null);
			this.owner.browser.pathField.setValue(null);
			this.owner.browser.setCursor(Cursor.getDefaultCursor());
			this.owner.updateActiveComponent();
			this.owner.updateStatus();
			this.owner.currentTask = null;
			this.owner.updateButtonStates();
		}
	}
}
