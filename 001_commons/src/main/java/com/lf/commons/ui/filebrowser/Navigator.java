package com.lf.commons.ui.filebrowser;

import com.lf.commons.connection.VfsConnection;
import com.lf.commons.connection.FileUtils;
import com.lf.commons.io.FileLister;

import java.util.Date;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.vfs2.FileObject;

/**
 * Lists the folders of a login panel's connection into its table: the first row goes one folder
 * up, the other rows are the folder's entries, folders first.
 */
class Navigator {

	final FileBrowserPanel owner;
	VfsConnection connection = null;
	FileObject folder = null;

	Navigator(FileBrowserPanel owner) {
		this.owner = owner;
	}

	/**
	 * Sets the connection and lists its base folder; null empties the table.
	 */
	void setConnection(VfsConnection connection) {
		this.connection = connection;
		if (connection == null) {
			folder = null;
			// The empty array still has one column per column name.
			show(new Object[0][owner.columnNames.length]);
		} else {
			navigate(FileUtils.resolveFile(connection.getManager(), connection.getUrl()));
		}
	}

	/**
	 * Shows that a listing is being read: the table is empty meanwhile.
	 */
	void startLoading() {
		show(new Object[0][owner.columnNames.length]);
	}

	/**
	 * Lists a folder into the table.
	 */
	void navigate(FileObject target) {
		// A null target or one that is not a folder leaves the listing as it is.
		if (target == null || !FileUtils.isFolder(target, false)) return;
		folder = target;
		// cachedFolder is set before setEnabled(true); otherwise setEnabled would list the folder
		// again from inside this listing.
		owner.toolbar.cachedFolder = target;
		// a listing read ends the busy state a loader began
		owner.toolbar.setEnabled(true);
		FileObject[] children = FileLister.sort(FileUtils.getChildrenOr(target, new FileObject[0]), false);
		FileObject parent = FileUtils.getParent(target);
		// With a parent, row 0 is the up row and entries start at row 1; the root folder has no up
		// row.
		int offset = parent != null ? 1 : 0;
		Object[][] rows = new Object[children.length + offset][];
		if (parent != null) rows[0] = new Object[] { FileBrowserPanel.rootFile, null, null };
		for (int i = 0; i < children.length; i++)
			rows[i + offset] = new Object[] { children[i], FileUtils.isFile(children[i], false) ? FileUtils.getSize(children[i]) : null, new Date(FileUtils.getLastModified(children[i], 0L)) };
		show(rows);
		// The status line shows the folder's address without the connection's credentials.
		owner.statusLabel.setStatus(FileUtils.getUriWithoutCredentials(target, connection));
	}

	private void show(Object[][] rows) {
		owner.rowData = rows;
		((AbstractTableModel) owner.table.getModel()).fireTableDataChanged();
		owner.toolbar.updateButtons();
	}

}
