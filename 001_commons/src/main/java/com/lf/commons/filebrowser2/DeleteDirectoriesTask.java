/*
 * Runs the owner controller's deletion of the selected tree directories as a Runnable.
 */
package com.lf.commons.filebrowser2;

class DeleteDirectoriesTask implements Runnable {
  final FileBrowserController owner;
  DeleteDirectoriesTask(FileBrowserController owner) {
    this.owner = owner;
  }
  public void run() {
    owner.deleteSelectedDirectories();
  }
}
