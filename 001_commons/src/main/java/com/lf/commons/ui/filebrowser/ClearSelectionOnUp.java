package com.lf.commons.ui.filebrowser;

/**
 * Helper class.
 * 
 */
class ClearSelectionOnDirectory implements Runnable {
  final FileRowMouseListener listener;

  ClearSelectionOnDirectory(FileRowMouseListener listener) {
    this.listener = listener;
  }

  public void run() {
    listener.owner.table.clearSelection();
  }
}
