package com.lf.commons.ui.filebrowser;

import javax.swing.table.TableModel;

/**
 * Sets a model into the table of a file browser panel.
 */
class TableModelUpdater implements Runnable {
  final TableModel model;
  final FileBrowserPanel owner;

  TableModelUpdater(FileBrowserPanel owner, TableModel model) {
    this.owner = owner;
    this.model = model;
  }

  /**
   * Swing models should be replaced on the event thread, which is why this is a Runnable.
   */
  public void run() {
    owner.table.setModel(model);
  }
}
