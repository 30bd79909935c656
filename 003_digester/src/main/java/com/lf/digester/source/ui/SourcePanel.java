/*
 * Swing panel that lists sources in a table, each source being a java.io.File or a VFS FileObject.
 * Below the table it shows a toolbar and a row with a template combo and a refresh checkbox. The
 * rows array is the data behind the table model built in initTable. Every mutator edits or
 * replaces that array, fires a data change, optionally re-fits column widths and recomputes button
 * states. The table needs initTable before any mutator can run, either through the form
 * constructor or through setForm. State is saved and restored under a key prefix. Toolbar clicks
 * are deferred to ToolbarActionTask, and the popup menu is rebuilt from the toolbar each time it
 * opens.
 */
package com.lf.digester.source.ui;

import com.lf.commons.params.Parameters;
import com.lf.commons.core.Messages;
import com.lf.commons.ui.StatusBar;
import com.lf.commons.ui.AlignmentUtils;
import com.lf.commons.ui.combo.ComboItem;
import com.lf.commons.ui.combo.ComboModels;
import com.lf.commons.gui.panel.TemplatePanel;
import com.lf.commons.table.types.DateCellRenderer;
import com.lf.commons.io.FileIconInfo;
import com.lf.commons.model.ApplicationModel;
import com.lf.commons.model.PersistenceUtils;
import com.lf.commons.model.Persistable;
import com.lf.commons.connection.VfsConnection;
import com.lf.commons.table.TableUtils;
import com.lf.commons.render.types.IntegerHeaderRenderer;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.connection.FileUtils;

import com.lf.digester.core.AppContext;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.DropMode;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.vfs2.FileObject;

public class SourcePanel extends JPanel implements Persistable, ActionListener, ListSelectionListener, PopupMenuListener {

/**
 * Key of the "no template" combo item, also the default for missing string options.
 */
public static final String EMPTY = "";

/**
 * Stays null after the no-argument constructor; refreshTemplates dereferences it, so a form must
 * be set first.
 */
protected SyncForm form = null;

/** column names */
protected String[] columnKeys;


/** column classes */
protected Class[] columnClasses = { IntegerHeaderRenderer.class, Object.class, Long.class, Date.class, Icon.class };


/** rows: 0:index, 1:File, 2:size, 3:modified, 4:source icon */
protected Object[][] rows = null;


/** popup */
protected JPopupMenu popupMenu;


/** file/url drop enabled */
protected boolean dropEnabled = false;


/** Loaded sources can be highlighted */
protected Object[] highlighted = null;


/**
 * Holds every action button; the popup menu is filled from this toolbar, so a button added here
 * also shows up there.
 */
protected JToolBar toolBar;

protected JButton buttonAddFile_I18N;
protected JButton buttonAddURL_I18N;
protected JButton buttonDelete_I18N;
protected JButton buttonShowFile_I18N;
protected JButton buttonShowURL_I18N;
protected JToggleButton toggleButtonAdjust_I18N;
protected JButton buttonUp_I18N;
protected JButton buttonDown_I18N;

/**
 * Wraps the table so it can scroll; horizontal scrolling matters because auto-resize is off.
 */
private JScrollPane scrollPane;
protected JTable table;

private JPanel optionsPanel;
private JLabel labelTemplate_I18N;
private JComboBox templateCombo;
private JCheckBox checkBoxRefresh_I18N;


/**
 * Builds and localizes the widgets and installs drag-and-drop support, but leaves rows null and
 * the placeholder model in place until initTable runs.
 */
public SourcePanel(){
	super();
	buildUi();
	AppContext.localize(this, SourcePanel.class);
	setTransferHandler(new SourceTransferHandler(this));
}


/**
 * A null argument fails here, before initTable. initTable dereferences the table and buttons but
 * not the form.
 */
public SourcePanel(final SyncForm form){
	this();
	if (form == null) {
		throw new NullPointerException();
	}
	this.form = form;
	initTable();
}


/**
 * The model, renderers and listeners are built on the first call only; a panel built with a form,
 * or given one before, keeps them, so no listener is added twice.
 */
public void setForm(final SyncForm form){
	this.form = form;
	if (this.rows == null) initTable();
}


/**
 * Sets up the real model, renderers and listeners; once it ends, rows is non-null, which setForm
 * uses as the marker that this setup is done.
 */
protected void initTable(){

	// Four localized headers; the fifth row slot (the source icon) gets no key here.
	this.columnKeys = new String[] {	AppContext.getString(getClass(), "COLUMN_SOURCES_INDEX"), 
										AppContext.getString(getClass(), "COLUMN_SOURCES_FILE"), 
										AppContext.getString(getClass(), "COLUMN_SOURCES_SIZE"), 
										AppContext.getString(getClass(), "COLUMN_SOURCES_MODIFIED") };

	// define table data
	final SourceTableModel model = new SourceTableModel(this);
	// The new model must be on the table before the column lookups below, so off the event thread
	// invokeAndWait blocks until the swap is done.
	try {
		final Runnable updater = new TableModelUpdater(this, model);
		if (SwingUtilities.isEventDispatchThread()) {
			updater.run();
		} else {
			SwingUtilities.invokeAndWait(updater);
		}
	} catch (Exception ex) {
		//ignore
	}

	// Sizes only columns 0 to 3, with widths in pixels.
	this.table.getColumnModel().getColumn(0).setPreferredWidth(25);
	this.table.getColumnModel().getColumn(1).setPreferredWidth(160);
	this.table.getColumnModel().getColumn(2).setPreferredWidth(60);
	this.table.getColumnModel().getColumn(3).setPreferredWidth(130);
	
	// renderers
	final IntegerHeaderRenderer kindRenderer = new IntegerHeaderRenderer();
	// Renderers are registered per column class, so the class the model reports for column 0
	// decides which cells use the index renderer.
	this.table.setDefaultRenderer(this.table.getColumnClass(0), kindRenderer);
	
	// Every column from 1 up gets the file renderer first; the date renderer below must come after
	// this loop, or the loop would replace it for column 3.
	final FileCellRenderer fileRenderer = new FileCellRenderer(this);
	for (int i = 1; i < this.table.getColumnCount(); i++) {
		this.table.setDefaultRenderer(this.table.getColumnClass(i), fileRenderer);
	}
	
	// date column 3
	final Locale dateLocale = new Locale(Messages.getString(StatusBar.class, "DATE_TIME_LOCALE"));
	// The short form puts two spaces between date and time; the long form is a FULL date-time in
	// the locale named by the status bar's message key.
	final DateFormat shortFormat = new SimpleDateFormat( "yyyy-MM-dd  HH:mm" );
	final DateFormat longFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, dateLocale);
	final DateCellRenderer dateRenderer = new DateCellRenderer(shortFormat, longFormat);
	this.table.setDefaultRenderer(this.table.getColumnClass(3), dateRenderer);

	this.table.setShowGrid(false);
	this.table.setIntercellSpacing( new Dimension(0,0) );
	// The panel hears selection changes so button states follow the selection.
	this.table.getSelectionModel().addListSelectionListener(this);
	this.table.getTableHeader().setReorderingAllowed(false);
	
	// The popup starts empty; popupMenuWillBecomeVisible fills it each time it opens.
	this.popupMenu = new JPopupMenu();
	this.popupMenu.addPopupMenuListener(this);
	AlignmentUtils.installPopupMenu(this.table, this.popupMenu);
	
	this.toggleButtonAdjust_I18N.addActionListener(this);
	this.buttonAddFile_I18N.addActionListener(this);
	this.buttonAddURL_I18N.addActionListener(this);
	this.buttonDelete_I18N.addActionListener(this);
	this.buttonUp_I18N.addActionListener(this);
	this.buttonDown_I18N.addActionListener(this);
	this.buttonShowFile_I18N.addActionListener(this);
	this.buttonShowURL_I18N.addActionListener(this);
	
	// An empty array with one slot per column class, five in all, marks the table as initialized.
	this.rows = new Object[0][this.columnClasses.length];
	updateButtonStates();
}


/**
 * Adds a new row with the source file/url.
 * Updates list, list size, list modified.
 * @param source expected java.io.File or FileObject
 */
public synchronized void addSource(final Object source) {
	// Anything other than File or FileObject, including null, fails before the table is touched.
	final boolean isFile = source instanceof File;
	final boolean isUrl = source instanceof FileObject;
	if (! isFile && ! isUrl) {
		throw new IllegalArgumentException("Parameter source must be either File or FileObject");
	}
	final FileIconInfo options = FileIconInfo.getInstance();
	
	// The row is appended at the end. Its index cell is 1-based: with two rows already present,
	// the new row sits at index 2 and shows 3.
	final Object[] row = new Object[this.columnClasses.length];
	this.rows = (Object[][]) ArrayUtils.append(this.rows, row);
	int index = this.rows.length -1;
	this.rows[index][0] = Integer.valueOf(index + 1);
	this.rows[index][1] = source;
	if (isFile) {
		final File file = (File) source;
		// For a plain file, size and modification time come straight from java.io.File, and no
		// icon is stored.
		this.rows[index][2] = Long.valueOf(file.length());
		this.rows[index][3] = new Date(file.lastModified());
		this.rows[index][4] = null;
	} else {
		final FileObject url = (FileObject) source;
		// A folder has no size: the cell stays null and shows that no value is available.
		this.rows[index][2] = FileUtils.getSize(url);
		// Unlike the size, the last-modified value is unboxed here, so it must not be null.
		this.rows[index][3] = new Date(FileUtils.getLastModified(url).longValue());
		this.rows[index][4] = FileUtils.getIcon(url, options);
	}
	((AbstractTableModel)this.table.getModel()).fireTableDataChanged();
	this.table.invalidate();
	this.table.repaint();
	// Column widths are re-fitted only while the adjust toggle is pressed.
	if (this.toggleButtonAdjust_I18N.isSelected()) {
		// adjust columns
		AlignmentUtils.adjustColumnWidths(this.table, 5);
	}
	updateButtonStates();
}


/**
 * Tries to remove the rows of the source file/url.
 * Updates list, list size, list modified if a row was removed.
 * @param source expected java.io.File or FileObject
 * @return true if the rows were changed
 */
public synchronized boolean tryRemoveSource(final Object source) {
	// Same type check as addSource, so a null source is rejected.
	boolean isFile = source instanceof File;
	boolean isUrl = source instanceof FileObject;
	if (! isFile && ! isUrl) {
		throw new IllegalArgumentException("Parameter source must be either File or FileObject");
	}
	// Matches on column 1. A null result means no row was removed, and the table is then left
	// untouched.
	final Object[][] nr = TableUtils.filterRows(this.table, this.rows, source, 1);
	// Only when rows actually changed does the table refresh and button states get recomputed.
	if (nr != null) {
		this.rows = nr;
		((AbstractTableModel)this.table.getModel()).fireTableDataChanged();
		this.table.invalidate();
		this.table.repaint();
		if (this.toggleButtonAdjust_I18N.isSelected()) {
			// adjust columns
			AlignmentUtils.adjustColumnWidths(this.table, 5);
		}
		updateButtonStates();
	}
	return nr != null;
}


/**
 * 
 * @return array of all sources in the table
 */
public synchronized Object[] getSources(){
	// Returns column 1 of each row, in current table order, which is the order saveState writes
	// and moveRow changes.
	final Object[] list = new Object[this.rows.length];
	for (int i = 0; i < this.rows.length; i++) {
		list[i] = this.rows[i][1];
	}
	return list;
}


/**
 * Updates list, list size, list modified.
 * @param sources whose entries are either java.io.File or FileObject
 */
public synchronized void setSources(final Object[] sources) {
	// addSource fires per row, and the refresh below still runs when sources is empty. A null
	// array throws from the for-each loop.
	this.rows = new Object[0][this.columnClasses.length];
	for (Object source : sources) {
		addSource(source);
	}
	((AbstractTableModel)this.table.getModel()).fireTableDataChanged();
	this.table.invalidate();
	this.table.repaint();
	if (this.toggleButtonAdjust_I18N.isSelected()) {
		AlignmentUtils.adjustColumnWidths(this.table, 5);
	}
	updateButtonStates();
}


/**
 * Move row at <code>index</code> to <code>index + offset</code>.
 * @param index
 * @param offset expected 1 to move "down", or -1 to move "up"
 * @return true if move succeded
 */
protected synchronized boolean moveRow(final int index, final int offset){
	// A negative index, such as -1 from an empty selection, returns false without touching the
	// table.
	if (index >= 0) {
		try {
			// Any exception from the swap or the refresh that follows is caught and turned into
			// false, so callers must check the result.
			TableUtils.swapRows(this.rows, index, offset);
			((AbstractTableModel)this.table.getModel()).fireTableDataChanged();
			this.table.invalidate();
			this.table.repaint();
			// The selection follows the moved row: index 2 with offset -1 selects row 1.
			this.table.getSelectionModel().setSelectionInterval( index + offset, index + offset);
			if (this.toggleButtonAdjust_I18N.isSelected()) {
				AlignmentUtils.adjustColumnWidths(this.table, 5);
			}
			updateButtonStates();
			return true;
		} catch (Exception ex) {
			// indicate that something is wrong
			return false;
		}
	}
	return false;
}


/**
 * Reads the current selection, so it must run after the rows or the selection change.
 */
protected void updateButtonStates(){
	final int[] rows = this.table.getSelectedRows();
	// hasSelection covers one or more rows and isSelection exactly one. With two rows selected,
	// only delete is enabled, and add-URL still depends on the remote store.
	final boolean hasSelection = rows.length >= 1;
	final boolean isSelection = rows.length == 1;
	final Object selectedFile = isSelection ? this.table.getModel().getValueAt(rows[0], 1) : null;
	// Adding a network address needs a remote store from the VFS window's connection; without one
	// that button stays disabled.
	VfsConnection remoteStore = FileUtils.getRemoteStore(AppContext.getInstance().getVfsWindow().getConnection());
	this.buttonAddURL_I18N.setEnabled(remoteStore != null);
	this.buttonDelete_I18N.setEnabled(hasSelection);
	this.buttonUp_I18N.setEnabled(isSelection && TableUtils.canMoveUp(this.table));
	this.buttonDown_I18N.setEnabled(isSelection && TableUtils.canMoveDown(this.table));
	// The two show buttons split on the selected source's type, so at most one of them is enabled.
	this.buttonShowFile_I18N.setEnabled(isSelection && selectedFile instanceof File);
	this.buttonShowURL_I18N.setEnabled(isSelection && selectedFile instanceof FileObject);
}


/**
 * Loads all properties with <code>prefix</code> and initializes as possible.
 * @see #saveState(String, Parameters)
 */
public void loadState(final String prefix, final Parameters options){
	// Table and toggle state are restored through PersistenceUtils under the names "table" and
	// "toggleButtonAdjust".
	PersistenceUtils.loadState(prefix, options, this.table, "table");
	PersistenceUtils.loadState(prefix, options, this.toggleButtonAdjust_I18N, "toggleButtonAdjust");
	final String template = options.getValue(prefix + ".template", String.class, EMPTY);
	ComboItem tmp = ComboModels.findItem(this.templateCombo, template);
	// An unknown template key falls back to the item whose key is EMPTY, which refreshTemplates
	// inserts as the first item.
	if (tmp == null) {
		tmp = ComboModels.findItem(this.templateCombo, EMPTY);
	}
	this.templateCombo.setSelectedItem(tmp);
	PersistenceUtils.loadState(prefix, options, this.checkBoxRefresh_I18N, "checkBoxRefresh");
	Object[] sources = new Object[0];
	// The bare prefix holds the source count, and entries are read from prefix_1 to prefix_n. For
	// example, src=2 reads src_1 and src_2.
	int size = options.getInt(prefix, 0);
	for (int i = 1; i <= size; i++) {
		final String typename = options.getValue(prefix + '_' + i + ".type", String.class, EMPTY);
		final String entry = options.getValue(prefix + '_' + i + ".entry", String.class, EMPTY);
		// The type must equal the simple name written by saveState ("File" or "FileObject"); any
		// other type name is skipped silently.
		if (typename.equals(File.class.getSimpleName())) {
			sources = ArrayUtils.append(sources, new File(entry));
		} else if (typename.equals(FileObject.class.getSimpleName())) {
			FileObject url;
			try {
				// A URL that fails to resolve is printed and skipped, so the restored list can be
				// shorter than the stored count.
				url = FileUtils.getDefaultManager().resolveFile(entry);
				sources = ArrayUtils.append(sources, url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	// Replaces the whole list in one step; the sources already in the panel are discarded.
	setSources(sources);
}


/**
 * Stores all lists with <code>prefix</code>.
 * @param prefix
 * @param options
 * @see #loadState(String, Parameters)
 */
public void saveState(final String prefix, final Parameters options){
	// Collected before anything is written, so the count and the entries come from the same
	// snapshot.
	final Object[] sources = getSources();
	PersistenceUtils.saveState(prefix, options, this.table, "table");
	PersistenceUtils.saveState(prefix, options, this.toggleButtonAdjust_I18N, "toggleButtonAdjust");
	final ComboItem template = (ComboItem) this.templateCombo.getSelectedItem();
	// Stores the combo item's key, not its label, matching the lookup in loadState.
	options.setValue(prefix + ".template", template != null ? template.getKey() : EMPTY);
	PersistenceUtils.saveState(prefix, options, this.checkBoxRefresh_I18N, "checkBoxRefresh");
	// Keys mirror loadState. With prefix "src" and two sources it writes src=2, then src_1.type,
	// src_1.entry, src_2.type and src_2.entry.
	options.setInt(prefix, sources.length);
	for (int i = 1; i <= sources.length; i++) {
		String sourceType = null;
		if (sources[i-1] instanceof File) {
			sourceType = File.class.getSimpleName();
		}
		if (sources[i-1] instanceof FileObject) {
			sourceType = FileObject.class.getSimpleName();
		}
		// A source of some other type is stored under its runtime simple name, which loadState
		// does not recognize and will skip.
		if (sourceType == null) {
			sourceType = sources[i-1].getClass().getSimpleName();
		}
		options.setValue(prefix + '_' + i + ".type", sourceType);
		// The entry is String.valueOf of the source; for a File that is its path, which new
		// File(entry) in loadState reads back.
		options.setValue(prefix + '_' + i + ".entry", String.valueOf(sources[i-1]));
	}
}


/**
 * Store lists with <code>prefix</code> and give other attributes.
 * @param prefix
 * @param options
 * @param sources
 * @param template name of the template
 * @param refresh flag
 * @param adjust flag
 */
public static void writeState(final String prefix, final Parameters options, final Object[] sources, final String template, final boolean refresh, final boolean adjust){
	// Writes the same count and prefix_i source keys as saveState without needing a panel; the two
	// flags go under prefix-colon keys directly.
	options.setBoolean(prefix + ":toggleButtonAdjust", adjust);
	options.setValue(prefix + ".template", template != null ? template : EMPTY);
	options.setBoolean(prefix + ":checkBoxRefresh", refresh);
	options.setInt(prefix, sources.length);
	for (int i = 1; i <= sources.length; i++) {
		String sourceType = null;
		if (sources[i-1] instanceof File) {
			sourceType = File.class.getSimpleName();
		}
		if (sources[i-1] instanceof FileObject) {
			sourceType = FileObject.class.getSimpleName();
		}
		if (sourceType == null) {
			sourceType = sources[i-1].getClass().getSimpleName();
		}
		options.setValue(prefix + '_' + i + ".type", sourceType);
		options.setValue(prefix + '_' + i + ".entry", String.valueOf(sources[i-1]));
	}
}


/**
 * Left empty; this panel keeps its state through loadState and saveState instead.
 */
public void loadSettings(ApplicationModel item, String value) {

}


public void saveSettings(ApplicationModel item, String value) {

}


/**
 * @param enable true to enable drop of file/url
 */
public void setDropEnabled(final boolean enable){
	// The table's drop mode is set to ON whatever the flag's value.
	this.dropEnabled  = enable;
	this.table.setDropMode(DropMode.ON);
}


public boolean isDropEnabled(){
	return this.dropEnabled;
}


/**
 * @return the table
 */
public JTable getTable() {
	return this.table;
}


/**
 * @return the delete button
 */
public JButton getDeleteButton() {
	return this.buttonDelete_I18N;
}


/**
 * Reload templates and restore current selection.
 */
protected void refreshTemplates(){
	// Captured first, because removeAllItems clears the selection.
	final ComboItem current = (ComboItem) this.templateCombo.getSelectedItem();
	this.templateCombo.removeAllItems();
	String none = AppContext.getString(getClass(), "NONE_TEMPLATE");
	// With the default combo model, the first item added to an empty list becomes selected, so
	// this "none" entry is the fallback selection.
	this.templateCombo.addItem(new ComboItem(EMPTY, none));
	// Copies the same ComboItem objects from the form's template panel; with no view, only the
	// "none" entry remains.
	if (this.form.view != null) {
		TemplatePanel root = this.form.view.getTemplatePanel();
		final int count = root.getComboBox().getItemCount();
		for (int i = 0; i < count; i++) {
			final ComboItem item = root.getComboBox().getItemAt(i);
			this.templateCombo.addItem(item);
		}
	}
	// The old choice is found again by key; if it is gone, the "none" item stays selected.
	if (current != null) {
		final ComboItem selectMe = ComboModels.findItem(this.templateCombo, current.getKey());
		if (selectMe != null) {
			this.templateCombo.setSelectedItem(selectMe);
		}
	}
}


/**
 * @return the templateCombo
 */
public JComboBox getTemplateCombo(){
	return this.templateCombo;
}


/**
 * @return selected template name
 */
public String getTemplate(){
	// Returns the key of the selected item; EMPTY means no template was chosen, or the combo is
	// empty.
	final ComboItem template = (ComboItem) this.templateCombo.getSelectedItem();
	return template != null ? (String) template.getKey() : EMPTY;
}


/**
 * @param highlighted the highlighted to set
 */
public void setHighlighted(final Object[] highlighted){
	// The array is stored as given, and the table is repainted so its renderers draw again at
	// once.
	this.highlighted = highlighted;
	this.table.repaint();
}


private void buildUi(){
	this.toolBar = new JToolBar();
	this.buttonAddFile_I18N = new JButton();
	this.buttonAddURL_I18N = new JButton();
	this.buttonDelete_I18N = new JButton();
	this.buttonShowFile_I18N = new JButton();
	this.buttonShowURL_I18N = new JButton();
	this.toggleButtonAdjust_I18N = new JToggleButton();
	this.buttonUp_I18N = new JButton();
	this.buttonDown_I18N = new JButton();
	this.scrollPane = new JScrollPane();
	this.table = new JTable();
	this.optionsPanel = new JPanel();
	this.labelTemplate_I18N = new JLabel();
	this.templateCombo = new JComboBox<ComboItem>();
	this.checkBoxRefresh_I18N = new JCheckBox();

	// Three layout rows: the toolbar and the options row take their preferred height, and the
	// scrolling table fills what is left.
	setLayout(new TableLayout(new double[][] {
		{TableLayout.FILL},
		{TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED}}));

	this.toolBar.setFloatable(false);
	this.toolBar.setRollover(true);

	// Icons are loaded from the classpath; if a resource is missing, getResource returns null and
	// the ImageIcon constructor fails.
	this.buttonAddFile_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_add_16.png")));
	this.buttonAddFile_I18N.setToolTipText("Add a new file or directory");
	// The action command is what ToolbarActionTask gets through the ActionEvent to tell the
	// buttons apart.
	this.buttonAddFile_I18N.setActionCommand("addsourcefile");
	this.toolBar.add(this.buttonAddFile_I18N);

	this.buttonAddURL_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/client_network_add_16.png")));
	this.buttonAddURL_I18N.setToolTipText("Add a new network address");
	this.buttonAddURL_I18N.setActionCommand("addsourceurl");
	this.toolBar.add(this.buttonAddURL_I18N);

	this.buttonDelete_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/delete2_16.png")));
	this.buttonDelete_I18N.setToolTipText("Delete the selected entries from list");
	this.buttonDelete_I18N.setActionCommand("deletesource");
	this.toolBar.add(this.buttonDelete_I18N);

	this.buttonShowFile_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_16.png")));
	this.buttonShowFile_I18N.setToolTipText("Show selected file/directory in file system window");
	this.buttonShowFile_I18N.setActionCommand("showfile");
	this.toolBar.add(this.buttonShowFile_I18N);

	this.buttonShowURL_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/client_network_16.png")));
	this.buttonShowURL_I18N.setToolTipText("Show selected entry/folder in network files window");
	this.buttonShowURL_I18N.setActionCommand("showurl");
	this.toolBar.add(this.buttonShowURL_I18N);

	this.toggleButtonAdjust_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/layout_vertical_16.png")));
	this.toggleButtonAdjust_I18N.setToolTipText("Adjust the column widths automatically");
	this.toggleButtonAdjust_I18N.setActionCommand("autowidth");
	this.toolBar.add(this.toggleButtonAdjust_I18N);

	this.buttonUp_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/arrow_up_blue_16.png")));
	this.buttonUp_I18N.setToolTipText("Move selection one position up");
	this.buttonUp_I18N.setActionCommand("upsource");
	this.toolBar.add(this.buttonUp_I18N);

	this.buttonDown_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/digester/resource/arrow_down_blue_16.png")));
	this.buttonDown_I18N.setToolTipText("Move selection one position down");
	this.buttonDown_I18N.setActionCommand("downsource");
	this.toolBar.add(this.buttonDown_I18N);

	add(this.toolBar, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

	// A two-column placeholder model, replaced by SourceTableModel once initTable runs.
	this.table.setModel(new DefaultTableModel(
		new Object[][] {
			{null, null},
		},
		new String[] {
			"Type", "Path"
		}
	));
	// Columns keep their own widths instead of being squeezed to the viewport; the adjust toggle
	// re-fits them.
	this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	this.scrollPane.setViewportView(this.table);
	add(this.scrollPane, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));

	this.optionsPanel.setBorder(new EmptyBorder(5,5,5,5));
	this.optionsPanel.setLayout(new TableLayout(new double[][] {
		{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED},
		{TableLayout.PREFERRED}}));
	((TableLayout)this.optionsPanel.getLayout()).setHGap(5);
	((TableLayout)this.optionsPanel.getLayout()).setVGap(5);

	// English defaults for label and tooltip; the localize call in the constructor runs after
	// buildUi.
	this.labelTemplate_I18N.setText("Generate template:");
	this.labelTemplate_I18N.setToolTipText("Please choose a generate/refresh template to be executed before the synchronization (optional)");
	this.optionsPanel.add(this.labelTemplate_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));
	this.optionsPanel.add(this.templateCombo, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

	this.checkBoxRefresh_I18N.setText("Refresh");
	this.checkBoxRefresh_I18N.setToolTipText("Enable this flag to execute the generate template in refresh mode");
	this.optionsPanel.add(this.checkBoxRefresh_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.LEFT, TableLayout.FULL));

	add(this.optionsPanel, new TableLayoutConstraints(0, 2, 0, 2, TableLayout.FULL, TableLayout.FULL));

}


@Override
public void valueChanged(ListSelectionEvent e) {

	//Ignore extra messages.
	if (e.getValueIsAdjusting()) return;

	// Runs only after the selection settles, so button states are recomputed once per finished
	// change.
	updateButtonStates();
}


@Override
public void actionPerformed(ActionEvent e) {
	// The action is queued on the event thread rather than run inside the listener; the task
	// receives both this panel and the original event.
	SwingUtilities.invokeLater(new ToolbarActionTask(this, e));
}


@Override
public void popupMenuCanceled(PopupMenuEvent e) {

}


@Override
public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

}


@Override
public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	// Rebuilt on every opening, so the popup always follows the toolbar's current buttons and
	// enabled states.
	this.popupMenu.removeAll();
	// Each button's name is set to a localized item text just before AlignmentUtils.fillPopup
	// builds the popup from the toolbar.
	this.toggleButtonAdjust_I18N.setName(AppContext.getString(getClass(), "ITEM_ADJUST_SOURCE"));
	this.buttonAddFile_I18N.setName(AppContext.getString(getClass(), "ITEM_ADD_SOURCE_FILE"));
	this.buttonAddURL_I18N.setName(AppContext.getString(getClass(), "ITEM_ADD_SOURCE_URL"));
	this.buttonDelete_I18N.setName(AppContext.getString(getClass(), "ITEM_DELETE_SOURCE"));
	this.buttonUp_I18N.setName(AppContext.getString(getClass(), "ITEM_UP_SOURCE"));
	this.buttonDown_I18N.setName(AppContext.getString(getClass(), "ITEM_DOWN_SOURCE"));
	this.buttonShowFile_I18N.setName(AppContext.getString(getClass(), "ITEM_SHOW_SOURCE_FILE"));
	this.buttonShowURL_I18N.setName(AppContext.getString(getClass(), "ITEM_SHOW_SOURCE_URL"));
	AlignmentUtils.fillPopup(this.popupMenu, this.toolBar, true);
}


}
