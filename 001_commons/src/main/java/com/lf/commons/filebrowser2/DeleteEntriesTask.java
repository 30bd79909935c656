/*
 * Runs the owner controller's deletion of the selected file table entries as a Runnable.
 */
package com.lf.commons.filebrowser2;

class DeleteEntriesTask implements Runnable {
  final FileBrowserController owner;
  DeleteEntriesTask(FileBrowserController owner) {
    this.owner = owner;
  }
  public void run() {
    owner.deleteSelectedEntries();
  }
}
