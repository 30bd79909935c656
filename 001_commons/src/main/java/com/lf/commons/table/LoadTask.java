/*
 * Loads table rows from the panel's data source on a background thread and appends them to
 * allData. It follows one of four paths depending on whether all rows are shown and whether a
 * first load has happened (ready). On a first load it counts the rows, where -1 marks an unknown
 * total. After a fetch it updates the navigation counts, resets the selection flags, schedules a
 * table refresh on the event thread through RefreshTask and notifies the change listeners.
 * Progress, the indeterminate state and pausing are delegated to the data source.
 */
package com.lf.commons.table;

import com.lf.commons.core.Messages;
import com.lf.commons.ui.CancellableTask;
import com.lf.commons.ui.status.StatusType;

import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class LoadTask
 extends CancellableTask {
 // variables
 final TablePanelController owner;
 // constructor
 LoadTask(TablePanelController panelOwner) {
  this.owner=panelOwner;
 }
 // public
 @Override
 @SuppressWarnings("hiding")
 public void run() {
  Object[][] rows=null;
  // This holds the number of rows requested, or -1 for an open-ended range, and is compared later
  // with the rows actually returned to detect the end of data whose total is unknown.
  int requestLength=0;
  try {
   if (owner.tablePanel.statusBar!=null) {
    String text=Messages.getString(TablePanelController.class,"LOAD_RUNNING");
    owner.tablePanel.statusBar.showStatus(text,StatusType.RUNNING);
   }
   boolean wholeRange=owner.tablePanel.navigation.isShowAll();
   // A full load covers the show-all mode or the very first load, and its navigation counts
   // restart at zero.
   boolean fullLoad=wholeRange||(!owner.tablePanel.ready);
   int position=owner.tablePanel.navigation.getCurrentPage();
   if (fullLoad) {
    owner.tablePanel.navigation.setCounts(0,0);
   }
   if (wholeRange) {
    if (!owner.tablePanel.ready) {
     // get total number of rows
     owner.totalRows=owner.tablePanel.dataSource.countRows();
     // A count of -1 means the source cannot tell its size, so navigation is marked unbounded.
     owner.tablePanel.navigation.setUnbounded(owner.totalRows==-1); // flag as unknown
     // check for edge cases
     if (owner.totalRows==0) { // no rows at all
      if (owner.tablePanel.statusBar!=null) {
       String text=Messages.getString(TablePanelController.class,"LOAD_NO_ROWS");
       owner.tablePanel.statusBar.showStatus(text,StatusType.INFO,5000);
      }
      // ready is set even when there are no rows, so later loads take the else branches; returning
      // here also skips the refresh and the listeners.
      owner.tablePanel.ready=true; return;
     } else if (owner.totalRows!=-1) owner.tablePanel.progressBar.setMaximum(owner.totalRows);
     // fetch rows
     rows=owner.tablePanel.dataSource.getRows(1,owner.totalRows);
     requestLength=owner.totalRows;
    } else {
     // Once ready, show-all mode loads the range worked out from the current page.
     int[] range=owner.getNewSelectionRangeFor(position);
     owner.tablePanel.progressBar.setMaximum(range[1]-range[0]+1);
     rows=owner.tablePanel.dataSource.getRows(range[0],range[1]);
     if (range[1]==-1) requestLength=-1;
     else requestLength=range[1]-range[0]+1;
    }
   } else {
    if (!owner.tablePanel.ready) {
     // get total number of rows
     owner.totalRows=owner.tablePanel.dataSource.countRows();
     owner.tablePanel.navigation.setUnbounded(owner.totalRows==-1); // flag as unknown
     // check for edge cases
     if (owner.totalRows==0) { // no rows
      if (owner.tablePanel.statusBar!=null) {
       String text=Messages.getString(TablePanelController.class,"LOAD_NO_ROWS");
       owner.tablePanel.statusBar.showStatus(text,StatusType.INFO,5000);
      }
      owner.tablePanel.ready=true; return;
     }
     // ensure that we only load one page for the first time
     int rowCount=owner.tablePanel.navigation.getPageSize();
     // For example, a page size of 50 and a total of 20 load 20 rows, while an unknown total loads
     // 50.
     if (owner.totalRows!=-1) rowCount=Math.min(rowCount,owner.totalRows);
     owner.tablePanel.progressBar.setMaximum(rowCount); // number of rows to load
     rows=owner.tablePanel.dataSource.getRows(1,rowCount); // fetch only one page of rows
     requestLength=rowCount;
    } else {
     int[] range=owner.getNewSelectionRange();
     // An open end (-1) leaves the progress maximum unchanged.
     if (range[1]!=-1) owner.tablePanel.progressBar.setMaximum(range[1]-range[0]+1);
     rows=owner.tablePanel.dataSource.getRows(range[0],range[1]); // fetch new page
     if (range[1]==-1) requestLength=-1;
     else requestLength=range[1]-range[0]+1;
    }
   }
   // ready is set before the cancellation check, so a cancelled first load still counts as done.
   owner.tablePanel.ready=true;
   // Cancellation is checked only here, after the fetch, and the fetched rows are then discarded.
   if (super.isCancelled()) throw new InterruptedException();
   // A null result means the fetch failed; ready stays true.
   if (rows==null) {
    if (owner.tablePanel.statusBar!=null) {
     String text=Messages.getString(TablePanelController.class,"LOAD_ERROR");
     owner.tablePanel.statusBar.showStatus(text,StatusType.ERROR,10000);
    }
    return;
   } else if (rows.length==0) {
    if (!owner.tablePanel.navigation.isShowAll()&&owner.totalRows==-1) {
     // An empty page with an unknown total means the end of data has been reached, so navigation
     // becomes bounded.
     if (rows.length<requestLength||requestLength==-1) owner.tablePanel.navigation.setUnbounded(false); // not enough rows => now definitely known!
    }
    owner.totalRows=owner.tablePanel.allData.length;
    if (owner.tablePanel.statusBar!=null) {
     String text=Messages.getString(TablePanelController.class,"LOAD_NO_ROWS");
     owner.tablePanel.statusBar.showStatus(text,StatusType.INFO,5000);
    }
    return;
   }
   // update current rows
   Object[][] allRowsNew=new Object[owner.tablePanel.allData.length+rows.length][rows[0].length];
   System.arraycopy(owner.tablePanel.allData,0,allRowsNew,0,owner.tablePanel.allData.length);
   System.arraycopy(rows,0,allRowsNew,owner.tablePanel.allData.length,rows.length); // new rows attached at end
   // Both fields point to the same combined array, which replaces any earlier filtered or searched
   // view.
   owner.tablePanel.data=allRowsNew; owner.tablePanel.allData=allRowsNew; // rows and allRows point to the same object
   if (owner.totalRows==-1) { // total not known!
    // When the returned count differs from the request, or the request was open-ended, the end is
    // known; for example, a 50-row request that returns 20 rows after 100 already loaded makes the
    // total 120.
    if (rows.length>requestLength||rows.length<requestLength||requestLength==-1) {
     owner.tablePanel.navigation.setUnbounded(false);
     owner.totalRows=owner.tablePanel.allData.length;
    }
    owner.tablePanel.navigation.setCounts(allRowsNew.length,allRowsNew.length);
    // After a short page the view moves to the last page, so it stays at the end of the data.
    if (rows.length<requestLength||requestLength==-1) owner.tablePanel.navigation.setCurrentPage(owner.tablePanel.navigation.getLastPage()); // remain at the end
   } else if (fullLoad) {
    owner.tablePanel.navigation.setCounts(owner.totalRows,owner.totalRows);
   }
   // There is one selection flag per loaded row, so earlier selections are dropped.
   owner.tablePanel.selectedFlags=new boolean[allRowsNew.length];
   // RefreshTask updates the table and buttons on the event thread, while the listeners below run
   // on this worker thread.
   SwingUtilities.invokeLater(new RefreshTask(this)); // runs on AWT event queue
   if (owner.tablePanel.statusBar!=null) owner.tablePanel.statusBar.setMessage(""); // empty status bar
   // Iteration happens under the Vector's lock, so the listener list cannot change mid-loop.
   synchronized (owner.tablePanel.changeListeners) {
    for (ChangeListener listener:(Vector<ChangeListener>)owner.tablePanel.changeListeners) {
     listener.stateChanged(new ChangeEvent(owner));
    }
   }
  } catch (Exception e) {
   // Only an exact InterruptedException counts as a cancellation; anything else is reported as an
   // unexpected error.
   if (e.getClass().getName().equals("java.lang.InterruptedException")) {
    if (owner.tablePanel.statusBar!=null) {
     String text=Messages.getString(TablePanelController.class,"LOAD_CANCELLED");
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
  }
 }
 @Override
 public int getProgress() {
  // Progress is the data source's row count, not the completed counter.
  return owner.tablePanel.dataSource.getRowCount();
 }
 @Override
 public boolean isIndeterminate() {
  // The task stays indeterminate until the source reports that it has finished.
  return !owner.tablePanel.dataSource.isFinished();
 }
 @Override
 public void setPaused(boolean newValue) {
  super.setPaused(newValue);
  // Pausing is also forwarded to the source, so the fetch itself stops.
  owner.tablePanel.dataSource.setPaused(newValue);
 }
}
