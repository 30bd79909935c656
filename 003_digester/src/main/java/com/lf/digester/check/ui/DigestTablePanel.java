/*
 * Swing panel that shows a caller-supplied Vector of DigestEntry objects as a six-column table,
 * with a toolbar toggle that hides forbidden entries. The constructor replaces the placeholder
 * model from initComponents with a DigestTableModel that reads this panel's rows array;
 * refreshRows then rebuilds that array from the Vector and fires a data change. addDigest appends
 * an entry and rebuilds on the event thread, and the toggle's action returns to refreshRows
 * through ToggleFilterRunnable. FileTableCellRenderer draws every column, using the DigestEntry in
 * column 5 for comment and status.
 */
package com.lf.digester.check.ui;

import com.lf.commons.gui.View;
import com.lf.commons.i18n.Localizable;
import com.lf.commons.i18n.LocalizeUtil;
import com.lf.commons.i18n.LocalizerEvent;
import com.lf.commons.text.TextBundle;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.TimeUtil;
import com.lf.commons.connection.FileUtils;
import com.lf.commons.service.hashing.HashingData;
import com.lf.digester.core.AppContext;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.vfs2.FileObject;

/**
 * A component class that displays a Vector of DigestEntry in a table. As a view of a window it is
 * the window's record of digests: each digest recorded shows as an entry done.
 * 
 * @see DigestEntry
 */
public class DigestTablePanel extends JPanel implements Localizable, ActionListener, HashingData, View {

	protected String[]									columnNames;
	/**
	 * Indexed like columnNames; column 5 holds the whole entry rather than a single value, and
	 * each of these classes gets FileTableCellRenderer as its default renderer.
	 */
	protected Class[]										columnClasses	= { Object.class, String.class, String.class, Integer.class,
			Object.class, DigestEntry.class					};
	protected Object[][]								rows					= null;
	/**
	 * Holds the caller's Vector itself, not a copy: entries the caller adds show up on the next
	 * rebuild, and finalize empties the caller's Vector.
	 */
	protected Vector										entries				= null;
	private String											title					= null;

	protected JTable										table;
	JToggleButton											toggleButtonIgnored_I18N;

	/**
	 * Creates new form DigestTablePanel
	 */
	public DigestTablePanel() {
		initComponents();
	}

	/**
	 * Constructor.
	 * 
	 * @param entries
	 *           the DigestEntry Vector to display
	 * @param title
	 *           a title to display in the panel
	 */
	public DigestTablePanel(Vector entries, String title) {
		initComponents();

		// At design time the panel keeps the placeholder model from initComponents and skips
		// registration, localized column names and the toggle listener.
		if (Beans.isDesignTime())
			return;

		AppContext.register(this, DigestTablePanel.class);

		// Setup
		this.entries = entries;
		this.title = title;
		columnNames = new String[] { AppContext.getString(DigestTablePanel.class, "COLUMN_SOURCE"), AppContext.getString(DigestTablePanel.class, "COLUMN_SIZE"),
				AppContext.getString(DigestTablePanel.class, "COLUMN_DURATION"), AppContext.getString(DigestTablePanel.class, "COLUMN_MODE"),
				AppContext.getString(DigestTablePanel.class, "COLUMN_TARGET"), AppContext.getString(DigestTablePanel.class, "COLUMN_COMMENT") };
		DigestTableModel tableModel = new DigestTableModel(this);
		try {
			Runnable setter = new DigestTableModelSetter(this, tableModel);
			// setModel must run on the event thread, so it runs directly when already there and
			// otherwise blocks in invokeAndWait; any exception from the hand-off is swallowed.
			if (SwingUtilities.isEventDispatchThread())
				setter.run();
			else
				SwingUtilities.invokeAndWait(setter);
		} catch (Exception e) {
		}

		// Column width
		table.getColumnModel().getColumn(0).setPreferredWidth(200);
		table.getColumnModel().getColumn(1).setPreferredWidth(70);
		table.getColumnModel().getColumn(2).setPreferredWidth(70);
		table.getColumnModel().getColumn(3).setPreferredWidth(40);
		table.getColumnModel().getColumn(4).setPreferredWidth(200);
		table.getColumnModel().getColumn(5).setPreferredWidth(120);

		// Cell renderer
		FileTableCellRenderer cellRenderer = new FileTableCellRenderer();
		// Renderers are keyed by column class, so registering one shared FileTableCellRenderer for
		// Object, String, Integer and DigestEntry covers all six columns.
		for (int i = 0; i < table.getColumnCount(); i++)
			table.setDefaultRenderer(table.getColumnClass(i), cellRenderer);

		// Do not paint table grid
		table.setShowGrid(false);
		table.setIntercellSpacing(new Dimension(0, 0));

		// Disable column reordering
		table.getTableHeader().setReorderingAllowed(false);

		// Hide ignored
		toggleButtonIgnored_I18N.addActionListener(this);

		refreshRows();
	}

	protected void finalize() throws Throwable {
		super.finalize();
		if (entries != null)
			entries.removeAllElements();
	}

	/**
	 * Rebuilds rows in two passes: the first counts the entries that pass the filter so the array
	 * gets its exact size, and the second fills it. For example, 5 entries with 2 forbidden give 3
	 * rows with the toggle off, and 5 rows with it on. It does no thread hand-off of its own.
	 */
	protected void refreshRows() {
		// Prepare the rows of the table
		boolean filter = toggleButtonIgnored_I18N.isSelected() == false;
		int length = entries.size();
		if (filter == true) {
			for (Enumeration e = entries.elements(); e.hasMoreElements();) {
				DigestEntry entry = (DigestEntry) e.nextElement();
				if (entry.getStatus() == DigestEntry.STATUS_FORBIDDEN)
					length--;
			}
		}
		int index = 0;
		rows = new Object[length][columnNames.length];
		for (Enumeration e = entries.elements(); e.hasMoreElements();) {
			DigestEntry entry = (DigestEntry) e.nextElement();
			if (filter == true && entry.getStatus() == DigestEntry.STATUS_FORBIDDEN)
				continue;

			Object source = entry.getSource();
			rows[index][0] = source;
			if (source instanceof File) {
				File localFile = (File) source;
				rows[index][1] = ArrayUtils.formatSize(localFile.length()) + "   ";
			} else
				try {
					// Remote size comes from FileUtils.getSize; a null size or an exception leaves
					// the cell null.
					Long size = FileUtils.getSize((FileObject) source);
					rows[index][1] = size != null ? ArrayUtils.formatSize(size.longValue()) : null;
				} catch (Exception ee) {
				}

			// Picks a display unit from the candidates seconds and minutes for this duration.
			int timeUnit = TimeUtil.getBestUnit(entry.getDuration(), new int[] { TimeUtil.SECONDS, TimeUtil.MINUTES });
			String duration = TimeUtil.formatDuration(entry.getDuration(), timeUnit);
			rows[index][2] = duration;

			rows[index][3] = Integer.valueOf(entry.getMode());

			Object destination = entry.getTarget();
			rows[index][4] = destination;

			// The whole entry goes into the comment column so the renderer can read both its
			// comment and its status.
			rows[index][5] = entry;

			index++;
		}

		// Refresh table
		((AbstractTableModel) table.getModel()).fireTableDataChanged();
		// The data-changed event works on either model, since both extend AbstractTableModel;
		// invalidate and repaint then make the table follow the new row count.
		table.invalidate();
		table.repaint();
	}

	/**
	 * Shows the entries again, e.g. after entries were added; runs on the Swing thread.
	 */
	public void refresh() {
		// Calls refreshRows directly on the calling thread.
		refreshRows();
	}

	// Localizable implementation

	public void localize(String id, TextBundle bundle) {
		LocalizeUtil.localize(id, bundle, table, "table");
		LocalizeUtil.localize(id, bundle, toggleButtonIgnored_I18N, "toggleButtonIgnored");
	}

	public void unlocalize(String id, TextBundle bundle) {
		LocalizeUtil.unlocalize(id, bundle, table, "table");
		LocalizeUtil.unlocalize(id, bundle, toggleButtonIgnored_I18N, "toggleButtonIgnored");
	}

	public void handleEvent(LocalizerEvent localizerEvent, String componentName) {
	}

	public void handleCleared(LocalizerEvent localizerEvent, String componentName) {
	}

	public JToggleButton getToggleButton() {
		return toggleButtonIgnored_I18N;
	}

	public JTable getTable() {
		return table;
	}

	public String getTitle() {
		return title;
	}

	public Component getComponent() {
		return this;
	}

	/**
	 * Adds the digest as an entry done of the file, with the algorithm and the digest as its
	 * comment; the table shows it on the Swing thread.
	 */
	public void addDigest(Object file, String algorithm, String digest) {
		// Source and target are the same file, with zero duration and size, so the size column
		// shows the file's own length; e.g. algorithm "SHA-1" and digest "abc" give the comment
		// "SHA-1 abc". A file that is neither File nor FileObject throws IllegalArgumentException
		// here, on the calling thread, before anything is queued.
		final DigestEntry entry = new DigestEntry(DigestEntry.MODE_SOURCE_TARGET, file, file, 0, 0, DigestEntry.STATUS_DONE, algorithm + " " + digest, false);
		// The add and the rebuild run together in one event-thread task, after the events already
		// queued.
		SwingUtilities.invokeLater(() -> {
			entries.add(entry);
			refreshRows();
		});
	}

	private void initComponents() {
		JScrollPane scrollPane = new JScrollPane();
		table = new JTable();
		JToolBar toolbarEast_I18N = new JToolBar();
		toggleButtonIgnored_I18N = new JToggleButton();

		setBorder(null);
		setLayout(new BorderLayout());

		// Placeholder model with one all-null row and fixed English headers; the runtime
		// constructor replaces it.
		table.setModel(new DigestEditTableModel(this, new Object[][] { { null, null, null, null, null, null } }, new String[] { "Source", "Size",
				"t/s", "Mode", "Target", "Comment" }));
		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(false);
		table.setFocusTraversalPolicyProvider(true);
		table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
		scrollPane.setViewportView(table);

		add(scrollPane, BorderLayout.CENTER);

		toolbarEast_I18N.setFloatable(false);
		toolbarEast_I18N.setRollover(true);
		toolbarEast_I18N.setOrientation(SwingConstants.VERTICAL);

		toggleButtonIgnored_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/folder_forbidden_16.png"))); // NOI18N
		toggleButtonIgnored_I18N.setToolTipText("Show ignored target files"); // NOI18N
		toggleButtonIgnored_I18N.setActionCommand("filterIgnoredDigests"); // NOI18N
		// Selected means forbidden entries are shown, so no filter applies at startup.
		toggleButtonIgnored_I18N.setSelected(true);
		toolbarEast_I18N.add(toggleButtonIgnored_I18N);

		add(toolbarEast_I18N, BorderLayout.EAST);
	}

	public void actionPerformed(ActionEvent evt) {
		SwingUtilities.invokeLater(new ToggleFilterRunnable(this, evt));
	}

}
