/*
 * Undoes the busy state set when a read starts: re-enables the panel, swaps the progress card back
 * to the label, stops the progress, clears the status text, restores the cursor, then clears the
 * owner's current task before recomputing button states.
 */
package com.lf.commons.filebrowser2;

import java.awt.CardLayout;
import java.awt.Cursor;

import com.lf.commons.ui.AlignmentUtils;
import com.lf.commons.ui.ProgressTask;

class ReadDoneTask implements Runnable {
  final ProgressTask progress;
  final FileBrowserController owner;
  ReadDoneTask(FileBrowserController owner, ProgressTask progress) {
    this.owner = owner;
    this.progress = progress;
  }
  public void run() {
    // recursive component enabling
    AlignmentUtils.setEnabledRecursive(owner.panel, true);
    
    progress.getProgressBar().setIndeterminate(false);
    ((CardLayout)owner.panel.cardPanel.getLayout()).show(owner.panel.cardPanel, "label");
    progress.stop();
    owner.panel.statusPanel.setStatusText(null);
    owner.panel.statusDisplay.setValue(null);
    owner.panel.setCursor(Cursor.getDefaultCursor());
    owner.updateFocusedComponent();
    owner.updateStatusBar();
    owner.currentTask = null;
    owner.updateButtonStates();
  }
}
