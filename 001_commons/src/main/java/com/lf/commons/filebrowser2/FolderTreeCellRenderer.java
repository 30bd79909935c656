package com.lf.commons.filebrowser2;

import com.lf.commons.connection.FileUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.apache.commons.vfs2.FileObject;

/**
 * Renders the folders of a session's tree: each node shows its folder's name (a root its address
 * without credentials) and a folder icon; the folder's properties show as tool tip, read only
 * when the tool tip is asked for.
 */
class FolderTreeCellRenderer extends DefaultTreeCellRenderer {

	/**
	 * The file of the node rendered last; the tool tip reads it, so it describes that node.
	 */
	private FileObject file = null;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		Object o = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : null;
		// Reset on every call, so a node without a file object shows no stale tool tip.
		file = o instanceof FileObject ? (FileObject) o : null;
		if (file != null) {
			String name = file.getName().getBaseName();
			// An empty base name, as a root has, falls back to the address without credentials.
			setText(name.isEmpty() ? FileUtils.getUriWithoutCredentials(file, null) : name);
			setIcon(expanded ? getOpenIcon() : getClosedIcon());
		}
		return this;
	}

	@Override
	public String getToolTipText() {
		return file != null ? FileBrowserPanel.describeFile(file) : null;
	}

}
