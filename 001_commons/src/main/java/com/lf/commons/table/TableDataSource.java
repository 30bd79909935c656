package com.lf.commons.table;

import java.util.Vector;

/**
 * The data source of a {@link SearchableTablePanel}: it reads rows on request, one at a time, in
 * the background thread of the panel's load; the load can pause or stop it between two rows.
 * Subclasses say how many rows there are and read a row.
 */
public abstract class TableDataSource {

	/**
	 * Volatile because one thread sets these flags while the reading thread checks them between
	 * rows.
	 */
	private volatile boolean paused = false;
	private volatile boolean endReached = false;
	private volatile int fetched = 0;

	/**
	 * Counts the rows.
	 *
	 * @return The number of rows, or -1 if the source cannot tell in advance.
	 */
	public abstract int countRows();

	/**
	 * Reads a row.
	 *
	 * @param index The row number, from 1.
	 * @return The row, or null past the last row.
	 * @throws Exception if the row cannot be read.
	 */
	protected abstract Object[] readRow(int index) throws Exception;

	/**
	 * Reads a range of rows; it stops early, with the rows read so far, when the end of the data
	 * is reached or the source is paused.
	 *
	 * @param first The first row, from 1.
	 * @param last The last row, or -1 for all rows to the end.
	 * @return The rows.
	 * @throws Exception if a row cannot be read.
	 */
	public Object[][] getRows(int first, int last) throws Exception {
		Vector<Object[]> rows = new Vector<>();
		// Reset on each call, so getRowCount tells the progress of the current read.
		fetched = 0;
		// Paused is checked before each row; once set, reads return nothing until
		// setPaused(false).
		for(int i = first ; (last == -1 || i <= last) && !paused ; i++) {
			Object[] row = readRow(i);
			if(row == null) {
				// Never reset, so isFinished stays true from here on.
				endReached = true;
				break;
			} /* end of if */
			rows.add(row);
			fetched++;
		} /* end of for loop */
		return rows.toArray(new Object[0][]);
	}

	/**
	 * Tells if the source knows where its data ends: it can count its rows or has read the last.
	 *
	 * @return True if so.
	 */
	public boolean isFinished() {
		// countRows is asked again on each check.
		return endReached || countRows() != -1;
	}

	/**
	 * Gets the number of rows the current or last {@link #getRows(int, int)} has read.
	 *
	 * @return The count.
	 */
	public int getRowCount() {
		return fetched;
	}

	/**
	 * Pauses the source: a running read stops before its next row and returns.
	 *
	 * @param paused True to pause, false to let reads run again.
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	/**
	 * Stops a running read; the next load lets reads run again.
	 */
	public void stop() {
		setPaused(true);
	}

}
