/*
 * Drives a SearchableTablePanel shown in a real frame, with every change made on the Swing thread.
 * It covers paging, selection across pages, the index and auto-width toggles, background loading
 * from a TableDataSource with cancelling, search modes with highlighting, column filters combined
 * by logic, and the search options shown as a popup or a tab. Each test gets a new panel from
 * show() and has its frame disposed by hide(). The static helpers edt and await are public and are
 * also used by other test classes to run Swing steps and to wait for asynchronous results.
 */
package com.lf.commons.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.gui.ViewContext;
import com.lf.commons.gui.options.OptionsContainerView;
import com.lf.commons.gui.options.ConstraintUnit;
import com.lf.commons.gui.options.PreferencesView;
import com.lf.commons.model.ApplicationModel;
import com.lf.commons.core.Messages;
import com.lf.commons.search.view.SearchOptionsPanel;
import com.lf.commons.search.view.SearchView;
import com.lf.commons.ui.ActionGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SearchableTablePanelTest {

	/**
	 * A fresh directory for each test holds the model file that Messages is bound to.
	 */
	@TempDir
	File home;

	private SearchableTablePanel panel;
	private JFrame frame;

	/**
	 * Like Runnable, but run may throw checked exceptions, so steps can call code that declares
	 * them.
	 */
	public interface Step {
		void run() throws Exception;
	}

	/**
	 * Runs the step on the Swing thread and waits for it. A one-element array carries any
	 * exception out of the lambda so that it is rethrown on the calling thread. The second, empty
	 * invokeAndWait lets events that the step queued with invokeLater run before this method
	 * returns.
	 */
	public static void edt(Step step) throws Exception {
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				step.run();
			} catch(Exception e) {
				failure[0] = e;
			}
		});
		SwingUtilities.invokeAndWait(() -> {});
		if(failure[0] != null) throw failure[0];
	}

	/**
	 * Polls the condition from the calling thread up to 200 times, 50 ms apart, about 10 s in all.
	 * It then flushes the Swing queue once and asserts, so a condition that never holds fails with
	 * "timed out".
	 */
	public static void await(BooleanSupplier condition) throws Exception {
		for(int i = 0 ; i < 200 && !condition.getAsBoolean() ; i++)
			Thread.sleep(50);
		edt(() -> {});
		assertTrue(condition.getAsBoolean(), "timed out");
	}

	@BeforeEach
	void show() throws Exception {
		// The message model is set before the panel is built, inside this test's temporary home.
		Messages.getInstance().setModel(new ApplicationModel(new File(home, "model.properties")));
		edt(() -> {
			panel = new SearchableTablePanel();
			panel.setColumns(new ColumnDef[] { new ColumnDef("Name", "NAME", true), new ColumnDef("City", "CITY", true),
					new ColumnDef("Age", "AGE", true) });
			frame = new JFrame();
			frame.add(panel);
			// The frame is made visible so the panel is laid out and showing, as rendering and
			// column widths are checked later.
			frame.setSize(900, 700);
			frame.setVisible(true);
		});
	}

	@AfterEach
	void hide() throws Exception {
		edt(() -> frame.dispose());
	}

	/**
	 * Row i holds a long name so that auto-width must widen column 0, "Oslo" for even i and "Rome"
	 * for odd i, and the age i.
	 */
	private static Object[][] people(int n) {
		Object[][] rows = new Object[n][];
		for(int i = 0 ; i < n ; i++)
			rows[i] = new Object[] { "Person number " + i + " with a rather long name", i % 2 == 0 ? "Oslo" : "Rome", i };
		return rows;
	}

	/**
	 * Joins column 0 of the panel's data with spaces; an empty result means no rows are left.
	 */
	private String names() {
		StringBuilder s = new StringBuilder();
		for(Object[] row : panel.getData())
			s.append(row[0]).append(' ');
		return s.toString().trim();
	}

	/**
	 * Prepares the cell as the table would paint it, so its background colour can be read.
	 */
	private Component cell(int row, int column) {
		return panel.table.prepareRenderer(panel.table.getCellRenderer(row, column), row, column);
	}

	@Test
	void showsRowsPageByPageAndSelectsAcrossPages() throws Exception {
		edt(() -> panel.setData(people(60)));
		// With 25 rows per page, 60 rows split into 1–25, 26–50 and 51–60: 3 pages, and the last
		// page shows 10 rows.
		assertEquals(25, panel.table.getRowCount());
		assertEquals(3, panel.navigation.getLastPage());
		edt(() -> panel.navigation.buttonNext_I18N.doClick());
		assertEquals("Person number 25 with a rather long name", panel.table.getValueAt(0, 0));
		assertEquals("Person number 25 with a rather long name", panel.getOriginalValueAt(0, "NAME"));

		edt(() -> panel.getSelectAllButton().doClick());
		// Select all covers all 60 rows of the data, not just the 25 on the current page.
		assertEquals(60, panel.countSelectedRows());
		assertEquals(60, panel.getSelectedData().length);
		edt(() -> panel.navigation.buttonLast_I18N.doClick());
		assertEquals(10, panel.table.getRowCount());
		assertEquals(10, panel.table.getSelectedRowCount());
		edt(() -> panel.getSelectNoneButton().doClick());
		assertEquals(0, panel.countSelectedRows());
		assertEquals(0, panel.table.getSelectedRowCount());

		edt(() -> panel.getIndexToggle().doClick());
		// The index toggle adds a leading column, so there are 4 columns. The first row of the
		// last page shows 51, and column key 3 is still AGE.
		assertEquals(4, panel.table.getColumnCount());
		assertEquals(51, panel.table.getValueAt(0, 0));
		assertEquals("AGE", panel.getColumnKey(3));
		edt(() -> panel.getIndexToggle().doClick());
		assertEquals(3, panel.table.getColumnCount());

		int before = panel.table.getColumnModel().getColumn(0).getPreferredWidth();
		edt(() -> panel.getAutoToggle().doClick());
		// Auto-width must widen column 0 beyond its old width to fit the long names.
		assertTrue(panel.table.getColumnModel().getColumn(0).getPreferredWidth() > before);
	}

	@Test
	void dataSourceLoadsPagesInTheBackgroundAndCanBeCancelled() throws Exception {
		TableDataSource source = new TableDataSource() {
			@Override
			public int countRows() {
				return 40;
			}

			@Override
			protected Object[] readRow(int index) {
				// Rows are asked for from index 1: index i gives row i-1 of people, and there are
				// no rows beyond 40.
				return index <= 40 ? people(index)[index - 1] : null;
			}
		};
		edt(() -> panel.setDataSource(source, true));
		// Only the first page of 25 rows is loaded, so the progress bar runs to 25 and there are 2
		// pages of 40.
		await(() -> panel.getData().length == 25 && !panel.progressPanel.isVisible());
		assertEquals(25, panel.progressBar.getMaximum());
		assertEquals(2, panel.navigation.getLastPage());
		edt(() -> panel.navigation.buttonNext_I18N.doClick());
		// The next page loads the other 15 rows, and the last of them has age 39.
		await(() -> panel.getData().length == 40 && !panel.progressPanel.isVisible());
		assertEquals(15, panel.table.getRowCount());
		assertEquals(39, panel.table.getValueAt(14, 2));
		edt(() -> {
			panel.setSearchBox(new SearchView("Search"));
			panel.searchBox.getOptionsPanel().setMode(SearchOptionsPanel.MODE_LIKE);
			// In LIKE mode the search must leave just row 7.
			panel.searchField.setText("number 7 ");
			panel.getSearchButton().doClick();
		});
		await(() -> "Person number 7 with a rather long name".equals(names()));

		// blocked signals that the reader has reached row 3, and release holds it there until the
		// cancel has been clicked.
		CountDownLatch blocked = new CountDownLatch(1), release = new CountDownLatch(1);
		TableDataSource slow = new TableDataSource() {
			@Override
			public int countRows() {
				return 40;
			}

			@Override
			protected Object[] readRow(int index) throws Exception {
				if(index == 3) {
					blocked.countDown();
					release.await();
				}
				return people(40)[index - 1];
			}
		};
		edt(() -> panel.setDataSource(slow, true));
		blocked.await();
		// Clicking before the load has attached a listener to the cancel button would do nothing,
		// so the test waits for one.
		await(() -> panel.cancelButton.getActionListeners().length > 0);
		edt(() -> panel.cancelButton.doClick());
		release.countDown();
		await(() -> !panel.progressPanel.isVisible());
		// A cancelled load leaves no rows and enables the panel's components again.
		assertEquals(0, panel.getData().length);
		assertTrue(panel.areComponentsEnabled());
	}

	@Test
	void searchHighlightsMatchesAndRejectsInvalidExpressions() throws Exception {
		edt(() -> {
			panel.setData(new Object[][] { { "Anna", "Oslo", 1 }, { "Bert", "Rome", 2 }, { "Berta", "Oslo", 3 }, { "Carl", "Rome", 4 } });
			panel.setSearchBox(new SearchView("Search"));
			panel.searchBox.getOptionsPanel().setMode(SearchOptionsPanel.MODE_REGEX);
			// "(" is not a valid regular expression. The handler is called directly with the
			// search button as the source, and a fixed 300 ms wait follows because no result
			// changes that could be awaited.
			panel.searchField.setText("(");
			panel.eventHandler.actionPerformed(new ActionEvent(panel.buttonSearch_I18N, ActionEvent.ACTION_PERFORMED, "search"));
		});
		Thread.sleep(300);
		edt(() -> {});
		// An invalid expression turns the field pink and leaves all 4 rows in place.
		assertEquals(Color.PINK, panel.searchField.getTextField().getBackground());
		assertEquals(4, panel.getData().length);

		edt(() -> panel.searchField.setText("B.*a"));
		edt(() -> panel.getSearchButton().doClick());
		await(() -> "Berta".equals(names()));
		// Only the matching NAME cell is highlighted yellow; the CITY cell of the same row is not.
		assertEquals(Color.YELLOW, cell(0, 0).getBackground());
		assertNotEquals(Color.YELLOW, cell(0, 1).getBackground());

		edt(() -> {
			panel.searchBox.getOptionsPanel().setMode(SearchOptionsPanel.MODE_SIMPLE);
			panel.searchField.setText("ber");
			panel.getSearchButton().doClick();
		});
		// In SIMPLE mode the lowercase "ber" still matches "Bert" and "Berta", and both are
		// highlighted.
		await(() -> "Bert Berta".equals(names()));
		assertEquals(Color.YELLOW, cell(1, 0).getBackground());
		edt(() -> panel.buttonSearchReset_I18N.doClick());
		assertEquals(4, panel.getData().length);
	}

	@Test
	void columnFilterCombinesUnitsByAndOrXor() throws Exception {
		// Each unit is added to the filter view and bound to a column key, so its constraint
		// filters that column.
		ConstraintUnit city = new ConstraintUnit(), age = new ConstraintUnit();
		OptionsContainerView filter = new OptionsContainerView("Filter");
		edt(() -> {
			panel.setData(new Object[][] { { "A", "Berlin", 35 }, { "B", "Berlin", 20 }, { "C", "Paris", 33 }, { "D", "Rome", 50 } });
			filter.addUnit("city", city);
			filter.addUnit("age", age);
			panel.setColumnFilter("CITY", city);
			panel.setColumnFilter("AGE", age);
			panel.setFilterBox(filter);
			// Berlin as a fixed city and ages 30 to 40: A (Berlin, 35) passes both, B only the
			// city, C only the age, and D neither. So AND leaves A, OR leaves A B C and XOR leaves
			// B C.
			city.constraint = new Constraint(Constraint.TYPE_FIXED_VALUE, "Berlin");
			age.constraint = new Constraint(Constraint.TYPE_RANGE, new int[] { 30, 40 });
			filter.getOptionsPanel().updateButtons();
		});
		for(String[] logic : new String[][] { { "AND", "A" }, { "OR", "A B C" }, { "XOR", "B C" } }) {
			edt(() -> {
				filter.getOptionsPanel().setLogic(logic[0]);
				filter.getOptionsPanel().getApplyButton().doClick();
			});
			await(() -> logic[1].equals(names()));
			// Resetting between runs makes each logic start again from all 4 rows.
			edt(() -> panel.buttonFilterReset_I18N.doClick());
			assertEquals(4, panel.getData().length);
		}
	}

	@Test
	void searchOptionsOpenAsPopupAndAsTab() throws Exception {
		SearchView search = new SearchView("Search");
		PreferencesView preferences = new PreferencesView();
		JTabbedPane area = new JTabbedPane();
		edt(() -> {
			frame.getContentPane().add(area, java.awt.BorderLayout.SOUTH);
			frame.validate();
			// The preferences view lives in a context over the tabbed pane added to the frame, and
			// the search view is one of its tabs. Setting the search box must leave it showing.
			ViewContext context = new ViewContext(area, null, null);
			context.addView(preferences);
			preferences.addTab(search);
			panel.setSearchBox(search);
		});
		assertTrue(preferences.isShowing());
		// The HIDE_WINDOW action hides the preferences view.
		edt(() -> search.performAction(new ActionGroup(ActionGroup.HIDE_WINDOW, new AbstractButton[0])));
		assertFalse(preferences.isShowing());
		// As a popup, the view is shown in a JWindow rather than in the frame.
		edt(() -> panel.openSearchPopup());
		assertTrue(preferences.isShowing());
		assertTrue(SwingUtilities.getWindowAncestor(preferences.getComponent()) instanceof JWindow);
		// The search field, given the focus with the popup, opens it again when the focus arrives.
		for(int i = 0 ; i < 40 && !panel.searchField.isFocusOwner() ; i++) Thread.sleep(50);
		edt(() -> panel.closeSearchPopup());
		assertFalse(preferences.isShowing());
		// The search link puts the view back as a tab of the frame's tabbed pane.
		edt(() -> panel.eventHandler.actionPerformed(new ActionEvent(panel.hyperLinkSearch_I18N, ActionEvent.ACTION_PERFORMED, "dummy")));
		assertTrue(preferences.isShowing());
		assertEquals(frame, SwingUtilities.getWindowAncestor(preferences.getComponent()));
		assertTrue(Arrays.asList(area.getComponents()).contains(preferences.getComponent()));
	}

}
