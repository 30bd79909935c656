/*
 * Puts the panel into its busy state before a folder is read for the file table: it disables
 * everything but the status panel, shows a wait cursor and an indeterminate progress card, and
 * shows a reading message with the folder's decoded URI. It also empties the table by replacing
 * the panel's row data with a zero-row array and telling the model that the data changed.
 */
package com.lf.commons.filebrowser2;

import java.awt.CardLayout;
import java.awt.Cursor;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.connection.FileUtils;
import com.lf.commons.core.Messages;
import com.lf.commons.ui.AlignmentUtils;
import com.lf.commons.ui.ProgressTask;

class ReadStartTableTask implements Runnable {
  final ProgressTask progress;
  final FileObject folder;
  final FileBrowserController owner;
  ReadStartTableTask(FileBrowserController owner, ProgressTask progress, FileObject folder) {
    this.owner = owner;
    this.progress = progress;
    this.folder = folder;
  }
  public void run() {
    try {
      // recursive component disabling, the status panel stays enabled
      AlignmentUtils.setEnabledRecursive(owner.panel, false);
      // Re-enables the panel container itself, which the recursive call above disabled, while its
      // other children stay disabled.
      owner.panel.setEnabled(true);
      AlignmentUtils.setEnabledRecursive(owner.panel.statusPanel, true);
      owner.panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      progress.start();
      progress.getProgressBar().setIndeterminate(true);
      ((CardLayout)owner.panel.cardPanel.getLayout()).show(owner.panel.cardPanel, "progress");
      String baseText = Messages.getFormattedString(FileBrowserController.class, "MSG_READING", new String[] {"(%dir%)"}, new String[] {FileUtils.getDecodedFriendlyUri(folder, owner.panel.peer)});
      owner.panel.statusPanel.setStatusText(baseText);
      owner.panel.statusDisplay.setValue(null);
      
      // remove all rows from the table, keeping the number of columns
      owner.panel.rowData = new Object[0][owner.panel.columnNames.length];
      ((AbstractTableModel)owner.panel.tableFiles.getModel()).fireTableDataChanged();
      owner.panel.tableFiles.invalidate();
      owner.panel.tableFiles.repaint();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
