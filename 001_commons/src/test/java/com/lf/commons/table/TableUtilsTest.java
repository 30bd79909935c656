/*
 * Checks static helpers of TableUtils, the count patterns of FieldDescriptor, and the linking of
 * controls across two SearchableTablePanels. The Swing part runs through the edt helper of
 * SearchableTablePanelTest.
 */
package com.lf.commons.table;

import static com.lf.commons.table.SearchableTablePanelTest.edt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class TableUtilsTest {

	@Test
	void rowHelpersFilterPageMoveAndFindRows() {
		String a = "a", b = "b";
		Object[][] rows = { { a, 1 }, { b, 2 }, { a, 3 } };
		JTable table = new JTable(3, 2);
		assertEquals(1, TableUtils.filterRows(table, rows, a, 0).length);
		assertNull(TableUtils.filterRows(table, rows, "c", -1));
		// 23 rows in pages of 10 give inclusive ranges counted from 1: 1–10, 11–20 and 21–23.
		assertArrayEquals(new int[][] { { 1, 10 }, { 11, 20 }, { 21, 23 } }, TableUtils.paginate(23, 10));
		assertEquals(1, TableUtils.indexOfRow(rows, b, -1));
		// After swapping rows 0 and 2, their second values change places: 3 then 1.
		TableUtils.swapRows(rows, 0, 2);
		assertEquals(3, rows[0][1]);
		assertEquals(1, rows[2][1]);
		// A column whose values are all Integers yields Integer.class; a column of mixed types
		// yields null.
		assertEquals(Integer.class, TableUtils.getColumnClass(rows, 1));
		assertNull(TableUtils.getColumnClass(new Object[][] { { "x" }, { 1 } }, 0));
		table.setRowSelectionInterval(0, 0);
		// With the first row selected, the row can move down but not up.
		assertTrue(TableUtils.canMoveDown(table) && !TableUtils.canMoveUp(table));
	}

	@Test
	void fieldCountPatternsTakeNumbersOfAnyLength() {
		// "12" matches only 12, "10," matches 11, and "2,10" matches its upper bound 10; two-digit
		// numbers are read whole.
		assertTrue(FieldDescriptor.matchesCount("12", 12) && FieldDescriptor.matchesCount("10,", 11) && FieldDescriptor.matchesCount("2,10", 10));
		assertFalse(FieldDescriptor.isValidPattern("+,"));
	}

	@Test
	void linkedPanelsShareTogglesPageSizesAndColumnWidths() throws Exception {
		SearchableTablePanel[] panels = new SearchableTablePanel[2];
		edt(() -> {
			for(int i = 0 ; i < 2 ; i++) {
				panels[i] = new SearchableTablePanel();
				panels[i].setColumns(new ColumnDef[] { new ColumnDef("Name", "NAME", true) });
			}
			// Each change is made on one panel and must show on the other. The index toggle goes
			// from panel 0 to 1, the page size from 1 to 0, and the width of column 0 from 0 to 1.
			TableUtils.linkControls(panels, TableUtils.SYNC_INDEX_TOGGLES | TableUtils.SYNC_AUTO_TOGGLES | TableUtils.SYNC_COMBOS
					| TableUtils.SYNC_COLUMN_WIDTHS);
			panels[0].getIndexToggle().setSelected(true);
			panels[1].getNavigation().getPageSizeCombo().setSelectedIndex(3);
			panels[0].getTable().getColumnModel().getColumn(0).setPreferredWidth(222);
		});
		assertTrue(panels[1].getIndexToggle().isSelected());
		assertEquals(3, panels[0].getNavigation().getPageSizeCombo().getSelectedIndex());
		assertEquals(222, panels[1].getTable().getColumnModel().getColumn(0).getPreferredWidth());
	}

}
