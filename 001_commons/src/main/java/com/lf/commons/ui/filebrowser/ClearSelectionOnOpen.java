package com.lf.commons.ui.filebrowser;

/**
 * Helper class.
 * 
 */
class ClearSelectionOnFile implements Runnable {
  final FileRowMouseListener listener;

  ClearSelectionOnFile(FileRowMouseListener listener) {
    this.listener = listener;
  }

  public void run() {
    listener.owner.table.clearSelection();
  }
}
