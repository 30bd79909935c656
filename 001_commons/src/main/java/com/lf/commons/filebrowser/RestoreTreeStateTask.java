/*
 * Rebuilds the file tree's expanded and selected state after its nodes have been replaced,
 * matching old nodes to new ones by their text. The expanded nodes and selection paths are
 * recorded first, then every expanded path is collapsed. Each recorded node is then looked up
 * again among the current nodes and expanded, waiting for its load. The old selection paths are
 * mapped onto current paths, after which the listing, status and button states are refreshed.
 */
package com.lf.commons.filebrowser;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.lf.commons.ui.AlignmentUtils;

/** Restore the state of the file tree. */
class RestoreTreeStateTask implements Runnable
{
final FileBrowserActions owner;

RestoreTreeStateTask(FileBrowserActions owner)
{
	this.owner=owner;
}

@Override
public void run() {
	Vector nodes=new Vector(0);
	Vector expOld=new Vector(0);
	DefaultMutableTreeNode root=(DefaultMutableTreeNode)owner.browser.treeModel.getRoot();
	AlignmentUtils.collectExpanded(expOld,root,owner.browser.tree);
	TreePath[] pathsOld=owner.browser.tree.getSelectionPaths();
	int count=expOld.size();
	// Collapsing runs in reverse of collection order.
	for (int i=count-1;i>=0;i--) {
		DefaultMutableTreeNode mtn=(DefaultMutableTreeNode)expOld.elementAt(i);
		TreePath path=new TreePath(mtn.getPath());
		owner.browser.tree.collapsePath(path);
	}
	for (int i=0;i<count;i++) {
		DefaultMutableTreeNode mtn=(DefaultMutableTreeNode)expOld.elementAt(i);
		// Nodes are collected again for every recorded node because expanding the previous one can
		// add children that later matches need.
		AlignmentUtils.collectNodes(nodes,root);
		Iterator iterator=nodes.iterator();
		while (iterator.hasNext()) {
			DefaultMutableTreeNode node=(DefaultMutableTreeNode)iterator.next();
			// Only the first node whose text matches is expanded, so duplicate names further on
			// are not reached.
			if (node.toString().equals(mtn.toString())) {
				TreePath path=new TreePath(node.getPath());
				owner.expandAndWait(node);
				owner.browser.tree.makeVisible(path);
				break;
			}
		}
		nodes.removeAllElements();
	}
	expOld.removeAllElements();
	if (pathsOld!=null) {
		AlignmentUtils.collectNodes(nodes,root);
		// An old selection path is replaced by a current path when their strings match; an
		// unmatched path stays in the array as it was.
		for (int i=0;i<pathsOld.length;i++) {
			Iterator iterator=nodes.iterator();
			while (iterator.hasNext()) {
				DefaultMutableTreeNode node=(DefaultMutableTreeNode)iterator.next();
				TreePath path=new TreePath(node.getPath());
				if (path.toString().equals(pathsOld[i].toString())) pathsOld[i]=path;
			}
		}
		nodes.removeAllElements();
		owner.browser.tree.setSelectionPaths(pathsOld);
	}
	owner.updateActiveComponent();
	// currentTask and currentDirectory are cleared before refreshListing(true), so that refresh
	// starts with no remembered directory.
	owner.currentTask=null;
	owner.currentDirectory=null;
	owner.refreshListing(true);
	owner.updateStatus();
	owner.updateButtonStates();
}
}
