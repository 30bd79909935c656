package com.lf.commons.table;

import com.lf.commons.params.Parameters;
import com.lf.commons.core.Messages;
import com.lf.commons.gui.ViewContext;
import com.lf.commons.gui.options.OptionsContainerView;
import com.lf.commons.gui.options.OptionsPanel;
import com.lf.commons.gui.options.OptionsUnit;
import com.lf.commons.gui.options.PreferencesView;
import com.lf.commons.search.view.SearchOptionsPanel;
import com.lf.commons.search.view.SearchView;
import com.lf.commons.model.ApplicationModel;
import com.lf.commons.model.Persistable;
import com.lf.commons.model.PersistenceUtils;
import com.lf.commons.render.types.IntegerHeaderRenderer;
import com.lf.commons.ui.AlignmentUtils;
import com.lf.commons.ui.WorkerTask;
import com.lf.commons.ui.StatusBar;
import com.lf.commons.ui.link.HyperlinkLabel;
import com.lf.commons.ui.text.SearchTextField;
import com.lf.commons.util.ArrayUtils;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseListener;
import java.beans.Beans;
import java.net.URI;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import com.lf.commons.gui.objects.ObjectSelection;
import org.apache.commons.vfs2.FileObject;

/**
 * Provides a table together with all necessary controls for paging, examining
 * items, adjusting columns, searching and filtering.
 */
public class SearchableTablePanel extends JPanel implements Persistable, RowFilter {

  /**
   * Denotes an item with no value specified
   */
  protected static final String noValueMarker = "_NO_";

  /**
   * The columns currently shown
   */
  protected ColumnDef[] columns = new ColumnDef[0];

  /**
   * The columns currently visible (subset of {@link #columns})
   */
  protected ColumnDef[] visibleColumns = new ColumnDef[0];

  /**
   * Maps visible column indices to all columns (visible and hidden)
   */
  protected Hashtable columnIndexMap = new Hashtable(0);

  /**
   * The data currently displayed
   */
  protected Object[][] data = new Object[0][0];

  /**
   * All data set for the table
   */
  protected Object[][] allData = new Object[0][0];

  /**
   * The data to be shown as a filtered subset
   */
  protected Object[][] filteredData = null;

  /**
   *  The data shown as a result of a search
   */
  protected Object[][] searchedData = null;

  /**
   * Manages the basic behavior
   */
  protected TablePanelController eventHandler = null;

  /**
   * Title text
   */
  protected String title = null;

  /**
   * The margin added to each column that is adjusted automatically
   */
  protected int margin = 5;

  /**
   * Status bar used for page information
   */
  protected StatusBar statusBar = null;

  /**
   * Flag values indicating that the corresponding items are marked as selected
   */
  protected boolean[] selectedFlags = new boolean[0];

  /**
   * The popup menu for the table
   */
  protected JPopupMenu popupMenu;

  /**
   * Width of the index column, kept while the column is hidden
   */
  protected int indexColumnWidth = 40;

  /**
   * Text color
   */
  protected Color textColor = Color.BLACK;

  /**
   * Color used for search and filter highlighting
   */
  protected Color highlightColor = Color.YELLOW;

  /**
   * Search text field control
   */
  protected SearchView searchBox = null;

  /**
   * Options for the filter popup panel
   */
  protected OptionsContainerView filterBox = null;

  /**
   * Used to render each cell with a corresponding renderer
   */
  protected TypedTableCellRenderer rendererRegistry = null;

  /**
   * Header renderer
   */
  protected IntegerHeaderRenderer indexRenderer = null;

  /**
   * Keys accepted by this filter
   */
  protected Hashtable knownKeys = new Hashtable(0);

  /**
   * Constraint matchers assigned to column keys
   */
  protected Hashtable columnMatchers = new Hashtable(0);

  /**
   * Filter option units assigned to column keys
   */
  protected Hashtable columnFilters = new Hashtable(0);

  /**
   * Data loading worker
   */
  protected TableDataSource dataSource = null;

  /**
   * Denotes whether the data source is ready
   */
  protected boolean ready = true;

  /**
   * Used to track changes in the data set displayed
   */
  protected final Vector changeListeners = new Vector(0);

  /**
   * Are the components enabled
   */
  protected boolean componentsEnabled = true;

  /**
   * Is paging enabled
   */
  protected boolean pagingEnabled = true;

  /**
   * Can the user edit the cells
   */
  protected boolean editable = false;

  /**
   * Default mouse listener object used to invoke a specified default button
   */
  protected MouseListener buttonMouseListener = null;
  private JLabel labelTitle_I18N;
  protected InfoPanel infoPanel;
  protected JToolBar indexToolBar;
  protected JToggleButton toggleButtonIndex_I18N;
  protected JToggleButton toggleButtonAuto_I18N;
  protected JButton buttonSelectNone_I18N;
  protected JButton buttonSelectAll_I18N;
  protected JPanel searchPanel;
  protected HyperlinkLabel hyperLinkSearch_I18N;
  protected SearchTextField searchField;
  private JToolBar searchToolBar;
  protected JButton buttonSearch_I18N;
  protected JButton buttonSearchReset_I18N;
  protected JPanel filterPanel;
  protected HyperlinkLabel hyperLinkFilter_I18N;
  private JToolBar filterToolBar;
  protected JButton buttonFilter_I18N;
  protected JButton buttonFilterReset_I18N;
  private JLabel labelPage_I18N;
  protected JLabel pageSelectedLabel;
  protected JLabel pageSeparatorLabel;
  protected JLabel pageTotalLabel;
  private JLabel labelAll_I18N;
  protected JLabel allSelectedLabel;
  protected JLabel allTotalLabel;
  protected JTable table;
  protected PageNavigator navigation;
  protected JPanel progressPanel;
  private JToolBar progressToolBar;
  protected JProgressBar progressBar;
  protected JButton cancelButton;

  /**
   * Creates a new instance
   */
  public SearchableTablePanel() {
    // Basic initialization of fields
    initComponents();

    // In a GUI builder only the layout is needed; localization, listeners and the controller are
    // skipped, so eventHandler stays null at design time.
    if (Beans.isDesignTime()) {
      return;
    }

    Messages.localize(this, SearchableTablePanel.class);

    // The controller must exist before any addActionListener call below, and before refreshView
    // and updateButtonStates, which use it.
    eventHandler = new TablePanelController(this);

    // Popup menu initialization
    popupMenu = new JPopupMenu();
    popupMenu.addPopupMenuListener(eventHandler);
    AlignmentUtils.installPopupMenu(table, popupMenu);

    // Toggle buttons
    toggleButtonIndex_I18N.addActionListener(eventHandler);
    toggleButtonAuto_I18N.addActionListener(eventHandler);
    // Mark/unmark all toolbar
    buttonSelectNone_I18N.addActionListener(eventHandler);
    buttonSelectAll_I18N.addActionListener(eventHandler);
    // Search controls
    buttonSearch_I18N.addActionListener(eventHandler);
    buttonSearchReset_I18N.addActionListener(eventHandler);
    // Filter controls
    buttonFilter_I18N.addActionListener(eventHandler);
    buttonFilterReset_I18N.addActionListener(eventHandler);

    infoPanel.setTablePanel(this);

    // refreshView runs before rendererRegistry is created, so the first model build happens
    // without the typed renderer installed.
    refreshView();

    rendererRegistry = new TypedTableCellRenderer(this);
    table.setDefaultRenderer(String.class, rendererRegistry);
    table.setShowGrid(true);

    table.getSelectionModel().addListSelectionListener(eventHandler);

    // Disable column rearrangement
    table.getTableHeader().setReorderingAllowed(false);

    navigation.addNavigationListener(eventHandler);

    // Listeners on the search field
    searchField.addFocusListener(new SearchFieldFocusHandler(this));
    searchField.addInputListener(new SearchFieldInputHandler(this));
    // Key handling for the search field
    searchField.addKeyListener(new SearchFieldKeyHandler(this));

    // Make the progressbar invisible by default
    progressPanel.setVisible(false);

    // Set up the hyperlink that opens the search popup panel
    hyperLinkSearch_I18N.setClickable(true);
    hyperLinkSearch_I18N.addActionListener(eventHandler);
    try {
      // The link has to carry a URI; the value is a placeholder because clicks go to eventHandler
      // as actions. It is a syntactically valid relative URI, so the catch is not expected to be
      // reached.
      hyperLinkSearch_I18N.setUri(new URI("dummy"));
    } catch (Exception e) {
    }
    String searchTooltip = Messages.getString(SearchableTablePanel.class, "HYPERLINK_SEARCH_TOOLTIP");
    hyperLinkSearch_I18N.setToolTipText(searchTooltip);

    // Set up the hyperlink that opens the filter popup panel
    hyperLinkFilter_I18N.setClickable(true);
    hyperLinkFilter_I18N.addActionListener(eventHandler);
    try {
      hyperLinkFilter_I18N.setUri(new URI("dummy"));
    } catch (Exception e) {
    }
    String filterTooltip = Messages.getString(SearchableTablePanel.class, "HYPERLINK_FILTER_TOOLTIP");
    hyperLinkFilter_I18N.setToolTipText(filterTooltip);

    // Better align the search text field component
    AlignmentUtils.align(searchField.getEditor());

    // Updating the enabled state of the button controls
    eventHandler.updateButtonStates();

    // Update info in page/all status labels
    updateStatusLabels();
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();

    if (columnIndexMap != null) {
      columnIndexMap.clear();
    }

    if (knownKeys != null) {
      knownKeys.clear();
    }

    if (columnMatchers != null) {
      columnMatchers.clear();
    }


    if (columnFilters != null) {
      columnFilters.clear();
    }
  }

  // Basic property functionality

  @Override
  public void loadState(String version, Parameters parameters) {
    PersistenceUtils.load(version, parameters, toggleButtonIndex_I18N, "toggleButtonIndex");
    PersistenceUtils.load(version, parameters, toggleButtonAuto_I18N, "toggleButtonAuto");
    PersistenceUtils.load(version, parameters, table, "table");
    PersistenceUtils.load(version, parameters, searchField, "searchField");
    PersistenceUtils.load(version, parameters, navigation, "navigation");
  }

  @Override
  public void saveState(String version, Parameters settings) {
    PersistenceUtils.save(version, settings, toggleButtonIndex_I18N, "toggleButtonIndex");
    PersistenceUtils.save(version, settings, toggleButtonAuto_I18N, "toggleButtonAuto");
    PersistenceUtils.save(version, settings, table, "table");
    PersistenceUtils.save(version, settings, searchField, "searchField");
    PersistenceUtils.save(version, settings, navigation, "navigation");
  }

  @Override
  public void loadSettings(ApplicationModel applicationModel, String version) {
  }

  @Override
  public void saveSettings(ApplicationModel applicationModel, String version) {
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public InfoPanel getInfoPanel() {
    return infoPanel;
  }

  /**
   * @return the margin
   */
  public int getMargin() {
    return margin;
  }

  /**
   * @param margin the margin to set
   */
  public void setMargin(int margin) {
    // Negative margins are rejected because the margin is added to every auto-adjusted column
    // width.
    if (margin < 0)
      throw new IllegalArgumentException("Margin must be a value >= 0");

    this.margin = margin;
  }

  /**
   * @return the navigation
   */
  public PageNavigator getNavigation() {
    return navigation;
  }

  public void setStatusBar(StatusBar statusBar) {
    this.statusBar = statusBar;
  }

  /**
   * Resets the display of data in the table
   */
  protected void refreshView() {
    PageTableModel model = new PageTableModel(this);
    // Run on the event dispatch thread and wait for completion
    try {
      Runnable initializer = new ViewRefreshTask(this, model);
      if (SwingUtilities.isEventDispatchThread())
        initializer.run();
      else
        SwingUtilities.invokeAndWait(initializer);
    } catch (Exception e) {
    }
  }

  /**
   * Sets the columns for the table
   */
  public synchronized void setColumns(ColumnDef[] columns) {
    // Create the necessary arrays
    ColumnDef[] collectedColumns = new ColumnDef[0];
    // The map is built aside and the fields are swapped only after every definition has passed the
    // null and uniqueness checks, so a rejected array leaves the current columns untouched.
    Hashtable indexMap = new Hashtable(0);
    Vector collectedKeys = new Vector(columns.length);
    ColumnDef def = null;
    int count = 0;
    for (int i = 0; i < columns.length; i++) {
      def = columns[i];
      if (def == null)
        throw new NullPointerException();
      if (collectedKeys.contains(def.key))
        throw new IllegalArgumentException("Keys must be unique (check " + def + ')');
      collectedKeys.addElement(def.key);

      if (def.visible) {
        collectedColumns = (ColumnDef[]) ArrayUtils.append(collectedColumns, def);
        count = collectedColumns.length - 1;
        // Maps the position among visible columns to the position in the full array, e.g. with
        // columns A(visible), B(hidden), C(visible) the map holds 0->0 and 1->2. Autoboxed Integer
        // keys and values are used.
        indexMap.put(count, i);
      }
    }
    // The vector is only a duplicate check and is emptied once the loop is done.
    collectedKeys.removeAllElements();

    // Set all the necessary arrays
    columnIndexMap.clear();
    columnIndexMap = indexMap;
    this.columns = columns;
    visibleColumns = collectedColumns;

    // Update table view
    refreshView();

    // Automatically adjust columns
    if (toggleButtonAuto_I18N.isSelected()) {
      AlignmentUtils.adjustColumnWidths(table, margin);
    }
  }

  /**
   * Adds the supplied column to the existing ones
   */
  public synchronized void addColumn(ColumnDef newColumn) {
    // Check the supplied key
    for (int i = 0; i < columns.length; i++) {
      // Unlike setColumns, a null newColumn is not rejected up front: it throws
      // NullPointerException here once at least one column exists, or in newColumn.visible when
      // there are none.
      if (columns[i].key.equals(newColumn.key))
        throw new IllegalArgumentException("Keys must be unique (check " + columns[i] + ')');
    }

    // Create and set all the necessary arrays
    columns = (ColumnDef[]) ArrayUtils.append(columns, newColumn);
    if (newColumn.visible) {
      visibleColumns = (ColumnDef[]) ArrayUtils.append(visibleColumns, newColumn);
      // Keeps columnIndexMap in step with the arrays: the new visible position maps to the new
      // last global position.
      columnIndexMap.put(visibleColumns.length - 1, columns.length - 1);
    }

    // Update table view
    refreshView();
  }

  /**
   * Returns the (global) index of the column marked by specified key. If no such
   * column is present at this table an index of -1 is returned.
   */
  public int getColumnIndex(String key) {
    for (int i = 0; i < columns.length; i++)
      if (columns[i].key.equals(key)) {
        return i;
      }

    return -1;
  }

  /**
   * Returns the key to the column marked by specified index. If an index is
   * requested from an invalid range an IllegalArgumentException will be thrown.
   */
  public String getColumnKey(int columnIndex) {
    // With the index column shown the columns are shifted by one, so the range is checked after
    // the shift; the index column itself is then rejected like any other invalid index.
    if (isIndexColumnShown())
      columnIndex--;
    if (columnIndex < columns.length && columnIndex >= 0) {
      return columns[columnIndex].key;
    }

    throw new IllegalArgumentException("Column index " + columnIndex + " is invalid");
  }

  /**
   * Returns the index of a visible column as identified by its key instead of
   * its global index
   */
  protected int getVisibleColumnIndex(String key) {
    for (int i = 0; i < visibleColumns.length; i++)
      if (visibleColumns[i].key.equals(key)) {
        return i;
      }

    return -1;
  }

  /**
   * Returns the key of a visible column as identified by its index instead of
   * its global index
   */
  public String getVisibleColumnKey(int visibleColumnIndex) {
    if (visibleColumnIndex < visibleColumns.length && visibleColumnIndex >= 0)
      return visibleColumns[visibleColumnIndex].key;

    throw new IllegalArgumentException("Column index " + visibleColumnIndex + " is not visible");
  }

  /**
   * Allows setting a preferred width for the column with specified key. In case
   * no visible column matches the key an IllegalArgumentException will be thrown.
   */
  public void setColumnWidth(String key, int preferredWidth) {
    int index = getVisibleColumnIndex(key);
    if (index == -1)
      throw new IllegalArgumentException("Column with key " + key + " is not visible");

    table.getColumnModel().getColumn(index).setPreferredWidth(preferredWidth);
  }

  /**
   * Binds specified cell renderer with the column provided.
   */
  public void setColumnRenderer(String key, TableCellRenderer renderer) {
    if (getVisibleColumnIndex(key) == -1)
      throw new IllegalArgumentException("Column with key " + key + " does not exist");

    rendererRegistry.registerCustomRenderer(key, renderer);
  }

  // Status functionality

  /**
   * Synchronizes the status labels with the table status
   */
  protected void updateStatusLabels() {
    int allItems = navigation.getTotalCount();
    // When everything fits on one page the page count is simply the number of displayed rows.
    int pageItems = data.length;

    // Detect whether all items are shown without paging
    boolean singlePage = navigation.isSinglePage();
    if (!singlePage) {
      int pageFirst = navigation.getPageFirst();
      int pageLast = navigation.getPageLast();
      // Page bounds are one-based and inclusive, e.g. first 26 and last 50 give 25 items; both 0
      // means an empty page and gives 0 rather than 1.
      pageItems = (pageFirst == 0 && pageLast == 0 ? 0 : pageLast - pageFirst + 1);
    }

    // Total selected located in status row header
    int totalSelected = countSelectedRows();
    // Counts selections across all pages from selectedFlags, while the page count below comes from
    // the table's own selection model, which only holds the current page.
    String selectedString = "<html><b>" + totalSelected + "</b></html>";
    allSelectedLabel.setText(selectedString);
    allTotalLabel.setText(String.valueOf(allItems));

    // Decide whether a page slice or the full set is displayed
    labelPage_I18N.setVisible(!singlePage);
    pageSelectedLabel.setVisible(!singlePage);
    pageSeparatorLabel.setVisible(!singlePage);
    pageTotalLabel.setVisible(!singlePage);
    if (!singlePage) {
      // Selected items on page
      int itemsSelected = table.getSelectedRowCount();
      selectedString = "<html><b>" + itemsSelected + "</b></html>";
      pageSelectedLabel.setText(selectedString);
      pageTotalLabel.setText(String.valueOf(pageItems));
    }

    // Show the search/filter panels only if configured
    searchPanel.setVisible(searchBox != null);
    filterPanel.setVisible(filterBox != null);
  }

  /**
   * Returns the number of currently selected rows
   */
  public int countSelectedRows() {
    int count = 0;
    for (boolean flag : selectedFlags)
      if (flag)
        count++;

    return count;
  }

  /**
   * Returns all selected rows
   */
  public Object[][] getSelectedData() {
    int count = countSelectedRows();
    if (count == 0)
      return new Object[0][0];

    Object[][] selectedData = null;
    Object[][] dataset = null;
    // Rows are taken from the same set that selectedFlags was sized for: a filter result wins over
    // a search result, which wins over the full data. Every row is assumed to be as wide as the
    // first one; a shorter row makes the arraycopy throw.
    if (filteredData != null)
      dataset = filteredData;
    else
    if (searchedData != null)
      dataset = searchedData;
    else
      dataset = allData;
    if (dataset.length == 0)
      return new Object[0][0];

    int length = dataset[0].length;
    selectedData = new Object[count][length];
    // count is reused as the write position into selectedData once its size is fixed.
    count = 0;
    for (int i = 0; i < selectedFlags.length; i++)
      if (selectedFlags[i]) {
        System.arraycopy(dataset[i], 0, selectedData[count], 0, length);
        count++;
      }

    return selectedData;
  }

  /**
   * Tells the table to refresh the size of its displayed items and show the new
   * values.
   */
  protected void refreshTable() {
    // Disable event processing while this is done
    eventHandler.suppressEvents = true;
    try {
      // Update table data
      ((AbstractTableModel)table.getModel()).fireTableDataChanged();
  
      // Automatically adjust columns
      if (toggleButtonAuto_I18N.isSelected()) {
        AlignmentUtils.adjustColumnWidths(table, margin);
      }
  
      // Needed for the table to update itself correctly
      table.invalidate();
      table.repaint();
  
      // Change the selected state of any items where needed
      int firstRow = navigation.getPageFirst() - 1;
      int lastRow = navigation.getPageLast() - 1;
      // Don't bother to attempt setting a selection state if both values 0
      if (firstRow == -1 || lastRow == -1)
        return;
  
      ListSelectionModel lsm = table.getSelectionModel();
      for (int i = firstRow; i <= lastRow; i++) {
        // selectedFlags is indexed over the whole current data set while the table model shows
        // only one page, so the page bounds from navigation (one-based, hence the minus one)
        // translate back to table rows by subtracting firstRow. If navigation reports bounds
        // beyond selectedFlags.length, the resulting exception is swallowed by the catch below and
        // the remaining rows keep no selection.
        if (selectedFlags[i]) {
          // Table indexes are relative to the current page
          lsm.addSelectionInterval(i - firstRow, i - firstRow);
        }
      }
    }
    catch (Exception e) {
    }
    finally {
      eventHandler.suppressEvents = false;
    }
  }

  /**
   * Set for the table specified data
   */
  public synchronized void setData(Object[][] rows) {
    // Avoid NPEs and ArrayIndexOutOfBoundsExceptions during displays
    for (Object[] row : rows)
      if (row == null)
        throw new NullPointerException();

    // Set table data
    dataSource = null;
    data = rows;
    allData = rows;
    filteredData = null;
    searchedData = null;

    // Set number of all returned
    navigation.setCounts(rows.length, rows.length);
    navigation.setSubset(false);

    // Add for each row an entry for denoting its matching state
    selectedFlags = new boolean[rows.length];
    table.getSelectionModel().clearSelection();
    refreshTable();
    updateStatusLabels();

    // Updating the enabled state of the button controls
    eventHandler.updateButtonStates();

    // Fire changed events
    synchronized (changeListeners) {
      // Listeners are called while the vector's lock is held, so a listener that adds or removes
      // listeners from another thread blocks until the loop finishes. Doing so from the same
      // thread throws ConcurrentModificationException, because the for-each iterator fails fast.
      for (ChangeListener listener : (Vector<ChangeListener>)changeListeners) {
        listener.stateChanged(new ChangeEvent(this));
      }
    }
  }

  /**
   * Returns the display data.
   */
  public Object[][] getData() {
    return data;
  }

  /**
   * Displays the supplied rows as a filtered subset
   */
  protected synchronized void setFilteredData(Object[][] rows) {
    // Set table data
    data = rows;
    filteredData = rows;
    searchedData = null;
    // Set number of all returned
    navigation.setCounts(rows.length, allData.length);

    // Add for each row an entry denoting its matching state
    selectedFlags = new boolean[rows.length];
    table.getSelectionModel().clearSelection();
    refreshTable();
    updateStatusLabels();

    // Updating the enabled state of the button controls
    eventHandler.updateButtonStates();
  }

  /**
   * Displays the supplied rows as a search result
   */
  protected synchronized void setSearchedData(Object[][] rows) {
    // Set table data
    data = rows;
    searchedData = rows;
    filteredData = null;
    // Set number of all returned
    navigation.setCounts(rows.length, allData.length);

    // Add for each row an entry denoting its matching state
    selectedFlags = new boolean[rows.length];
    table.getSelectionModel().clearSelection();
    refreshTable();
    updateStatusLabels();

    // Updating the enabled state of the button controls
    eventHandler.updateButtonStates();
  }

  /**
   * Clears all data displayed in the table
   */
  public synchronized void clearData() {
    Object[][] rows = new Object[0][0];

    if (dataSource != null) {
      // Stop any running data source
      ready = false;
      dataSource.stop();
    }

    // Set table data
    data = rows;
    allData = rows;
    filteredData = null;
    filteredData = null;
    searchedData = null;
    // Set number of all returned
    navigation.setCounts(rows.length, rows.length);
    navigation.setSubset(false);

    // Add for each row an entry denoting its matching state
    selectedFlags = new boolean[rows.length];

    table.getSelectionModel().clearSelection();
    refreshTable();
    updateStatusLabels();

    // Updating the enabled state of the button controls
    eventHandler.updateButtonStates();

    // Fire changed events
    synchronized (changeListeners) {
      for (ChangeListener listener : (Vector<ChangeListener>)changeListeners) {
        listener.stateChanged(new ChangeEvent(this));
      }
    }
  }
  /**
   * Manually calls the data load get operation without waiting for any actions
   */
  public synchronized void loadData() {
    // Load the data only if there is a registered data source
    if (dataSource != null)
      eventHandler.runLoad();
  }

  /**
   * Marks all items in the list as unselected
   */
  protected void deselectAll() {
    for (int i = 0; i < selectedFlags.length; i++)
      selectedFlags[i] = false;
    // Clears the view selection after the flags, so selection events triggered by clearSelection
    // see the flags already cleared.
    table.clearSelection();

    // Refresh row selection
    updateStatusLabels();
  }

  /**
   * Sets the selection for all items in the list to true
   */
  protected synchronized void selectAll() {
    for (int i = 0; i < selectedFlags.length; i++)
      selectedFlags[i] = true;
    // This selects every row of the current table model, which holds only the current page, while
    // the flags cover all pages.
    table.selectAll();
  }

  /**
   * Sets the title to show at the top of the panel
   */
  public void setTitleText(String text) {
    labelTitle_I18N.setText(text);
  }

  /**
   * Sets the icon to use next to the title
   */
  public void setTitleIcon(Icon icon) {
    labelTitle_I18N.setIcon(icon);
  }

  /**
   * Allows setting the shown state for the index column
   */
  public void setIndexColumnShown(boolean shownState) {
    toggleButtonIndex_I18N.setSelected(shownState);
    eventHandler.toggleIndexColumn(false);
  }

  /**
   * Returns whether the index column is displayed
   */
  public boolean isIndexColumnShown() {
    return toggleButtonIndex_I18N.isSelected();
  }

  /**
   * Allows setting the auto adjust state for the column widths
   */
  public void setAutoColumnWidths(boolean adjustState) {
    toggleButtonAuto_I18N.setSelected(adjustState);
    eventHandler.toggleAutoAdjust(false);
  }

  /**
   * Returns the displayed value located at viewRowIndex and columnKey
   */
  public Object getDisplayedValueAt(int viewRowIndex, String columnKey) {
    int viewColumnIndex = getVisibleColumnIndex(columnKey);
    // The column index is a visible-column position; an unknown key gives -1 and the model decides
    // what happens. With the index column shown, the model columns may be shifted by one relative
    // to this position.
    return table.getModel().getValueAt(viewRowIndex, viewColumnIndex);
  }

  /**
   * Returns the original value located at viewRowIndex and columnKey
   */
  public Object getOriginalValueAt(int viewRowIndex, String columnKey) {
    int columnIndex = getColumnIndex(columnKey);
    // The view row lies on the current page of the rows shown (all, filtered or searched), and the
    // column is the global index; an unknown key gives -1 and an ArrayIndexOutOfBoundsException.
    return data[navigation.getPageFirst() - 1 + viewRowIndex][columnIndex];
  }

  /**
   * Sets the view used for searching
   */
  public void setSearchBox(SearchView searchDelegate) {
    // The status labels are updated before the null check so that the search panel is hidden when
    // the box is removed.
    this.searchBox = searchDelegate;
    // Updating the enabled state of the button controls
    updateStatusLabels();
    if (searchBox == null)
      return;

    SearchOptionsPanel searchSettings = this.searchBox.getOptionsPanel();
    searchSettings.addListener(
      new SearchOptionsHandler(this));
    JButton searchButton = searchSettings.getSearchButton();
    // Let the search button trigger the search command
    searchButton.setActionCommand(buttonSearch_I18N.getActionCommand());
    searchButton.addActionListener(eventHandler);
  }

  /**
   * Sets the section that enables manual filtering via a popup.
   */
  public void setFilterBox(OptionsContainerView filterBox) {
    this.filterBox = filterBox;
    // Updating the enabled state of the button controls
    updateStatusLabels();
    if (filterBox == null)
      return;

    // Obtain the pattern box view
    OptionsPanel filterSection = filterBox.getOptionsPanel();

    // Adjust the apply button of the filter section to the filter button
    AlignmentUtils.copyAppearance(filterSection.getApplyButton(), buttonFilter_I18N);

    // Let the apply button trigger the filter command
    JButton applyButton = filterSection.getApplyButton();
    // Same approach as for search: the popup's apply button sends the filter command to the
    // controller.
    applyButton.setActionCommand(buttonFilter_I18N.getActionCommand());
    applyButton.addActionListener(eventHandler);

    // Adjust the values from the filter button
    filterSection.getApplyButton().setToolTipText(buttonFilter_I18N.getToolTipText());
    // Updating the enabled state of the button controls
    buttonFilter_I18N.setEnabled(filterSection.getApplyButton().isEnabled());
  }

  /**
   * Enables all contained components
   */
  public void enableComponents() {
    componentsEnabled = true;
    Vector components = new Vector(0);
    int compCount = getComponentCount();
    for (int i = 0; i < compCount; i++)
      AlignmentUtils.collectComponents(getComponent(i), components, null);
    for (Component component : (Vector<Component>)components)
      component.setEnabled(true);

    // Set default focused component
    table.requestFocus();

    // Updating the enabled state of the button controls
    if (filterBox != null) {
      OptionsPanel filterSection = filterBox.getOptionsPanel();
      buttonFilter_I18N.setEnabled(filterSection.getApplyButton().isEnabled());
    }
    updateStatusLabels();

    // Enabling also refreshes the info panel and restores navigation, which disableComponents does
    // not explicitly turn off apart from disabling components.
    infoPanel.refresh();

    navigation.setNavigationEnabled(true);

    // Updating the enabled state of the button controls
    eventHandler.updateButtonStates();
  }

  /**
   * Disables all contained components
   */
  public void disableComponents() {
    componentsEnabled = false;
    Vector components = new Vector(0);
    int compCount = getComponentCount();
    for (int i = 0; i < compCount; i++)
      AlignmentUtils.collectComponents(getComponent(i), components, null);
    for (Component component : (Vector<Component>)components)
      component.setEnabled(false);
  }

  public boolean areComponentsEnabled() {
    return componentsEnabled;
  }

  /**
   * Assigns a constraint matcher to the column with specified key
   */
  public void setColumnMatcher(String columnKey, ConstraintMatcher matcher) {
    if (getVisibleColumnIndex(columnKey) == -1)
      throw new IllegalArgumentException("Column with key " + columnKey + " does not exist");

    columnMatchers.put(columnKey, matcher);
  }

  /**
   * Returns the constraint matcher for the column specified
   */
  public ConstraintMatcher getColumnMatcher(String columnKey) {
    if (getVisibleColumnIndex(columnKey) == -1)
      throw new IllegalArgumentException("Column with key " + columnKey + " does not exist");

    // Get the matcher assigned to this column
    if (columnMatchers.containsKey(columnKey)) {
      return (ConstraintMatcher)columnMatchers.get(columnKey);
    }

    // Try to get the renderer assigned to it
    TableCellRenderer renderer = rendererRegistry.getCustomRenderer(columnKey);
    if (renderer instanceof ConstraintMatcher)
      return (ConstraintMatcher)renderer;

    return null;
  }

  /**
   * Assigns a filter option unit to the column with specified key
   */
  public void setColumnFilter(String columnKey, OptionsUnit panel) {
    if (getVisibleColumnIndex(columnKey) == -1)
      throw new IllegalArgumentException("Column with key " + columnKey + " does not exist");

    columnFilters.put(columnKey, panel);
  }

  /**
   * Returns the filter option unit assigned to the column with specified key
   */
  public OptionsUnit getColumnFilter(String columnKey) {
    if (getVisibleColumnIndex(columnKey) == -1)
      throw new IllegalArgumentException("Column with key " + columnKey + " does not exist");

    return (OptionsUnit)columnFilters.get(columnKey);
  }

  /**
   * Returns the settings of the filter assigned to the column with specified key
   */
  public Constraint getColumnFilterModel(String columnKey) {
    if (getVisibleColumnIndex(columnKey) == -1)
      throw new IllegalArgumentException("Column with key " + columnKey + " does not exist");

    OptionsUnit panel = (OptionsUnit)columnFilters.get(columnKey);

    // Returns null when no filter unit was assigned to the column.
    return (panel != null ? panel.getSettings() : null);
  }

  /**
   * Updates the component with data from specified loader. After this call the
   * component will start examining the "ready" state of the loader for a
   * pending data set.
   */
  public synchronized WorkerTask setDataSource(TableDataSource dataLoader, boolean forceLoad) {
    // A valid data loader must be specified
    if (dataLoader == null)
      throw new NullPointerException();
    // Set table data
    Object[][] rows = new Object[0][0];
    dataSource = dataLoader;
    // The panel starts empty and not ready; the rows arrive later through the controller's load
    // run.
    ready = false;
    data = rows;
    allData = rows;
    filteredData = null;
    searchedData = null;
    // Set number of all returned
    navigation.setCounts(rows.length, rows.length);
    navigation.setSubset(false);

    // Add for each row an entry denoting its matching state
    selectedFlags = new boolean[rows.length];
    table.getSelectionModel().clearSelection();
    refreshTable();
    updateStatusLabels();

    // Updating the enabled state of the button controls
    eventHandler.updateButtonStates();

    // Fire changed events
    synchronized(changeListeners) {
      for (ChangeListener listener : (Vector<ChangeListener>)changeListeners) {
        listener.stateChanged(new ChangeEvent(this));
      }
    }

    // Load data as necessary
    if (!forceLoad && !isShowing())
      return null;
    return eventHandler.runLoad();
  }

  public TableDataSource getDataSource() {
    return dataSource;
  }

  public boolean isReady() {
    return ready;
  }

  public void addChangeListener(ChangeListener listener) {
    synchronized (changeListeners) {
      if (!changeListeners.contains(listener))
        changeListeners.addElement(listener);
    }
  }

  public void removeChangeListener(ChangeListener listener) {
    synchronized (changeListeners) {
      changeListeners.removeElement(listener);
    }
  }

  /**
   * Resets data on all pages
   */
  public void reloadData() {
    // Reload only if a data source is registered
    if (dataSource != null)
      eventHandler.runLoad();
  }

  /**
   * Opens the search popup panel
   */
  protected void openSearchPopup() {
    try {
      // All failures, including a null searchBox or a popup view that is not a PreferencesView,
      // are swallowed, so calling this without a configured search box does nothing.
      searchBox.onRefresh();

      // Display popup menu as necessary
      PreferencesView view = (PreferencesView)searchBox.getPopupView();
      if (ViewContext.isAvailable(view)) {
        if (!view.isShowing()) {
          // Show the popup
          view.getPopupHost().showPopup(view);
          // Allocate necessary focus
          searchField.requestFocus();
        }
        // Apply the popup size
        view.setPopupSize(searchBox.getPopupSize());
      }
    }
    catch(Exception e) {
    }
  }

  /**
   * Closes the search popup panel
   */
  protected void closeSearchPopup() {
    try {
      PreferencesView view = (PreferencesView)searchBox.getPopupView();
      if (ViewContext.isAvailable(view) && view.isShowing())
        // Close the popup menu
        view.getPopupHost().hidePopup(view);
    }
    catch(Exception e) {
    }
  }

  /**
   * Opens the filter popup panel
   */
  protected void openFilterPopup() {
    try {
      // Refresh the settings that are enabled
      filterBox.onRefresh();

      // Display popup menu as necessary
      PreferencesView view = (PreferencesView)filterBox.getPopupView();
      if (ViewContext.isAvailable(view)) {
        if (!view.isShowing()) {
          // Show the popup
          view.getPopupHost().showPopup(view);
        }
        // Apply the popup size
        view.setPopupSize(filterBox.getPopupSize());
      }
    }
    catch(Exception e) {
    }
  }

  /**
   * Closes the filter popup panel
   */
  protected void closeFilterPopup() {
    try {
      PreferencesView view = (PreferencesView)filterBox.getPopupView();
      if (ViewContext.isAvailable(view) && view.isShowing())
        // Close the popup menu
        view.getPopupHost().hidePopup(view);
    }
    catch(Exception e) {
    }
  }

  // Commodity getter methods

  /**
   * Public getter for the search button
   */
  public JButton getSearchButton() {
    return buttonSearch_I18N;
  }

  /**
   * Public getter for the table field
   */
  public JTable getTable() {
    return table;
  }

  /**
   * Public getter for the index toggle button
   */
  public JToggleButton getIndexToggle() {
    return toggleButtonIndex_I18N;
  }

  /**
   * Public getter for the auto toggle button
   */
  public JToggleButton getAutoToggle() {
    return toggleButtonAuto_I18N;
  }

  /**
   * Public getter for the select no items button
   */
  public JButton getSelectNoneButton() {
    return buttonSelectNone_I18N;
  }

  /**
   * Public getter for the select all items button
   */
  public JButton getSelectAllButton() {
    return buttonSelectAll_I18N;
  }

  public void setPagingEnabled(boolean pagingEnabled) {
    this.pagingEnabled = pagingEnabled;
  }

  public boolean isPagingEnabled() {
    return pagingEnabled;
  }

  /**
   * Sets a button whose action is triggered by mouse clicks on the table;
   * null removes a previously set button
   */
  public void setDefaultActionButton(JButton btn) {
    // Reset the previous setting for this button
    if (buttonMouseListener != null)
      table.removeMouseListener(buttonMouseListener);
    buttonMouseListener = null;

    // Exit if no button specified
    if (btn == null)
      return;

    // Set the mouse listener
    buttonMouseListener = new DefaultButtonMouseHandler(this, btn);

    table.addMouseListener(buttonMouseListener);
  }

  // Event invocation methods

  @Override
  public void setEnabled(boolean value) {
    // Overridden so enabling the panel cascades to every nested component, not only the panel
    // itself.
    if (value)
      enableComponents();
    else
      disableComponents();
  }

  /**
   * Creates and lays out the contained components
   */
  private void initComponents() {
    JPanel titlePanel = new JPanel();
    labelTitle_I18N = new JLabel();
    infoPanel = new InfoPanel();
    JPanel controlPanel = new JPanel();
    JPanel buttonsPanel = new JPanel();
    indexToolBar = new JToolBar();
    toggleButtonIndex_I18N = new JToggleButton();
    toggleButtonAuto_I18N = new JToggleButton();
    buttonSelectNone_I18N = new JButton();
    buttonSelectAll_I18N = new JButton();
    searchPanel = new JPanel();
    hyperLinkSearch_I18N = new HyperlinkLabel();
    searchField = new SearchTextField();
    searchToolBar = new JToolBar();
    buttonSearch_I18N = new JButton();
    buttonSearchReset_I18N = new JButton();
    filterPanel = new JPanel();
    hyperLinkFilter_I18N = new HyperlinkLabel();
    filterToolBar = new JToolBar();
    buttonFilter_I18N = new JButton();
    buttonFilterReset_I18N = new JButton();
    JPanel statusGrid = new JPanel();
    labelPage_I18N = new JLabel();
    pageSelectedLabel = new JLabel();
    pageSeparatorLabel = new JLabel();
    pageTotalLabel = new JLabel();
    labelAll_I18N = new JLabel();
    allSelectedLabel = new JLabel();
    JLabel allSeparatorLabel = new JLabel();
    allTotalLabel = new JLabel();
    JScrollPane scrollPane = new JScrollPane();
    table = new JTable();
    JPanel bottomPanel = new JPanel();
    navigation = new PageNavigator();
    progressPanel = new JPanel();
    progressToolBar = new JToolBar();
    progressBar = new JProgressBar();
    cancelButton = new JButton();

    // Rows are title, controls, the table filling the remaining space, a 3 pixel gap, the
    // navigation bar, and another 3 pixel gap.
    setLayout(new TableLayout(new double[][] {{-1.0},{-2.0, -2.0, -1.0, 3.0, -2.0, 3.0}}));

    titlePanel.setBorder(new EmptyBorder(0, 8, 0, 0));
    titlePanel.setLayout(new TableLayout(new double[][] {{-1.0, -2.0},{-2.0}}));
    ((TableLayout)titlePanel.getLayout()).setHGap(5);
    ((TableLayout)titlePanel.getLayout()).setVGap(5);
    labelTitle_I18N.setText("License Agreements");
    labelTitle_I18N.setFont(new Font("Tahoma", 1, 16));
    labelTitle_I18N.setIconTextGap(10);
    titlePanel.add(labelTitle_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
    titlePanel.add(infoPanel, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    add(titlePanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));

    controlPanel.setBorder(new EmptyBorder(0, 0, 0, 10));
    controlPanel.setLayout(new TableLayout(new double[][] {{-2.0, -1.0, -2.0, -2.0},{-2.0}}));
    ((TableLayout)controlPanel.getLayout()).setHGap(5);
    ((TableLayout)controlPanel.getLayout()).setVGap(5);
    buttonsPanel.setLayout(new TableLayout(new double[][] {{-2.0, -2.0, -2.0},{-2.0}}));
    ((TableLayout)buttonsPanel.getLayout()).setVGap(5);
    indexToolBar.setFloatable(false);
    indexToolBar.setMinimumSize(new Dimension(0, 31));
    toggleButtonIndex_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/down_plus_16.png")));
    toggleButtonIndex_I18N.setToolTipText("Display item index as first column");
    toggleButtonIndex_I18N.setActionCommand("toggleButtonIndex");
    indexToolBar.add(toggleButtonIndex_I18N);
    toggleButtonAuto_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/layout_vertical_16.png")));
    toggleButtonAuto_I18N.setToolTipText("Adjust the column widths automatically");
    toggleButtonAuto_I18N.setActionCommand("toggleButtonAuto");
    indexToolBar.add(toggleButtonAuto_I18N);
    buttonSelectNone_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/selection_16.png")));
    buttonSelectNone_I18N.setToolTipText("Clears the current selection on all pages so that no items are selected at all");
    buttonSelectNone_I18N.setActionCommand("selectnone");
    indexToolBar.add(buttonSelectNone_I18N);
    buttonSelectAll_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/selection_recycle_16.png")));
    buttonSelectAll_I18N.setToolTipText("Select all items on all pages");
    buttonSelectAll_I18N.setActionCommand("selectall");
    indexToolBar.add(buttonSelectAll_I18N);

    buttonsPanel.add(indexToolBar, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    searchPanel.setBorder(new EmptyBorder(0, 15, 0, 3));
    searchPanel.setMinimumSize(new Dimension(0, 28));
    searchPanel.setLayout(new TableLayout(new double[][] {{-2.0, 160.0, -2.0},{-2.0}}));
    hyperLinkSearch_I18N.setText("Search:");
    hyperLinkSearch_I18N.setBorder(new EmptyBorder(0, 0, 5, 5));
    searchPanel.add(hyperLinkSearch_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
    searchPanel.add(searchField, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
    searchToolBar.setFloatable(false);
    buttonSearch_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/view_16.png")));
    buttonSearch_I18N.setToolTipText("Start searching for the given pattern");
    buttonSearch_I18N.setActionCommand("search");
    searchToolBar.add(buttonSearch_I18N);
    buttonSearchReset_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/close_14.png")));
    buttonSearchReset_I18N.setToolTipText("Reset the list to full data mode if a search subset is being displayed");
    buttonSearchReset_I18N.setActionCommand("searchreset");
    searchToolBar.add(buttonSearchReset_I18N);

    searchPanel.add(searchToolBar, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));

    buttonsPanel.add(searchPanel, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));

    filterPanel.setBorder(new EmptyBorder(3, 15, 5, 3));
    filterPanel.setMinimumSize(new Dimension(0, 28));
    filterPanel.setLayout(new TableLayout(new double[][] {{-2.0, -2.0},{-2.0}}));
    hyperLinkFilter_I18N.setText("Filter:");
    hyperLinkFilter_I18N.setBorder(new EmptyBorder(0, 0, 5, 5));
    filterPanel.add(hyperLinkFilter_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
    filterToolBar.setFloatable(false);
    buttonFilter_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/funnel_16.png")));
    buttonFilter_I18N.setToolTipText("Apply current filter settings");
    buttonFilter_I18N.setActionCommand("filter");
    filterToolBar.add(buttonFilter_I18N);
    buttonFilterReset_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/close_14.png")));
    buttonFilterReset_I18N.setToolTipText("Reset the list to full data mode if a filter subset is being displayed");
    buttonFilterReset_I18N.setActionCommand("filterreset");
    filterToolBar.add(buttonFilterReset_I18N);

    filterPanel.add(filterToolBar, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));

    buttonsPanel.add(filterPanel, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    controlPanel.add(buttonsPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    statusGrid.setLayout(new TableLayout(new double[][] {{-2.0, 0.0, -2.0, -2.0, -2.0},{-2.0, -2.0}}));
    ((TableLayout)statusGrid.getLayout()).setHGap(5);
    labelPage_I18N.setText("Page");
    statusGrid.add(labelPage_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.RIGHT, TableLayoutConstraints.FULL));
    pageSelectedLabel.setText("<html><b>17</b></html>");
    pageSelectedLabel.setToolTipText("Shows the number of selected items for this page");
    statusGrid.add(pageSelectedLabel, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.RIGHT, TableLayoutConstraints.FULL));
    pageSeparatorLabel.setText("/");
    pageSeparatorLabel.setToolTipText("Shows the number of selected items for this page");
    statusGrid.add(pageSeparatorLabel, new TableLayoutConstraints(3, 0, 3, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
    pageTotalLabel.setText("25");
    pageTotalLabel.setToolTipText("Shows the number of selected items for this page");
    statusGrid.add(pageTotalLabel, new TableLayoutConstraints(4, 0, 4, 0, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));
    labelAll_I18N.setText("All");
    statusGrid.add(labelAll_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.RIGHT, TableLayoutConstraints.FULL));
    allSelectedLabel.setText("<html><b>46</b></html>");
    allSelectedLabel.setToolTipText("Shows the total number of selected items (all pages)");
    statusGrid.add(allSelectedLabel, new TableLayoutConstraints(2, 1, 2, 1, TableLayoutConstraints.RIGHT, TableLayoutConstraints.FULL));
    allSeparatorLabel.setText("/");
    allSeparatorLabel.setToolTipText("Shows the total number of selected items (all pages)");
    statusGrid.add(allSeparatorLabel, new TableLayoutConstraints(3, 1, 3, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
    allTotalLabel.setText("283");
    allTotalLabel.setToolTipText("Shows the total number of selected items (all pages)");
    statusGrid.add(allTotalLabel, new TableLayoutConstraints(4, 1, 4, 1, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

    controlPanel.add(statusGrid, new TableLayoutConstraints(3, 0, 3, 0, TableLayoutConstraints.RIGHT, TableLayoutConstraints.CENTER));

    add(controlPanel, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    // A placeholder model gives the designer something to show; refreshView replaces it at run
    // time.
    table.setModel(new DefaultTableModel(
      new Object [][] {
        {null, null, null}
      },
      new String [] {
        null, null, null
      }
    ));
    table.setFocusTraversalPolicyProvider(true);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.setAutoscrolls(false);
    scrollPane.setViewportView(table);

    add(scrollPane, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    bottomPanel.setLayout(new TableLayout(new double[][] {{0.0, -1.0, -2.0},{-2.0}}));
    ((TableLayout)bottomPanel.getLayout()).setHGap(5);
    ((TableLayout)bottomPanel.getLayout()).setVGap(5);
    bottomPanel.add(navigation, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    progressPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
    progressToolBar.setFloatable(false);
    progressBar.setPreferredSize(new Dimension(120, 20));
    progressBar.setStringPainted(true);
    progressToolBar.add(progressBar);
    cancelButton.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/media_stop_red_16.png")));
    cancelButton.setToolTipText("Cancel the current action");
    cancelButton.setActionCommand("close");
    cancelButton.setPreferredSize(new Dimension(20, 20));
    progressToolBar.add(cancelButton);

    progressPanel.add(progressToolBar);

    bottomPanel.add(progressPanel, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    add(bottomPanel, new TableLayoutConstraints(0, 4, 0, 4, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public boolean accepts(Object arg0) {
    // A key counts as accepted only when it is present as a key in knownKeys; values stored for it
    // play no part, and nothing in this class adds entries, so the set stays empty unless a
    // subclass or caller fills it.
    return knownKeys.containsKey(arg0);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isActive() {
    // The filter counts as active exactly while a filtered subset is shown; setSearchedData,
    // setData, clearData and setDataSource all reset filteredData to null, so a search or a new
    // data set turns the filter off.
    return filteredData != null;
  }

  /**
   * Shows or hides the header of the table.
   */
  public void setHeaderVisible(boolean visible) {
    table.getTableHeader().setVisible(visible);
  }

  /**
   * Shows or hides the grid lines of the table.
   */
  public void setGridVisible(boolean visible) {
    table.setShowGrid(visible);
  }

  /**
   * Lets the user edit the cells of the table, or not (the default).
   */
  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  /**
   * Shows the entries of a folder as selected: the folder becomes the title and the rows that hold
   * one of the selected objects are selected.
   */
  public void update(String folder, ObjectSelection selectedObjects) {
    setTitle(folder);
    table.clearSelection();
    FileObject[] objects = selectedObjects.getSelectedObjects();
    for (int r = 0; r < table.getRowCount(); r++)
      for (int c = 0; c < table.getColumnCount(); c++)
        if (ArrayUtils.contains(table.getValueAt(r, c), objects))
          table.addRowSelectionInterval(r, r);
  }

  /**
   * Shows the rows again, then the entries of a folder as selected as {@link #update(String,
   * ObjectSelection)} does.
   */
  public void refresh(String folder, ObjectSelection selectedObjects) {
    refreshTable();
    update(folder, selectedObjects);
  }

}
