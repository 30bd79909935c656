package com.lf.commons.table;

import com.lf.commons.core.Messages;
import com.lf.commons.ui.CancellableTask;
import com.lf.commons.ui.status.StatusType;

import java.util.Hashtable;

import javax.swing.table.TableCellRenderer;

class FilterTask
 extends CancellableTask {
 // variables
 final TablePanelController owner;
 final String operator;
 // constructor
 FilterTask(TablePanelController panelOwner,String operator) {
  this.owner=panelOwner; this.operator=operator;
 }
 // public
 @Override
 @SuppressWarnings("hiding")
 public void run() {
  Constraint constraint=null;
  Object[][] filteredRows=null;

  // Values count matching constrained columns per row; rows with no match are never added.
  Hashtable<Integer,Integer> rows=new Hashtable<Integer,Integer>(0); // row index => number of satisfied constraints
  boolean andFilter=operator.equals("AND");
  boolean xorFilter=operator.equals("XOR"); // exclusive OR
  try {
   // determine columns to process
   ColumnDef[] columns=owner.tablePanel.visibleColumns; int relevant=0;
   for (int c=0;c<columns.length;c++) {
    // Result unused; the loop only counts constrained columns.
    owner.tablePanel.getColumnIndex(columns[c].key);
    Constraint constraintCheck=owner.tablePanel.getColumnFilterModel(columns[c].key);
    if (constraintCheck!=null) relevant++;
   }
   // Progress covers only constrained columns, for example 2 constrained columns by 100 rows gives
   // 200.
   owner.tablePanel.progressBar.setMaximum(relevant*owner.tablePanel.allData.length);
   // for each column, check if matching constraint exists
   int satisfy=0; // count relevant constraints across columns
   for (int c=0;c<columns.length;c++) {
    int column=owner.tablePanel.getColumnIndex(columns[c].key); // index w.r.t. all columns
    constraint=owner.tablePanel.getColumnFilterModel(columns[c].key); // constraint defined for this column?
    if (constraint!=null) {
     // Counted even when no cell of the column matches; the AND check needs every constrained
     // column.
     satisfy++; // increase relevant constraints count
     ConstraintMatcher columnMatcher=owner.tablePanel.getColumnMatcher(columns[c].key); // get column-bound renderer, if any
     if (columnMatcher!=null) {
      for (int r=0;r<owner.tablePanel.allData.length;r++) {
       Object cellValue=owner.tablePanel.allData[r][column];
       completed++; // update progress bar
       if (cellValue!=null) { // ignore null values
        boolean matches=columnMatcher.satisfiesConstraint(constraint,cellValue); // check value
        if (matches) { // column value satisfies constraint
         Integer matched=rows.get(r);
         if (matched==null) matched=0;
         rows.put(r,matched+1); // row index and number of matched cells so far
        }
        if (super.isCancelled()) throw new InterruptedException();
       }
      }
     } else { // use default renderer
      for (int r=0;r<owner.tablePanel.allData.length;r++) {
       Object cellValue=owner.tablePanel.allData[r][column];
       completed++; // update progress bar
       if (cellValue!=null) { // ignore null values
        TableCellRenderer defaultRenderer=owner.tablePanel.rendererRegistry.getRenderer(cellValue.getClass().getName()); // get renderer class for value
        // Values whose class renderer is no ConstraintMatcher can never satisfy the constraint.
        if (defaultRenderer instanceof ConstraintMatcher) {
         ConstraintMatcher defaultMatcher=(ConstraintMatcher)defaultRenderer;
         if (defaultMatcher.satisfiesConstraint(constraint,cellValue)) { // do constraint matching
          Integer matched=rows.get(r);
          if (matched==null) matched=0;
          rows.put(r,matched+1); // row index and number of matched cells so far
         }
        }
        if (super.isCancelled()) throw new InterruptedException();
       }
      }
     }
    } // NOTE: Do not need to update progress bar here, since already done by above code
   }
   // AND: keep rows satisfying every relevant constraint; XOR: keep rows satisfying exactly one
   if (andFilter) {
    for (int r=0;r<owner.tablePanel.allData.length;r++) {
     // Here satisfy is the number of constrained columns; a row with 2 of 3 matches is dropped.
     if (rows.containsKey(r)) if (rows.get(r)!=satisfy) rows.remove(r);
    }
   } else if (xorFilter) {
    for (int r=0;r<owner.tablePanel.allData.length;r++) {
     // Only rows matching exactly one constrained column remain; for any other operator every row
     // with at least one match remains.
     if (rows.containsKey(r)) if (rows.get(r)!=1) rows.remove(r);
    }
   }
   // filter table rows; fetch relevant rows only
   int index=0; filteredRows=new Object[rows.size()][owner.tablePanel.columns.length];
   for (int r=0;r<owner.tablePanel.allData.length;r++) {
    if (rows.containsKey(r)) { // this is an integer index
     System.arraycopy(owner.tablePanel.allData[r],0,filteredRows[index],0,owner.tablePanel.columns.length);
     index++;
    }
   }
   owner.tablePanel.setFilteredData(filteredRows); // now, set as filtered
   // finished
   if (owner.tablePanel.statusBar!=null) {
    String text=null;
    if (filteredRows.length==0) text=Messages.getString(TablePanelController.class,"FOUND_NONE");
    else {
     if (filteredRows.length==1) text=Messages.getString(TablePanelController.class,"FOUND_SINGLE");
     else text=Messages.getString(TablePanelController.class,"FOUND_MULTI");
     text=text.replaceAll("(%count%)",String.valueOf(filteredRows.length)); // number
    }
    owner.tablePanel.statusBar.showStatus(text,StatusType.INFO,10000);
   }
  } catch (Exception e) {
   if (e.getClass().getName().equals("java.lang.InterruptedException")) {
    if (owner.tablePanel.statusBar!=null) {
     String text=Messages.getString(TablePanelController.class,"FILTER_CANCELLED");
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
  return false;
 }
}
