/*
 * Read-only table model that serves column names, classes and cells from the owning ReportPanel's
 * detailColumnNames, detailColumnClasses and detailRows arrays, reading them afresh on every call,
 * so a replaced array shows once the table gets a change event.
 */
package com.lf.digester.check.ui;

import javax.swing.table.AbstractTableModel;

class DetailTableModel extends AbstractTableModel {

   final ReportPanel owner;

   DetailTableModel(ReportPanel owner) {
      super();
      this.owner = owner;
   }

   public int getColumnCount() {
      return owner.detailColumnNames.length;
   }

   public String getColumnName(int column) {
      return owner.detailColumnNames[column];
   }

   public Class getColumnClass(int column) {
      return owner.detailColumnClasses[column];
   }

   public int getRowCount() {
      return owner.detailRows.length;
   }

   @Override
   public Object getValueAt(int row, int column) {
      return owner.detailRows[row][column];
   }

}
