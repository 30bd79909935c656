/*
 * Searches the loaded rows across the visible columns, or across all columns when the
 * invisible-columns box is checked, using renderers as matchers. A column with a TableView custom
 * renderer uses it for every cell. A column with no custom renderer picks a renderer for each
 * value's type, falling back to the String renderer when there is none. A column with any other
 * custom renderer is skipped. Matching values go into knownKeys, matching rows are copied in their
 * original order to setSearchedData, and the status bar reports the counts.
 */
package com.lf.commons.table;

import com.lf.commons.core.Messages;
import com.lf.commons.render.types.StringCellRenderer;
import com.lf.commons.ui.CancellableTask;
import com.lf.commons.ui.status.StatusType;

import java.util.Hashtable;

import javax.swing.table.TableCellRenderer;

class SearchTask
 extends CancellableTask {
 // variables
 final TablePanelController owner;
 // constructor
 SearchTask(TablePanelController panelOwner) {
  this.owner=panelOwner;
 }
 // public
 @Override
 @SuppressWarnings("hiding")
 public void run() {
  // These count matching cells, not rows: a row that matches in two columns adds 2, so the
  // reported count can exceed the number of result rows.
  int matched=0; int matchedInvisible=0;
  Object[][] matchedRows=null;
  ColumnDef[] columns=null;
  // Keying by row index means a row that matches in several columns is kept once.
  Hashtable<Integer,Integer> rows=new Hashtable<Integer,Integer>(0); // row indexes of matched rows
  try {
   // determine columns to process
   boolean includeInvisible=owner.tablePanel.searchBox.collectValues().getBoolean("checkBoxInvisible");
   // knownKeys is emptied on each search and then maps each matching value to itself.
   owner.tablePanel.knownKeys.clear();
   columns=includeInvisible?owner.tablePanel.columns:owner.tablePanel.visibleColumns;
   // For example, 4 columns and 250 rows give a maximum of 1000; each column adds one step per
   // row, including null cells, so completed reaches this maximum.
   owner.tablePanel.progressBar.setMaximum(columns.length*owner.tablePanel.allData.length);
   // for each column, check if value is either TableView or custom renderer and treat accordingly
   for (int c=0;c<columns.length;c++) {
    TableCellRenderer renderer=null;
    int column=owner.tablePanel.getColumnIndex(columns[c].key); // index w.r.t. all columns
    // The column-bound renderer takes priority, and only when it is absent is the renderer chosen
    // per cell type.
    renderer=owner.tablePanel.rendererRegistry.getCustomRenderer(columns[c].key); // column-bound renderer; before default renderer!
    if (renderer instanceof TableView) {
     TableView tableView=(TableView)renderer;
     for (int r=0;r<owner.tablePanel.allData.length;r++) {
      Object cellValue=owner.tablePanel.allData[r][column];
      completed++; // update progress bar
      if (cellValue!=null) {
       if (tableView.accepts(cellValue)) { // check against filter etc.
        owner.tablePanel.knownKeys.put(cellValue,cellValue);
        rows.put(r,r); // row index
        matched++; // increase count
        if (!columns[c].visible) matchedInvisible++; // update count
       }
       if (super.isCancelled()) throw new InterruptedException();
      }
     }
    } else if (renderer==null) {
     for (int r=0;r<owner.tablePanel.allData.length;r++) { // iterate through all rows
      Object cellValue=owner.tablePanel.allData[r][column];
      completed++; // update progress bar
      if (cellValue!=null) { // ignore null values
       // The renderer depends on the class of each value, so it can change from cell to cell.
       renderer=owner.tablePanel.rendererRegistry.getRenderer(cellValue.getClass().getName()); // get renderer; check against filter etc.
       if (renderer instanceof TableView) {
        TableView tableView=(TableView)renderer;
        if (tableView.accepts(cellValue)) {
         owner.tablePanel.knownKeys.put(cellValue,cellValue);
         rows.put(r,r); // index
         matched++; // increase count
         if (!columns[c].visible) matchedInvisible++; // update count
        }
       } else if (renderer==null) {
        // When no renderer is registered for the value's type, the value is matched with the
        // String renderer; other non-TableView renderers skip the cell.
        StringCellRenderer stringRenderer=(StringCellRenderer)owner.tablePanel.rendererRegistry.getRenderer(String.class);
        if (stringRenderer.accepts(cellValue)) {
         owner.tablePanel.knownKeys.put(cellValue,cellValue);
         rows.put(r,r); // row index
         matched++; // increase count
         if (!columns[c].visible) matchedInvisible++; // update count
        }
       }
       // Cancellation is checked once per non-null cell.
       if (super.isCancelled()) throw new InterruptedException();
      }
     }
    } else completed+=owner.tablePanel.allData.length; // other renderer; do not check cell values
   }
   // filter table rows; fetch relevant rows only
   int index=0; matchedRows=new Object[rows.size()][owner.tablePanel.columns.length];
   // Rows are copied in ascending original order, each with the full column count.
   for (int r=0;r<owner.tablePanel.allData.length;r++) {
    if (rows.containsKey(r)) { // this is an integer index
     System.arraycopy(owner.tablePanel.allData[r],0,matchedRows[index],0,owner.tablePanel.columns.length);
     index++;
    }
   }
   owner.tablePanel.setSearchedData(matchedRows);
   // finished
   if (owner.tablePanel.statusBar!=null) {
    String text=null;
    if (matched==0) text=Messages.getString(TablePanelController.class,"FOUND_NONE");
    else {
     if (matched==1) {
      text=Messages.getString(TablePanelController.class,"FOUND_SINGLE");
      // The invisible-match note is added for a single match only when that match lies in a hidden
      // column.
      if (matchedInvisible==1) text+=Messages.getString(TablePanelController.class,"FOUND_INVISIBLE_SINGLE");
     } else { // > 1
      text=Messages.getString(TablePanelController.class,"FOUND_MULTI");
      if (matchedInvisible>=1) text+=Messages.getString(TablePanelController.class,"FOUND_INVISIBLE_MULTI");
     }
     // The placeholders contain no regex metacharacters, so replaceAll substitutes them literally.
     text=text.replaceAll("(%count%)",String.valueOf(matched)); // number
     text=text.replaceAll("(%invisible%)",String.valueOf(matchedInvisible)); // number
    }
    owner.tablePanel.statusBar.showStatus(text,StatusType.INFO,10000);
   }
  } catch (Exception e) {
   if (e.getClass().getName().equals("java.lang.InterruptedException")) {
    if (owner.tablePanel.statusBar!=null) {
     String text=Messages.getString(TablePanelController.class,"SEARCH_CANCELLED");
     owner.tablePanel.statusBar.showStatus(text,StatusType.INFO,5000);
    }
    return;
   }
   if (owner.tablePanel.statusBar!=null) {
    String text=Messages.getString(TablePanelController.class,"UNEXPECTED_ERROR");
    owner.tablePanel.statusBar.showStatus(text,StatusType.ERROR,10000);
    e.printStackTrace();
   }
   return;
  } finally {
   rows.clear();
  }
 }
 @Override
 public boolean isIndeterminate() {
  // The progress maximum is set exactly, so progress is always determinate.
  return false;
 }
}
