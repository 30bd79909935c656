package com.lf.digester.check.ui;

import com.lf.digester.core.AppContext;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * The report of a check: one row per digest file checked with its form and the number of entries
 * that match and that failed, and below it the entries of the digest file selected, with the
 * algorithm and the expected and computed digests. The popup menu of each table copies its
 * selected rows, tab-separated, to the clipboard.
 */
public class ReportPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	final JTable table = new JTable();
	/**
	 * rows and details grow together, so details.get(i) holds the entries of report row i.
	 */
	Object[][] rows = new Object[0][];
	final String[] columnNames = { text("COLUMN_DIGEST_FILE"), text("COLUMN_FORM"), text("COLUMN_MATCHING"), text("COLUMN_FAILED") };
	final Class<?>[] columnClasses = { Object.class, String.class, Integer.class, Integer.class };
	final JPopupMenu popupMenu = new JPopupMenu();

	final JTable detailTable = new JTable();
	Object[][] detailRows = new Object[0][];
	final String[] detailColumnNames = { text("COLUMN_FILE"), text("COLUMN_ALGORITHM"), text("COLUMN_EXPECTED"), text("COLUMN_COMPUTED") };
	final Class<?>[] detailColumnClasses = { String.class, String.class, String.class, String.class };
	final JPopupMenu detailPopupMenu = new JPopupMenu();

	private final Vector<Object[][]> details = new Vector<>();

	/**
	 * Creates the empty report.
	 */
	public ReportPanel() {
		super(new BorderLayout());
		new ReportTableModelSetter(this, new ReportTableModel(this)).run();
		new DetailTableModelSetter(this, new DetailTableModel(this)).run();
		// Single selection, because the detail table shows the entries of one report only.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(e -> {
			int row = table.getSelectedRow();
			// With no row selected, the detail table is emptied.
			detailRows = row >= 0 ? details.get(row) : new Object[0][];
			((AbstractTableModel) detailTable.getModel()).fireTableDataChanged();
		});
		popupMenu.add(copyItem(table));
		detailPopupMenu.add(copyItem(detailTable));
		table.addMouseListener(new PopupMouseAdapter(this));
		detailTable.addMouseListener(new DetailPopupAdapter(this));
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table), new JScrollPane(detailTable));
		split.setResizeWeight(0.4);
		add(split, BorderLayout.CENTER);
	}

	/**
	 * Adds the report of a digest file; runs on the Swing thread.
	 *
	 * @param digestFile The digest file, a File or FileObject.
	 * @param form Its form: GNU, BSD, XML or PGP.
	 * @param matching The number of its entries that match.
	 * @param failed The number of its entries that failed.
	 * @param entries Its entries: the file name, the algorithm, the expected and the computed
	 * digest.
	 */
	public void addReport(Object digestFile, String form, int matching, int failed, Object[][] entries) {
		// The array is copied one longer on each report, so adding n reports copies O(n²) rows in
		// all.
		Object[][] more = new Object[rows.length + 1][];
		System.arraycopy(rows, 0, more, 0, rows.length);
		more[rows.length] = new Object[] { digestFile, form, matching, failed };
		rows = more;
		// Added before the selection below, whose listener reads details at the selected row.
		details.add(entries);
		((AbstractTableModel) table.getModel()).fireTableRowsInserted(rows.length - 1, rows.length - 1);
		// Selects the first row only when nothing is selected, so later reports leave the user's
		// selection where it is.
		if(table.getSelectedRow() < 0) table.setRowSelectionInterval(0, 0);
	}

	private static JMenuItem copyItem(final JTable source) {
		JMenuItem item = new JMenuItem(text("ITEM_COPY"));
		item.addActionListener(e -> {
			StringBuilder text = new StringBuilder();
			// Columns are separated by tabs with none before the first, and each row, the last one
			// included, ends with a newline.
			for(int row : source.getSelectedRows()) {
				for(int column = 0 ; column < source.getColumnCount() ; column++)
					text.append(column > 0 ? "\t" : "").append(source.getValueAt(row, column));
				text.append('\n');
			} /* end of for loop */
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text.toString()), null);
		});
		return item;
	}

	private static String text(String key) {
		return AppContext.getString(ReportPanel.class, key);
	}

}
