/*
 * Cancels the running ProgressTask when the panel's cancel button is clicked, and first detaches
 * itself so that later clicks no longer reach this listener.
 */
package com.lf.commons.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {

  final ProgressTask task;

  CancelListener(ProgressTask task) {
    this.task = task;
  }

  public void actionPerformed(final ActionEvent event) {
    // Set the cancellation flag
    try {
      task.owner.tablePanel.cancelButton.removeActionListener(this);
      task.work.setCancelled(true);
    } catch (Exception ex) {
      // Ignore
    }
  }
}
