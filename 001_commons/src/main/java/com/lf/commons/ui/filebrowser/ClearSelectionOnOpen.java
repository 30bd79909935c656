/*
 * Clears the owner's table selection; FileRowMouseListener posts it after a double-click opens a
 * folder.
 */
package com.lf.commons.ui.filebrowser;

/**
 * Helper class.
 * 
 */
class ClearSelectionOnOpen implements Runnable {
  final FileRowMouseListener listener;

  ClearSelectionOnOpen(FileRowMouseListener listener) {
    this.listener = listener;
  }

  public void run() {
    listener.owner.table.clearSelection();
  }
}
