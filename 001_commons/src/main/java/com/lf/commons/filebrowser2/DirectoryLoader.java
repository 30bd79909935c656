/*
 * Reads one folder into a table of rows for the file browser. It sets a wait cursor on the panel,
 * queues a TreeNodeExpander onto the event thread when refreshTree is set, and then re-reads the
 * folder. It builds one row per child, with a parent row first when the folder has one. Subfolders
 * go into the shared folders vector and the table into results. On any exception both vectors are
 * emptied, so results is left empty.
 */
package com.lf.commons.filebrowser2;

import java.awt.Cursor;
import java.util.Date;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.connection.FileUtils;
import com.lf.commons.io.FileLister;

class DirectoryLoader implements Runnable {

  final FileObject dir;
  final boolean refreshTree;
  final DefaultMutableTreeNode node;
  final Vector folders;
  final Vector results;
  final FileBrowserController owner;
  
  DirectoryLoader(FileBrowserController owner, FileObject dir, boolean refreshTree, DefaultMutableTreeNode node, Vector folders, Vector results) {
    this.owner = owner;
    this.dir = dir;
    this.refreshTree = refreshTree;
    this.node = node;
    this.folders = folders;
    this.results = results;
  }

  @Override
  public void run() {

    try {
      FileObject[] objects = null;

      if (dir != null) {
        owner.panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        if (refreshTree) {
          // Expand the tree node on the event dispatch thread
          SwingUtilities.invokeLater(new TreeNodeExpander(this));
        }

        // The file system keeps what it read (CacheStrategy.MANUAL): the folder is read again.
        FileUtils.refresh(dir);
        FileObject parent = dir.getParent();
        // List the directory's children
        objects = FileLister.listChildren(FileUtils.getChildrenSafely(dir), false);

        //Create the row data
        Date date;
        String type;
        // Child rows shift down by one when a parent row takes row 0; for example, 3 children with
        // a parent give 4 rows, with child 0 at row 1.
        int parentOffset = (parent != null) ? 1 : 0;

        Object[][] table = new Object[objects.length + parentOffset][owner.panel.columnNames.length];

        if (parent != null) {
          date = new Date(FileUtils.getLastModified(parent, 0L));
          type = FileBrowserController.describeType(parent);
          // Column 0 of the parent row holds FileBrowserPanel.rootFile, not the parent object; the
          // other columns describe the parent.
          table[0][0] = FileBrowserPanel.rootFile;
          table[0][1] = FileUtils.getModeString(parent);
          table[0][2] = FileUtils.getSize(parent, 0L);
          table[0][3] = type;
          table[0][4] = date;
        }

        
        for (int index = 0; index < objects.length; index++) {
          date = new Date(FileUtils.getLastModified(objects[index], 0L));
          type = FileBrowserController.describeType(objects[index]);
          // Only folders are collected, in listing order.
          if (FileUtils.isFolder(objects[index], false)) {
            folders.addElement(objects[index]);
          }
          table[index + parentOffset][0] = objects[index];
          table[index + parentOffset][1] = FileUtils.getModeString(objects[index]);
          table[index + parentOffset][2] = FileUtils.getSize(objects[index], 0L);
          table[index + parentOffset][3] = type;
          table[index + parentOffset][4] = date;
        }
        results.addElement(table);
      } else {
        //Empty row set
        results.addElement(new Object[0][owner.panel.columnNames.length]);
      }

      // Receives null when dir is null.
      owner.updateSelectionStatus(objects);

    } catch (Exception x) {
      x.printStackTrace();
      // The vectors are cleared after partial filling, so no half-built table or folder list
      // survives.
      results.removeAllElements();
      folders.removeAllElements();
    }
  }
  
}
