package com.lf.commons.table;

import java.beans.Beans;
import java.util.Hashtable;

import javax.swing.JTable;
import javax.swing.JToggleButton;

import com.lf.commons.util.ArrayUtils;
import com.lf.commons.ui.AlignmentUtils;

/**
 * Utility class for tables
 */
public class TableUtils {

	/** Constant used by {@link #linkControls} (synchronize the index toggle buttons) */
	public static final int SYNC_INDEX_TOGGLES = 1;
	/** Constant used by {@link #linkControls} (synchronize the auto toggle buttons) */
	public static final int SYNC_AUTO_TOGGLES = 2;
	/** Constant used by {@link #linkControls} (synchronize combo boxes) */
	public static final int SYNC_COMBOS = 4;
	/** Constant used by {@link #linkControls} (synchronize column widths) */
	public static final int SYNC_COLUMN_WIDTHS = 8;

	/**
	 * Constructor to disallow implicit creation of instances
	 * 
	 * @throws InstantiationException
	 */
	public TableUtils() throws InstantiationException {
		// Allowed only at design time, so builder tools can still instantiate the class.
		if (!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");
	}

	/**
	 * Helper method that tries to guess the datatype of a table
	 * column by inspecting all non-null values in the column and
	 * returning their datatype if all of them share it.
	 * 
	 * @param data The table data
	 * @param colIndex The column index
	 * @return Class The datatype or null if it is not possible to
	 * find a common datatype
	 */
	public static Class getColumnClass(Object[][] data, int colIndex) {
		// Nulls are skipped, so an all-null or empty column yields null, and so does a mix of
		// classes.
		Class result = null;
		try {
			for (int i = 0; i < data.length; i++) {
				if (data[i][colIndex] != null) {
					if (result == null)
						result = data[i][colIndex].getClass();
					else if (!data[i][colIndex].getClass().equals(result))
						return null;
				}
			}
		} catch (Exception e) {
			// A short row or a bad index ends the scan and returns the class found up to that
			// point.
			return result;
		}
		return result;
	}

	/**
	 * Helper method that paginates a list of rows.
	 * 
	 * @param rowCount The total rows to paginate
	 * @param pageSize The page size (must be >= 1)
	 * @return int[][] An array of pages where element 0: start
	 * row, element 1: end row
	 */
	public static int[][] paginate(int rowCount, int pageSize) {
		if (rowCount < 0)
			throw new IllegalArgumentException("Parameter rows must be >= 0");
		if (pageSize <= 0)
			throw new IllegalArgumentException("Parameter pagesize must be >= 1");
		// Pages are 1-based and inclusive, for example 23 rows with page size 10 gives [1,10],
		// [11,20], [21,23]; zero rows gives no pages.
		int pageCount = (int)Math.ceil((double)rowCount / (double)pageSize);
		int[][] result = new int[0][0];
		for (int i = 0; i < pageCount; i++) {
			int[] currentPage = new int[2]; // from, to
			currentPage[0] = i * pageSize + 1;
			currentPage[1] = Math.min(currentPage[0] + (pageSize - 1), rowCount);
			result = (int[][])ArrayUtils.append(result, currentPage);
		}
		return result;
	}

	/**
	 * Turn a row data array into a hashtable using the keys from a
	 * column definition array as keys into the hashtable.
	 * 
	 * @param rowData The rowData
	 * @param colDefs The column definitions for the rows
	 * @return Hashtable The corresponding hashtable (keys = column
	 * keys, values = non-null row values)
	 */
	public static Hashtable toHashtable(Object[] rowData,
			ColumnDef[] colDefs) {
		if (rowData.length != colDefs.length)
			throw new IllegalArgumentException("Row data and column definition arrays need to have the same lengths");

		// Null cells are left out because Hashtable rejects null values.
		Hashtable result = new Hashtable(0);
		for (int i = 0; i < rowData.length; i++) {
			if (rowData[i] != null) // can't have null values
				result.put(colDefs[i].key, rowData[i]);
		}
		return result;
	}

	/**
	 * Method that determines whether or not a particular column contains a
	 * specific value and returns the rows that do not contain it.
	 * 
	 * @param table This is the table
	 * @param rows The row data array to scan
	 * @param value The value to scan rows for
	 * @param column The column to scan or -1 to scan through all columns
	 * @return Object[][] Array with all rows that did not contain the value
	 * or NULL if no rows had the specified value
	 */
	public static Object[][] filterRows(JTable table, Object[][] rows, Object value, int column) {
		if (value == null)
			throw new NullPointerException();
		if (column < -1)
			throw new IllegalArgumentException("Column must be a value >= 0 or -1 (all)");
		// Matching uses identity (==), not equals, so equal but distinct objects are not removed.
		Object[][] result = new Object[0][table.getModel().getColumnCount()];
		for (int i = 0; i < rows.length; i++) {
			boolean hit = false;
			Object[] row = rows[i];
			if (column == -1) {
				for (Object rowElement : row) {
					if (rowElement == value) {
						hit = true;
						break;
					}
				}
			} else {
				hit = (row[column] == value);
			}
			if (!hit) {
				// Not found
				result = (Object[][])ArrayUtils.append(result, row);
			}
		}
		// If no row matched, null is returned instead of a copy of the whole array.
		return result.length < rows.length ? result : null;
	}

	/**
	 * Method that determines whether or not a row can be moved up.
	 * 
	 * @param table This is the table
	 * @return boolean TRUE if row can be moved up, FALSE if not
	 */
	public static boolean canMoveUp(JTable table) {
		int[] rows = table.getSelectedRows();
		// Only a single selected row can move; the first row cannot move up.
		return (rows.length == 1) && (rows[0] != 0);
	}

	/**
	 * Method that determines whether or not a row can be moved down.
	 * 
	 * @param table This is the table
	 * @return boolean TRUE if row can be moved down, FALSE if not
	 */
	public static boolean canMoveDown(JTable table) {
		int[] rows = table.getSelectedRows();
		return (rows.length == 1) && (rows[0] != table.getRowCount() - 1);
	}

	/**
	 * Method that determines the index of a row that contains a certain
	 * object.
	 * 
	 * @param rowData The row data array to scan
	 * @param obj The object to look for
	 * @param column The column to scan or -1 to scan through all columns
	 * @return int The index of the row or -1 if the object was not found
	 */
	public static int indexOfRow(Object[][] rowData, Object obj, int column) {
		if (obj == null)
			throw new NullPointerException();
		if (column < -1)
			throw new IllegalArgumentException("Column must be a value >= 0 or -1 (all)");
		for (int i = 0; i < rowData.length; i++) {
			boolean hit = false;
			Object[] row = rowData[i];
			if (column == -1) {
				for (Object rowElement : row) {
					if (rowElement == obj) {
						hit = true;
						break;
					}
				}
			} else {
				// The value is compared by identity, the same as in filterRows.
				hit = (row[column] == obj);
			}
			if (hit) {
				// Found
				return i;
			}
		}
		return -1;
	}

	/**
	 * Method to swap rows in a row data array (i.e. to move one row
	 * up or down).
	 * <p>{@code swapRows(rows, 0, +1);} // moves row 0 down one place<br/>
	 * {@code swapRows(rows, rows.length - 2, 1);} // moves the second-to-last
	 * row down one place<br/>
	 * {@code swapRows(rows, 0, +2);} // Swap rows 0 and 2</p>
	 * 
	 * @param rowData The row data
	 * @param row The index of the row to move
	 * @param offset The offset (+/-)
	 */
	public static void swapRows(Object[][] rowData, int row, int offset) {
		// There is no upper bound check, so row + offset past either end throws
		// ArrayIndexOutOfBoundsException.
		if (row < 0)
			throw new IllegalArgumentException("Row must be a value >= 0");
		if (offset == 0)
			throw new IllegalArgumentException("Offset must be a value >= 1 or <= 1");
		// The contents are copied rather than the row references swapped, so both rows need the
		// same length and any outside references keep their arrays.
		Object[] swap = new Object[rowData[row].length];
		System.arraycopy(rowData[row + offset], 0, swap, 0, swap.length);
		System.arraycopy(rowData[row], 0, rowData[row + offset], 0, swap.length);
		System.arraycopy(swap, 0, rowData[row], 0, swap.length);
	}

	/**
	 * Method that automatically links a number of searchable panels by
	 * their various options.
	 * 
	 * @param panels The panels
	 * @param syncSettings The options to either synchronize (if user
	 * clicks a button or changes selected values in the sync'ed controls
	 * the state of the changed control will propagate to the other
	 * controls)
	 * @see #SYNC_INDEX_TOGGLES
	 * @see #SYNC_AUTO_TOGGLES
	 * @see #SYNC_COMBOS
	 * @see #SYNC_COLUMN_WIDTHS
	 */
	public static void linkControls(SearchableTablePanel[] panels, int syncSettings) {
		// Fewer than two panels leaves nothing to link.
		if (panels.length < 2)
			return;
		// Synchronize index toggle buttons
		if ((syncSettings & SYNC_INDEX_TOGGLES) == SYNC_INDEX_TOGGLES) {
			JToggleButton[] toggles = new JToggleButton[panels.length];
			for (int i = 0; i < panels.length; i++)
				toggles[i] = panels[i].getIndexToggle();
			AlignmentUtils.linkToggleButtons(toggles);
		}
		// Synchronize auto toggle buttons
		if ((syncSettings & SYNC_AUTO_TOGGLES) == SYNC_AUTO_TOGGLES) {
			JToggleButton[] toggles = new JToggleButton[panels.length];
			for (int i = 0; i < panels.length; i++)
				toggles[i] = panels[i].getAutoToggle();
			AlignmentUtils.linkToggleButtons(toggles);
		}
		// Synchronize number of rows/page combos
		if ((syncSettings & SYNC_COMBOS) == SYNC_COMBOS) {
			ComboSyncListener listener = new ComboSyncListener(panels);
			for (int i = 0; i < panels.length; i++)
				panels[i].getNavigation().getPageSizeCombo().addItemListener(listener);
		}
		// Synchronize preferred column widths
		if ((syncSettings & SYNC_COLUMN_WIDTHS) == SYNC_COLUMN_WIDTHS) {
			ColumnWidthSyncListener listener = new ColumnWidthSyncListener(panels);
			for (int i = 0; i < panels.length; i++) {
				panels[i].getTable().getColumnModel().addColumnModelListener(listener);
			}
		}
	}

	/**
	 * Sets the height of the rows of the tables of searchable panels.
	 *
	 * @param panels The panels.
	 * @param height The height in pixels.
	 */
	public static void setRowHeight(SearchableTablePanel[] panels, int height) {
		for (SearchableTablePanel panel : panels)
			panel.getTable().setRowHeight(height);
	}

}
