/*
 * Runnable that installs the given model into the owning ReportPanel's detailTable when run, so
 * the swap can be queued onto the Swing event thread.
 */
package com.lf.digester.check.ui;

import javax.swing.table.TableModel;

class DetailTableModelSetter implements Runnable  {

   final ReportPanel owner;
   final TableModel model;

   DetailTableModelSetter(ReportPanel owner, TableModel model) {
      super();
      this.owner = owner;
      this.model = model;
   }

   public void run() {
      owner.detailTable.setModel(model);
   }

}
