/*
 * DefaultTableModel whose editable flags lock the first column and allow edits in the next four.
 */
package com.lf.commons.ui.filebrowser;

import javax.swing.table.DefaultTableModel;

class EditableTableModel extends DefaultTableModel {
  boolean[] editable = { false, true, true, true, true};
  final FileBrowserPanel owner;

  EditableTableModel(FileBrowserPanel owner, Object[][] items, Object[] columns) {
    super(items, columns);
    this.owner = owner;
  }

  /**
   * A column index of five or more throws ArrayIndexOutOfBoundsException.
   */
  public boolean isCellEditable(int row, int col) {
    return editable[col];
  }
}
