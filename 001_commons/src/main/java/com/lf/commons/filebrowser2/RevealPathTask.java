package com.lf.commons.filebrowser2;

import java.util.Vector;
import java.util.logging.Level;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.connection.FileUtils;
import com.lf.commons.core.Messages;
import com.lf.commons.ui.AlignmentUtils;

class RevealPathTask implements Runnable
{

	final FileObject file;

	final String path;

	final boolean select;

	final FileBrowserPanel panel;

	/**
	 * Create a new instance of a RevealPathTask.
	 */

	RevealPathTask(FileBrowserPanel panel, FileObject file, String path, boolean select)
	{
		super();

		this.panel = panel;
		this.file = file;
		this.path = path;
		this.select = select;
	}

	@Override
	public void run()
	{
		TreePath treePath;

		// construct list of ancestors

		Vector<FileObject> ancestors = FileUtils.getAncestors(file);

		// Index 0 is the file itself and the last element is its top-most ancestor, so the loop
		// below walks from the end toward the file.
		ancestors.insertElementAt(file, 0);

		// get top-level node

		FileObject topFile = ancestors.elementAt(ancestors.size() - 1);
		DefaultMutableTreeNode found = null;
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) panel.treeModel.getRoot();

		// loop through all nodes below the root node and check for match

		Vector<DefaultMutableTreeNode> nodes = new Vector<DefaultMutableTreeNode>(0);

		AlignmentUtils.collectNodes(nodes, rootNode);

		for (DefaultMutableTreeNode node : nodes)
		{
			FileObject nodeFile = (FileObject) node.getUserObject();

			// The first tree node whose file equals the top ancestor anchors the walk down.
			if (nodeFile.equals(topFile))
			{
				found = node;
				break;
			}
		}

		nodes.removeAllElements();

		if (found == null)
		{
			ancestors.removeAllElements();
			Messages.logMessage(Level.WARNING, "Top-level node could not be found for " + path);
			return;
		}

		// A path of exactly "/" shows and optionally selects the anchor node without descending.
		if (path.equals("/"))
		{
			// this is the special case for selecting the root folder

			treePath = new TreePath(found.getPath());
			panel.tree.makeVisible(treePath);

			if (select)
				panel.controller.selectAndWait(found);

			ancestors.removeAllElements();
			return;
		}
		else
		{
			// When the anchor is not a direct child of the root, the files of its ancestors below
			// the root are appended, so the walk restarts from the root's direct child.
			DefaultMutableTreeNode rootMost = (DefaultMutableTreeNode) found.getParent();

			if (rootMost != null)
			{
				DefaultMutableTreeNode node = rootMost;

				while (rootMost != null)
				{
					FileObject nodeFile = (FileObject) rootMost.getUserObject();

					rootMost = (DefaultMutableTreeNode) rootMost.getParent();
					
					if (rootMost != null)
					{
						node = rootMost;
						ancestors.addElement(nodeFile);
					}
				}

				found = node;
			}
			else
				ancestors.removeElementAt(ancestors.size() - 1);
		}

		// iterate starting from the top-most ancestor walking down to the desired node...

		for (int i = ancestors.size() - 1; i >= 0; i--)
		{
			FileObject file = ancestors.elementAt(i);

			// make the current ancestor node selectable

			treePath = new TreePath(found.getPath());

			// Each level is expanded before its children are searched, so they exist when looked
			// up.
			panel.controller.expandAndWait(found);
			panel.tree.makeVisible(treePath);

			// locate child by examining the associated user objects

			boolean l_found = false;
			int cnt = found.getChildCount();

			for (int j = 0; j < cnt; j++)
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) found.getChildAt(j);
				FileObject nodeFile = (FileObject) node.getUserObject();

				if (file.equals(nodeFile))
				{
					found = (DefaultMutableTreeNode) found.getChildAt(j);

					// Only the target file itself is made visible and optionally selected;
					// intermediate nodes are just expanded.
					if (nodeFile.equals(this.file))
					{
						treePath = new TreePath(found.getPath());
						panel.tree.makeVisible(treePath);

						if (select)
							panel.controller.selectAndWait(found);
					}

					l_found = true;
					break;
				}
			}

			// this level could not be found anymore, aborting the reveal path request

			if (!l_found)
			{
				ancestors.removeAllElements();
				Messages.logMessage(Level.WARNING, "Parent node could not be found for " + path);
				return;
			}
		}
		
		ancestors.removeAllElements();
	}

}
