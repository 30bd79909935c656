/*
 * Default table model whose edit permission per cell comes from a fixed per-column flag array;
 * DigestTablePanel uses it as the one-empty-row placeholder model.
 */
package com.lf.digester.check.ui;

import javax.swing.table.DefaultTableModel;

class DigestEditTableModel extends DefaultTableModel {

  final DigestTablePanel owner;

  /**
   * Indexed by column: only columns 3 and 4 are editable, and any column index of 6 or more throws
   * ArrayIndexOutOfBoundsException.
   */
  boolean[] editable = new boolean[]{
      false, false, false, true, true, false
  };

  DigestEditTableModel(DigestTablePanel owner, Object[][] data, Object[] columnNames) {
    super(data, columnNames);
    this.owner = owner;
  }

  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return editable[columnIndex];
  }

}
