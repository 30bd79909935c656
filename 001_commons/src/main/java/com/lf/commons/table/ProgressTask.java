package com.lf.commons.table;

import com.lf.commons.ui.CancellableTask;
import com.lf.commons.ui.WorkerTask;

import java.awt.event.ActionListener;

/**
 * Runs a cancellable job in the background while the panel shows progress and its controls are
 * disabled.
 */
class ProgressTask extends WorkerTask {

  private ActionListener cancelListener = null;
  private Thread monitorThread = null;
  final CancellableTask work;
  final TablePanelController owner;

  ProgressTask(TablePanelController owner, int taskType,
      CancellableTask worker) {
    super(taskType);
    this.owner = owner;
    this.work = worker;
  }

  @Override
  public Object doInBackground() {
    // Run the task
    try {
      // Check whether the progress can be measured
      boolean indeterminate = this.work.isIndeterminate();

      // Disable all the components
      this.owner.tablePanel.disableComponents();

      // Show progressPanel
      this.owner.tablePanel.progressPanel.setVisible(true);
      this.owner.tablePanel.progressBar.setEnabled(true);
      this.owner.tablePanel.progressBar.setStringPainted(true);
      if (indeterminate)
        this.owner.tablePanel.progressBar.setString(" ");
      this.owner.tablePanel.progressBar.setIndeterminate(indeterminate);
      // The cancel button appears only when paging is on, so non-paged jobs cannot be cancelled.
      this.owner.tablePanel.cancelButton.setVisible(this.owner.tablePanel.pagingEnabled);
      this.owner.tablePanel.cancelButton.setEnabled(this.owner.tablePanel.pagingEnabled);

      // User can cancel the lengthy task
      if (this.owner.tablePanel.pagingEnabled) {
        this.cancelListener = new CancelListener(this);
        this.owner.tablePanel.cancelButton
            .addActionListener(this.cancelListener);
      }

      // Create and start the monitor thread
      if (!indeterminate) {
        monitorThread = new Thread(new ProgressUpdater(this),
            "[commons] TablePanel Monitor");
        monitorThread.start();
      }

      // Run the task
      work.run();
    } catch (Exception ex) {
      // Do not show anything here
    }
    // Return
    return null;
  }

  // Overridden to enable components
  @Override
  public void done() {
    // Stop the monitor thread
    if (!this.work.isIndeterminate())
      try {
        monitorThread.interrupt();
      } catch (Exception ignore) {
      }
    // Enable buttons and text field
    this.owner.tablePanel.enableComponents();
    // Remove the cancel listener
    this.owner.tablePanel.cancelButton.removeActionListener(this.cancelListener);
    // Set its visibility
    this.owner.tablePanel.progressPanel.setVisible(false);
    this.owner.tablePanel.progressBar.setIndeterminate(false);
  }
}
