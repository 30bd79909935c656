/*
 * Polls the task's progress every 100 ms and copies it into the progress bar as "position /
 * maximum".
 */
package com.lf.commons.table;

class ProgressUpdater
 implements Runnable {
 // variables
 final ProgressTask owner;
 // constructor
 ProgressUpdater(ProgressTask task) {
 	this.owner=task;
 }
 // public
 @Override
 public void run() {
  try {
   while (true) {
    int position=owner.work.getProgress();
    int maximum=owner.owner.tablePanel.progressBar.getMaximum();
    owner.owner.tablePanel.progressBar.setValue(position);
    owner.owner.tablePanel.progressBar.setString(position+" / "+maximum);
    // The only way out of the loop is an exception, such as being interrupted while sleeping.
    Thread.sleep(100L);
   }
  } catch (Exception e) {}
 }
}
