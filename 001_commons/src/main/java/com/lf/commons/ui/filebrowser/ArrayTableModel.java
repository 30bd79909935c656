package com.lf.commons.ui.filebrowser;

import javax.swing.table.AbstractTableModel;

/**
 * Table model backed by the column and row arrays of a file browser panel.
 */
class ArrayTableModel extends AbstractTableModel {
  final FileBrowserPanel owner;

  /**
   * Reads the owner's arrays on every call, so replacing them on the owner changes what the table
   * shows without a new model.
   */
  ArrayTableModel(FileBrowserPanel owner) {
    this.owner = owner;
  }

  public int getColumnCount() {
    return owner.columnNames.length;
  }

  public String getColumnName(int index) {
    return owner.columnNames[index];
  }

  public Class getColumnClass(int index) {
    return owner.columnClasses[index];
  }

  public int getRowCount() {
    return owner.rowData.length;
  }

  /**
   * Row and column must be within rowData; the array bounds are the only check.
   */
  public Object getValueAt(int row, int column) {
    return owner.rowData[row][column];
  }
}
