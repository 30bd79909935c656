package com.lf.commons.table;

class RefreshTask
 implements Runnable {
 // variables
 final LoadTask owner;
 // constructor
 RefreshTask(LoadTask task) {
  this.owner=task;
 }
 // public
 @Override
 public void run() {
  // Runs on the event thread; the table is refreshed before the row count and button states, which
  // read it.
  owner.owner.tablePanel.refreshTable();
  owner.owner.tablePanel.updateStatusLabels(); // update row count in UI
  owner.owner.updateButtonStates(); // update button states
 }
}
