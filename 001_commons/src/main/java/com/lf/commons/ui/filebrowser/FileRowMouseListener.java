package com.lf.commons.ui.filebrowser;

import com.lf.commons.connection.FileUtils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;

/**
 * Handles double clicks on the rows of the file table.
 */
class FileRowMouseListener extends MouseAdapter {
  final FileBrowserPanel owner;

  FileRowMouseListener(FileBrowserPanel owner) {
    this.owner = owner;
  }

  public void mousePressed(MouseEvent event) {
    // double - clicks
    if (event.getClickCount() == 2) {
      // A double click in an empty area can leave no row selected, and the selected row is used
      // rather than the row under the pointer.
      int row = owner.table.getSelectedRow();

      // no row selected
      if (row == -1) {
        return;
      }

      // Column 0 must hold a FileObject or this cast fails.
      FileObject file = (FileObject) owner.table.getValueAt(row, 0);
      // The shared root entry acts as the "up" row, not as a real folder.
      if (file.equals(FileBrowserPanel.rootFile)) {
        // surely an upper dir
        // navigate upwards
        owner.toolbar.goUp();
        // and clear selection (do not allow repeated up-dir-dclick)
        SwingUtilities.invokeLater(new ClearSelectionOnUp(this));
      } else if (FileUtils.isFolder(file, false)) {
        // try to open it if it's a directory
        owner.navigator.navigate(file);
        // clear the table selection
        SwingUtilities.invokeLater(new ClearSelectionOnOpen(this));
      }
    }
  }
}
