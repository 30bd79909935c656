/*
 * Fetches rows from the panel's data source on a worker thread and appends them to the panel's
 * accumulated data. The first load, made while the panel is not ready, counts rows and asks for
 * either all of them or one page; later loads ask for the range the controller computes. After
 * appending it updates navigation, resets selection flags, queues a refresh on the event dispatch
 * thread and notifies change listeners. Null, empty, cancelled and failed loads each end in a
 * status message when a status bar exists.
 */
package com.lf.commons.table;

import com.lf.commons.core.Messages;
import com.lf.commons.ui.CancellableTask;
import com.lf.commons.ui.status.StatusType;

import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Worker thread to call the data source to load another page of rows
 */
class PageLoadTask extends CancellableTask {

	final TablePanelController controller;

	PageLoadTask(TablePanelController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		Object[][] newData = null;
		int requestLength = 0;
		try {
			// Notify user
			if (controller.tablePanel.statusBar != null) {
				String message = Messages.getString(TablePanelController.class, "LOAD_RUNNING");
				controller.tablePanel.statusBar.showStatus(message, StatusType.PROGRESS);
			}
			// Fetch data from data source
			boolean first = false;
			// Show-all mode, or a panel that is not yet ready, counts as a first load, which
			// clears the navigation counts while fetching.
			boolean last = controller.tablePanel.navigation.isShowAll();
			if (last || !controller.tablePanel.ready)
				first = true;
			int oldCurrentPage = controller.tablePanel.navigation.getCurrentPage();
			if (first)
				controller.tablePanel.navigation.setCounts(0, 0); // reset navigation while loading
			if (last) {
				if (!controller.tablePanel.ready) {
					// A count of -1 means the total is unknown and switches navigation to
					// unbounded mode; a count of 0 ends the load here but still marks the panel
					// ready.
					controller.totalRows = controller.tablePanel.dataSource.countRows();
					controller.tablePanel.navigation.setUnbounded(controller.totalRows == -1);
					if (controller.totalRows == 0) {
						if (controller.tablePanel.statusBar != null) {
							String message = Messages.getString(TablePanelController.class, "LOAD_NO_ROWS");
							controller.tablePanel.statusBar.showTimedStatus(message, StatusType.INFO, 5000);
						}
						controller.tablePanel.ready = true;
						return;
					}
					if (controller.totalRows != -1)
						controller.tablePanel.progressBar.setMaximum(controller.totalRows);
					newData = controller.tablePanel.dataSource.getRows(1, controller.totalRows);
					// requestLength keeps how many rows were asked for, so a shorter answer can be
					// recognised after the fetch.
					requestLength = controller.totalRows;
				} else {
					int[] newRange = controller.getNewSelectionRangeFor(oldCurrentPage);
					// For example, a range of [21, 40] sets the progress maximum to 20.
					controller.tablePanel.progressBar.setMaximum(newRange[1] - newRange[0] + 1);
					newData = controller.tablePanel.dataSource.getRows(newRange[0], newRange[1]);
					requestLength = newRange[1] == -1 ? -1 : newRange[1] - newRange[0] + 1;
				}
			} else {
				if (!controller.tablePanel.ready) {
					controller.totalRows = controller.tablePanel.dataSource.countRows();
					controller.tablePanel.navigation.setUnbounded(controller.totalRows == -1);
					if (controller.totalRows == 0) {
						if (controller.tablePanel.statusBar != null) {
							String message = Messages.getString(TablePanelController.class, "LOAD_NO_ROWS");
							controller.tablePanel.statusBar.showTimedStatus(message, StatusType.INFO, 5000);
						}
						controller.tablePanel.ready = true;
						return;
					}
					int pageSize = controller.tablePanel.navigation.getPageSize();
					if (controller.totalRows != -1)
						pageSize = Math.min(pageSize, controller.totalRows);
					controller.tablePanel.progressBar.setMaximum(pageSize);
					newData = controller.tablePanel.dataSource.getRows(1, pageSize);
					requestLength = pageSize;
				} else {
					int[] newRange = controller.getNewSelectionRange();
					// An open-ended range (end -1) leaves the progress maximum unchanged.
					if (newRange[1] != -1)
						controller.tablePanel.progressBar.setMaximum(newRange[1] - newRange[0] + 1);
					newData = controller.tablePanel.dataSource.getRows(newRange[0], newRange[1]);
					requestLength = newRange[1] == -1 ? -1 : newRange[1] - newRange[0] + 1;
				}
			}
			// Save retrieved rows and inform user
			controller.tablePanel.ready = true;
			// Cancellation is checked only after the fetch returns and is reported by the catch
			// block below; the panel is already marked ready by then.
			if (isCancelled())
				throw new InterruptedException();
			if (newData == null) {
				if (controller.tablePanel.statusBar != null) {
					String message = Messages.getString(TablePanelController.class, "LOAD_ERROR");
					controller.tablePanel.statusBar.showTimedStatus(message, StatusType.ERROR, 10000);
				}
				return;
			} else if (newData.length == 0) {
				// An empty answer to a paged request ends unbounded mode while the total is
				// unknown.
				if (!controller.tablePanel.navigation.isShowAll() && controller.totalRows == -1) {
					if (newData.length < requestLength || requestLength == -1)
						controller.tablePanel.navigation.setUnbounded(false);
				}
				// The total becomes the number of rows held so far, which fixes the total from
				// here on.
				controller.totalRows = controller.tablePanel.allData.length;
				if (controller.tablePanel.statusBar != null) {
					String message = Messages.getString(TablePanelController.class, "LOAD_NO_ROWS");
					controller.tablePanel.statusBar.showTimedStatus(message, StatusType.INFO, 5000);
				}
			} else {
				// The column count comes from the first new row; e.g. 40 held rows plus 20 new
				// give 60, with the new rows starting at index 40. allData and data then share
				// this array.
				Object[][] extendedData = new Object[controller.tablePanel.allData.length + newData.length][newData[0].length];
				System.arraycopy(controller.tablePanel.allData, 0, extendedData, 0, controller.tablePanel.allData.length);
				System.arraycopy(newData, 0, extendedData, controller.tablePanel.allData.length, newData.length);
				controller.tablePanel.allData = extendedData;
				controller.tablePanel.data = extendedData;
				if (controller.totalRows == -1) {
					// With an unknown total, a short page or an open-ended request means the
					// source has no more rows, so the total is fixed at the rows held and
					// navigation moves to the last page.
					if (newData.length < requestLength || requestLength == -1) {
						controller.tablePanel.navigation.setUnbounded(false);
						controller.totalRows = controller.tablePanel.allData.length;
					}
					controller.tablePanel.navigation.setCounts(extendedData.length, extendedData.length);
					if (newData.length < requestLength || requestLength == -1)
						controller.tablePanel.navigation.setCurrentPage(controller.tablePanel.navigation.getLastPage());
				} else if (first) {
					controller.tablePanel.navigation.setCounts(controller.totalRows, controller.totalRows);
				}
				controller.tablePanel.selectedFlags = new boolean[extendedData.length];
				// Table refresh and button updates run later on the event dispatch thread, while
				// the listeners below run on this worker thread.
				SwingUtilities.invokeLater(new LoadCompleteNotifier(this));
				if (controller.tablePanel.statusBar != null)
					controller.tablePanel.statusBar.setMessage("");
				// Notify listeners
				synchronized (controller.tablePanel.changeListeners) {
					for (ChangeListener listener : (Vector<ChangeListener>) controller.tablePanel.changeListeners)
						listener.stateChanged(new ChangeEvent(controller));
				}
			}
		} catch (Exception exception) {
			// Matching the exact class name separates the cancellation thrown above from other
			// failures.
			if (exception.getClass().getName().equals("java.lang.InterruptedException")) {
				if (controller.tablePanel.statusBar != null) {
					String message = Messages.getString(TablePanelController.class, "LOAD_CANCELLED");
					controller.tablePanel.statusBar.showTimedStatus(message, StatusType.INFO, 5000);
				}
			} else {
				if (controller.tablePanel.statusBar != null) {
					String message = Messages.getString(TablePanelController.class, "UNEXPECTED_ERROR");
					controller.tablePanel.statusBar.showTimedStatus(message, StatusType.ERROR, 10000);
					exception.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean hasMoreRows() {
		// These overrides delegate to the panel's data source; setPaused pauses both this task and
		// the data source.
		return !controller.tablePanel.dataSource.isFinished();
	}

	@Override
	public int getRowCount() {
		return controller.tablePanel.dataSource.getRowCount();
	}

	@Override
	public void setPaused(boolean paused) {
		super.setPaused(paused);
		controller.tablePanel.dataSource.setPaused(paused);
	}
}
