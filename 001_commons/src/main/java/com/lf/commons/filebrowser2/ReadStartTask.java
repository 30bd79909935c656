/*
 * Puts the panel into the same busy state as the table variant before a read: everything but the
 * status panel disabled, a wait cursor, an indeterminate progress card and a reading message.
 * Unlike ReadStartTableTask, it takes the folder as a ready string and puts it into the message
 * unchanged, and it leaves the file table's rows untouched.
 */
package com.lf.commons.filebrowser2;

import java.awt.CardLayout;
import java.awt.Cursor;

import com.lf.commons.core.Messages;
import com.lf.commons.ui.AlignmentUtils;
import com.lf.commons.ui.ProgressTask;

class ReadStartTask implements Runnable {
  final ProgressTask progress;
  final FileBrowserController owner;
  final String folder;
  ReadStartTask(FileBrowserController owner, ProgressTask progress, String folder) {
    this.owner = owner;
    this.progress = progress;
    this.folder = folder;
  }
  public void run() {
    try {
      // recursive component disabling, the status panel stays enabled
      AlignmentUtils.setEnabledRecursive(owner.panel, false);
      owner.panel.setEnabled(true);
      AlignmentUtils.setEnabledRecursive(owner.panel.statusPanel, true);
      owner.panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      progress.start();
      progress.getProgressBar().setIndeterminate(true);
      ((CardLayout)owner.panel.cardPanel.getLayout()).show(owner.panel.cardPanel, "progress");
      String baseText = Messages.getFormattedString(FileBrowserController.class, "MSG_READING", new String[] {"(%dir%)"}, new String[] {folder});
      owner.panel.statusPanel.setStatusText(baseText);
      owner.panel.statusDisplay.setValue(null);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
