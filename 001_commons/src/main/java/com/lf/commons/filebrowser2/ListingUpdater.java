package com.lf.commons.filebrowser2;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.connection.FileUtils;
import com.lf.commons.core.Messages;
import com.lf.commons.ui.AlignmentUtils;
import com.lf.commons.ui.ProgressTask;

/**
 * Applies the rows and subfolders gathered by a DirectoryLoader to the table and tree, then
 * restores the idle UI state.
 */
class ListingUpdater implements Runnable {
  
  final Vector rows;
  final FileObject dir;
  final boolean expanded;
  final Vector subdirs;
  final DefaultMutableTreeNode node;
  final ProgressTask task;
  final FileBrowserController owner;
  
  ListingUpdater(FileBrowserController owner, Vector rows, FileObject dir, boolean expanded, Vector subdirs, DefaultMutableTreeNode node, ProgressTask task) {
    this.owner = owner;
    this.rows = rows;
    this.dir = dir;
    this.expanded = expanded;
    this.subdirs = subdirs;
    this.node = node;
    this.task = task;
  }
  
  @Override
  public void run() {
    try {
      // Show a read error and fall back to an empty row set
      if (rows.isEmpty()) {
        // An empty rows vector means the load failed, so a read error is shown and an empty table
        // is used instead.
        String message = Messages.getMessage(FileBrowserController.class, "MSG_READ_ERROR", new String[] {"(%dir%)"}, new String[] {FileUtils.getDecodedFriendlyUri(dir, owner.panel.peer)});
        owner.panel.statusPanel.setMessage(message);
        owner.panel.statusDisplay.setValue(null);
        rows.addElement(new Object[0][owner.panel.columnNames.length]);
      }

      // Clear the table selection; the path field shows the folder listed
      if (dir != null) {
        owner.panel.tableFiles.clearSelection();
        owner.panel.pathField.setText(FileUtils.getDecodedPath(dir, owner.panel.peer));
      }

      // Assign the new row set to the file browser's table and refresh it
      owner.panel.rowData = (Object[][]) rows.elementAt(0);
      ((AbstractTableModel) owner.panel.tableFiles.getModel()).fireTableDataChanged();
      owner.panel.tableFiles.invalidate();
      owner.panel.tableFiles.repaint();

      // Update the underlying directory tree data model entries and expand nodes
      if (expanded) {
        if (! subdirs.isEmpty()) {
          // Add child tree element nodes if there are any folders in this directory.
          for (FileObject f: (Vector<FileObject>) subdirs) {
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(f);
            node.add(child);
            // Each new folder node gets a placeholder child so the tree draws it as expandable
            // before its contents are loaded.
            child.add(new DefaultMutableTreeNode(owner.emptyRoot));
          }

          // Notify the tree view controller of node structure changes in the file browser tree
          owner.panel.treeModel.nodeStructureChanged(node);
        }

        // rows always holds one element at this point, because the fallback above adds one when it
        // was empty.
        if (subdirs.isEmpty() && ! rows.isEmpty()) {
          // No folders were added: expand and show the node
          TreePath path = new TreePath(node.getPath());
          owner.panel.tree.expandPath(path);
          owner.panel.tree.makeVisible(path);
        }
      }
    } catch (Exception x) {
      // The return still runs the finally block, so the UI is restored on error.
      x.printStackTrace();
      return;
    } finally {
      //Restore state
      AlignmentUtils.setEnabledRecursive(owner.panel, true);
      task.getProgressBar().setIndeterminate(false);
      ((CardLayout) owner.panel.cardPanel.getLayout()).show(owner.panel.cardPanel, "label");
      task.finish();
      owner.panel.setCursor(Cursor.getDefaultCursor());

      // Clearing the current task lets button states reflect that no load is running.
      owner.currentTask = null;
      owner.updateButtonStates();
      // rows is emptied last so the vector can be reused for the next load.
      rows.removeAllElements();
    }
  }
  
}
