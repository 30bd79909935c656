package com.lf.commons.table;

import com.lf.commons.core.Messages;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The pager of a {@link SearchableTablePanel}: it splits the rows into pages of a chosen size (or
 * shows all), lets the user move between the pages and tells its listeners of each move. The
 * shown range of rows, one-based and inclusive, is its selection; while the number of rows is not
 * known yet (unbounded) the range may reach past the rows known, and "last page" asks for all.
 */
public class PageNavigator extends JPanel implements ActionListener, ItemListener {

	/** Action: the user moved to a page before the current one, whose rows are loaded. */
	public static final int TO_LOADED_PAGE = 1;
	/** Action: the user changed the page size or chose to show all rows. */
	public static final int TO_PAGE_SIZE = 2;
	/** Action: the user moved to the next page. */
	public static final int TO_NEXT_PAGE = 3;
	/** Action: the user moved to the last page. */
	public static final int TO_LAST_PAGE = 4;

	/**
	 * The entry for all rows is added after these, so its index equals SIZES.length.
	 */
	private static final String[] SIZES = { "10", "25", "50", "100", "250", "500", "1000" };
	/** The page number of the last page while the number of rows is not known. */
	private static final int UNKNOWN_PAGE = -1;

	private final Vector<NavigationListener> listeners = new Vector<>();
	private int count = 0;
	private int allCount = 0;
	/**
	 * From 1, or UNKNOWN_PAGE after a move to the last page while the count is unbounded.
	 */
	private int page = 1;
	private boolean unbounded = false;
	private boolean subset = false;
	private boolean navigationEnabled = true;

	final JButton buttonFirst_I18N = createButton("navigate_beginning_16.png");
	final JButton buttonPrevious_I18N = createButton("navigate_left_16.png");
	private final JLabel pageLabel = new JLabel();
	final JButton buttonNext_I18N = createButton("navigate_right_16.png");
	final JButton buttonLast_I18N = createButton("navigate_end_16.png");
	private final JComboBox<String> pageSizeCombo = new JComboBox<>(SIZES);

	/**
	 * Creates a pager with pages of 25 rows and no rows.
	 */
	public PageNavigator() {
		super(new FlowLayout(FlowLayout.LEFT, 3, 0));
		add(buttonFirst_I18N);
		add(buttonPrevious_I18N);
		add(pageLabel);
		add(buttonNext_I18N);
		add(buttonLast_I18N);
		pageSizeCombo.addItem(Messages.getString(PageNavigator.class, "ALL"));
		// Index 1 is 25 rows. It is chosen before the listener is added, so construction fires no
		// TO_PAGE_SIZE.
		pageSizeCombo.setSelectedIndex(1);
		pageSizeCombo.addItemListener(this);
		add(pageSizeCombo);
		Messages.localize(this, PageNavigator.class);
		update();
	}

	private JButton createButton(String icon) {
		JButton b = new JButton(new ImageIcon(PageNavigator.class.getResource("/com/lf/commons/resource/" + icon)));
		b.addActionListener(this);
		return b;
	}

	/**
	 * Adds a listener that is told of the user's moves.
	 *
	 * @param listener The listener.
	 */
	public void addNavigationListener(NavigationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Gets the box that chooses the page size; its last entry shows all rows.
	 *
	 * @return The box.
	 */
	public JComboBox<String> getPageSizeCombo() {
		return pageSizeCombo;
	}

	// ---------------------------------------------------------------- counts

	/**
	 * Sets the number of rows to page through; the current page stays where it is if it still
	 * exists.
	 *
	 * @param count The number of rows.
	 * @param allCount The number of rows of the whole data, more than count if a subset is shown.
	 */
	public synchronized void setCounts(int count, int allCount) {
		this.count = count;
		this.allCount = allCount;
		clampPage();
		update();
	}

	/**
	 * Sets whether the rows are a subset of the data, as a search result is.
	 *
	 * @param subset True for a subset.
	 */
	public synchronized void setSubset(boolean subset) {
		this.subset = subset;
		update();
	}

	/**
	 * Sets whether the number of rows is not known yet, so more may come than are counted.
	 *
	 * @param unbounded True while the number is not known.
	 */
	public synchronized void setUnbounded(boolean unbounded) {
		this.unbounded = unbounded;
		clampPage();
		update();
	}

	/**
	 * Gets the number of rows paged through.
	 *
	 * @return The number.
	 */
	public synchronized int getTotalCount() {
		return count;
	}

	// ---------------------------------------------------------------- pages

	/**
	 * Tells if all rows are shown at once, chosen by the last entry of the page size box.
	 *
	 * @return True if so.
	 */
	public boolean isShowAll() {
		return pageSizeCombo.getSelectedIndex() == SIZES.length;
	}

	/**
	 * Gets the number of rows per page.
	 *
	 * @return The page size; all rows (at least 1) when all are shown.
	 */
	public synchronized int getPageSize() {
		// The minimum of 1 keeps getLastPage from dividing by zero when there are no rows.
		return isShowAll() ? Math.max(count, 1) : Integer.parseInt(SIZES[pageSizeCombo.getSelectedIndex()]);
	}

	/**
	 * Tells if the rows fit on one page.
	 *
	 * @return True if there is only one page.
	 */
	public synchronized boolean isSinglePage() {
		// While unbounded, more rows may come, so there is only one page only when all rows are
		// shown.
		return isShowAll() || (!unbounded && count <= getPageSize());
	}

	/**
	 * Gets the current page.
	 *
	 * @return The page number, from 1, or -1 for a last page not yet known.
	 */
	public synchronized int getCurrentPage() {
		return page;
	}

	/**
	 * Moves to a page.
	 *
	 * @param page The page number, from 1.
	 */
	public synchronized void setCurrentPage(int page) {
		this.page = page;
		clampPage();
		update();
	}

	/**
	 * Gets the number of the last page.
	 *
	 * @return The number, at least 1.
	 */
	public synchronized int getLastPage() {
		int size = getPageSize();
		// Rounds up: 51 rows in pages of 25 give 3 pages. No rows still give page 1.
		return Math.max(1, (count + size - 1) / size);
	}

	private void clampPage() {
		// An unknown last page is kept only while unbounded; once bounded, the max below turns it
		// into page 1.
		if(page == UNKNOWN_PAGE && unbounded) return;
		// While unbounded only the lower bound holds, as later pages may still come; otherwise the
		// page stays within 1 through the last.
		page = Math.max(1, unbounded ? page : Math.min(page, getLastPage()));
	}

	// ---------------------------------------------------------------- shown range

	/**
	 * Gets the first row of the range the pager shows; with an unbounded count it may lie past the
	 * rows known.
	 *
	 * @return The row, from 1, or 0 for none.
	 */
	public synchronized int getSelectionStart() {
		if(count == 0 && !unbounded) return 0;
		if(isShowAll()) return 1;
		// An unknown last page starts right after the rows known: 120 rows known give 121.
		if(page == UNKNOWN_PAGE) return count + 1;
		// Page 3 with pages of 25 starts at row 51.
		return (page - 1) * getPageSize() + 1;
	}

	/**
	 * Gets the last row of the range the pager shows.
	 *
	 * @return The row, 0 for none, or -1 for all rows to the end while their number is not known.
	 */
	public synchronized int getSelectionEnd() {
		if(count == 0 && !unbounded) return 0;
		// -1 means to the end: the last page, or all rows, while their number is not known.
		if(page == UNKNOWN_PAGE || (isShowAll() && unbounded)) return -1;
		if(isShowAll()) return count;
		int end = page * getPageSize();
		// An unbounded end is not cut to the count, so a full page is asked for. Page 3 of 25 ends
		// at 75 even with 60 rows known.
		return unbounded ? end : Math.min(end, count);
	}

	/**
	 * Gets the number of rows from the first row through the end of the shown range, which is
	 * how many rows must be loaded to show it.
	 *
	 * @return The number, or -1 for all rows to the end.
	 */
	public int getSelectedCount() {
		// Rows count from 1, so the range end is also the number of rows through it.
		return getSelectionEnd();
	}

	/**
	 * Gets the length of the shown range.
	 *
	 * @return The number of rows, or 0 for none or an open end.
	 */
	public synchronized int getSelectionLength() {
		int start = getSelectionStart(), end = getSelectionEnd();
		// Rows 51 to 75 give 25.
		return start == 0 || end == -1 ? 0 : end - start + 1;
	}

	/**
	 * Tells if the shown range holds all rows.
	 *
	 * @return True if so.
	 */
	public synchronized boolean isAllSelected() {
		// Never true while unbounded, since more rows may follow.
		return !unbounded && getSelectionStart() <= 1 && getSelectionEnd() >= count;
	}

	/**
	 * Gets the first shown row among the rows known.
	 *
	 * @return The row, from 1, or 0 if the page shows none.
	 */
	public synchronized int getPageFirst() {
		int start = getSelectionStart();
		// A start past the rows known, as on a page not loaded yet, shows nothing.
		return start > count ? 0 : start;
	}

	/**
	 * Gets the last shown row among the rows known.
	 *
	 * @return The row, from 1, or 0 if the page shows none.
	 */
	public synchronized int getPageLast() {
		if(getPageFirst() == 0) return 0;
		int end = getSelectionEnd();
		// An open end shows through the last row known.
		return end == -1 ? count : Math.min(end, count);
	}

	// ---------------------------------------------------------------- controls

	/**
	 * Enables the controls, each as far as the position allows, or disables them.
	 *
	 * @param enabled True to enable.
	 */
	public synchronized void setNavigationEnabled(boolean enabled) {
		navigationEnabled = enabled;
		update();
	}

	/**
	 * Enables or disables the controls that move the shown range; the pager enables them again,
	 * as far as the position allows, once its listeners have handled a move.
	 *
	 * @param enabled True to enable.
	 */
	public void setSelectionEnabled(final boolean enabled) {
		onEdt(() -> {
			for(JButton b : new JButton[] { buttonFirst_I18N, buttonPrevious_I18N, buttonNext_I18N, buttonLast_I18N })
				b.setEnabled(enabled && b.isEnabled());
			pageSizeCombo.setEnabled(enabled && pageSizeCombo.isEnabled());
		});
	}

	private void update() {
		onEdt(() -> {
			// Runs on the event thread but takes the pager's lock, so it reads one consistent
			// state even while another thread sets it.
			synchronized(PageNavigator.this) {
				int last = getLastPage();
				boolean known = page != UNKNOWN_PAGE;
				pageLabel.setText((known ? String.valueOf(page) : "?") + " / " + (unbounded ? "?" : String.valueOf(last)));
				pageLabel.setToolTipText(Messages.getString(PageNavigator.class, subset || allCount != count ? "ROWS_OF" : "ROWS",
						new String[] { "%count%", "%all%" }, new String[] { String.valueOf(count), String.valueOf(allCount) }));
				// Next and last stay off on an unknown last page. While unbounded they stay on for
				// any known page.
				boolean more = known && (unbounded || page < last);
				// On an unknown last page the page is not 1, so first stays on.
				buttonFirst_I18N.setEnabled(navigationEnabled && page != 1);
				buttonPrevious_I18N.setEnabled(navigationEnabled && known && page > 1);
				buttonNext_I18N.setEnabled(navigationEnabled && more);
				buttonLast_I18N.setEnabled(navigationEnabled && more);
				pageSizeCombo.setEnabled(navigationEnabled);
			} /* end of synchronized */
		});
	}

	private static void onEdt(Runnable r) {
		if(SwingUtilities.isEventDispatchThread()) r.run();
		else SwingUtilities.invokeLater(r);
	}

	private void fire(int action) {
		// Listeners are told on a copy, so the list may change while they run.
		for(NavigationListener l : new Vector<>(listeners))
			l.handleAction(action);
		// Controls are set again after the listeners, which may have turned them off through
		// setSelectionEnabled.
		update();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		int action;
		// The page moves under the lock, but listeners are told after it is released, so their
		// loading does not hold other threads calling the pager.
		synchronized(this) {
			if(source == buttonFirst_I18N) {
				page = 1;
				action = TO_LOADED_PAGE;
			} else if(source == buttonPrevious_I18N) {
				// Previous is on only for a known page above 1, so the page stays at 1 or more.
				page--;
				action = TO_LOADED_PAGE;
			} else if(source == buttonNext_I18N) {
				page++;
				action = TO_NEXT_PAGE;
			} else {
				// Any other source is the last button. While unbounded the last page is not known,
				// so it becomes UNKNOWN_PAGE.
				page = unbounded ? UNKNOWN_PAGE : getLastPage();
				action = TO_LAST_PAGE;
			} /* end of if-else block */
		} /* end of synchronized */
		fire(action);
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// A change fires DESELECTED for the old entry and SELECTED for the new; only the second
		// counts, so one change fires once.
		if(e.getStateChange() != ItemEvent.SELECTED) return;
		synchronized(this) {
			// A bigger page size can leave fewer pages, so the page is held to the new last one.
			clampPage();
		} /* end of synchronized */
		fire(TO_PAGE_SIZE);
	}

}
