/*
 * Read-only table model that serves column names, classes and cells from the owning ReportPanel's
 * columnNames, columnClasses and rows arrays, reading them afresh on every call, so a replaced
 * array shows once the table gets a change event.
 */
package com.lf.digester.check.ui;

import javax.swing.table.AbstractTableModel;

class ReportTableModel extends AbstractTableModel {

   final ReportPanel owner;

   ReportTableModel(ReportPanel owner) {
      super();
      this.owner = owner;
   }

   public int getColumnCount() {
      return owner.columnNames.length;
   }

   public String getColumnName(int column) {
      return owner.columnNames[column];
   }

   public Class getColumnClass(int column) {
      return owner.columnClasses[column];
   }

   public int getRowCount() {
      return owner.rows.length;
   }

   @Override
   public Object getValueAt(int row, int column) {
      return owner.rows[row][column];
   }

}
