/*
 * Event-thread step posted by RefreshFolderTask that navigates the owner's navigator to the task's
 * file.
 */
package com.lf.commons.ui.filebrowser;

/**
 * Helper class.
 * 
 */
class NavigateTask implements Runnable {
  final RefreshFolderTask task;

  NavigateTask(RefreshFolderTask task) {
    this.task = task;
  }

  public void run() {
    task.owner.navigator.navigate(task.file);
  }
}
