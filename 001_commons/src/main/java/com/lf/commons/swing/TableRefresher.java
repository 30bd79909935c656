package com.lf.commons.swing;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Lays a table out and paints it again, on the event thread, once it is created; for code that
 * changed the table's rows, also from another thread.
 */
public class TableRefresher implements Runnable {

	private final JTable table;

	/**
	 * Refreshes a table: at once on the event thread, else later there.
	 *
	 * @param table The table.
	 */
	public TableRefresher(JTable table) {
		this.table = table;
		// On the event thread it runs at once, so the table is current when the constructor
		// returns; elsewhere it is queued there.
		if(SwingUtilities.isEventDispatchThread()) run();
		else SwingUtilities.invokeLater(this);
	}

	@Override
	public void run() {
		table.revalidate();
		table.repaint();
	}

}
