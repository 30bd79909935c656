/*
 * Clears the owner's table selection; posted after a double-click on the root-file row moves up.
 */
package com.lf.commons.ui.filebrowser;

/**
 * Helper class.
 * 
 */
class ClearSelectionOnUp implements Runnable {
  final FileRowMouseListener listener;

  ClearSelectionOnUp(FileRowMouseListener listener) {
    this.listener = listener;
  }

  public void run() {
    listener.owner.table.clearSelection();
  }
}
