/*
 * Runnable that puts the given model into the owning DigestTablePanel's table; the panel's
 * constructor runs it directly on the event thread, or through invokeAndWait from any other
 * thread.
 */
package com.lf.digester.check.ui;

import javax.swing.table.TableModel;

class DigestTableModelSetter implements Runnable {

  final DigestTablePanel owner;
  final TableModel model;
  
  DigestTableModelSetter(DigestTablePanel owner, TableModel model) {
    super();
    this.owner = owner;
    this.model = model;
  }
  
  public void run() {
    owner.table.setModel(model);
  }
  
}
