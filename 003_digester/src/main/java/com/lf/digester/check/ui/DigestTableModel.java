/*
 * Read-only model over the owning DigestTablePanel's columnNames, columnClasses and rows arrays,
 * read afresh on every call; refreshRows replaces rows and then fires a data-changed event so the
 * table picks up the new array.
 */
package com.lf.digester.check.ui;

import javax.swing.table.AbstractTableModel;

class DigestTableModel extends AbstractTableModel {

  final DigestTablePanel owner;
  
  DigestTableModel(DigestTablePanel owner) {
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
