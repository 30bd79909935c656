package com.lf.commons.table;

import com.lf.commons.core.Messages;
import com.lf.commons.render.types.IntegerHeaderRenderer;
import com.lf.commons.search.view.SearchOptionsPanel;
import com.lf.commons.ui.AlignmentUtils;
import com.lf.commons.ui.CancellableTask;
import com.lf.commons.ui.WorkerTask;
import com.lf.commons.ui.status.StatusType;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.StringUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableColumnModel;

/**
 * Handles the panel's buttons, row selection and popup menu, and starts background tasks that
 * reload, search or filter the table data.
 */
public class TablePanelController implements NavigationListener, ActionListener,
    ListSelectionListener, PopupMenuListener {

  protected SearchableTablePanel tablePanel = null;
  protected Component anchorComponent = null;
  /**
   * While true, selection events are ignored so that programmatic selection changes do not
   * overwrite selectedFlags.
   */
  protected boolean suppressEvents = false;
  /**
   * The number of rows of the data source, -1 while it is not known; the reload decisions in
   * handleAction and the range helpers depend on it.
   */
  protected int totalRows = -1;

  public TablePanelController() throws InstantiationException {
    if (!Beans.isDesignTime())
      throw new InstantiationException("Do not use this constructor!");
  }

  public TablePanelController(SearchableTablePanel tablePanel) {
    this.tablePanel = tablePanel;
  }

  /**
   * Search is enabled only with a search box, a visible search panel, a valid non-empty pattern
   * and at least one data row.
   */
  protected void updateButtonStates() {

    // Check search box
    final boolean hasSearchBox = (this.tablePanel.searchBox != null);
    // Check search button visibility
    final boolean canSearch = this.tablePanel.searchPanel.isShowing()
        && isSearchPatternValid(true);
    // Set the property of the Search button and Search Reset button
    final boolean searchEnabled = (hasSearchBox && canSearch && (this.tablePanel.data.length >= 1));
    this.tablePanel.buttonSearch_I18N.setEnabled(searchEnabled);
    this.tablePanel.buttonSearchReset_I18N
        .setEnabled(this.tablePanel.searchedData != null);
    // Set the property of the Filter Reset button
    this.tablePanel.buttonFilterReset_I18N
        .setEnabled(this.tablePanel.filteredData != null);

    // Enable/disable the search button inside of the search text field
    if (this.tablePanel.searchBox != null) {
      // Check visibility
      final boolean searchShowing = this.tablePanel.searchPanel.isShowing();
      this.tablePanel.searchBox.getOptionsPanel().getSearchButton()
          .setEnabled(searchEnabled && searchShowing);
    }
  }

  // Returns true if the pattern is valid, otherwise displays the error message
  protected boolean isSearchPatternValid(boolean force) {
    // Without a search box there is nothing to search, so the pattern always counts as invalid.
    if (this.tablePanel.searchBox == null)
      return false;

    // Validate the pattern
    String pattern = this.tablePanel.searchField.getText();
    // Validate it only if the search mode is regular expressions and force is
    // true or check on the fly is enabled
    final SearchOptionsPanel options = this.tablePanel.searchBox
        .getOptionsPanel();
    final int searchMode = options.getMode();

    // Default text field background
    final UIDefaults defaults = UIManager.getDefaults();
    final Color background = defaults.getColor("TextField.background");

    // Only regex mode with non-empty text is compiled, and then only when forced or when check on
    // the fly is on; other cases just need non-empty text.
    if ((searchMode == SearchOptionsPanel.MODE_REGEX)
        && ((pattern.length() > 0) && (force || options.isCheckOnTheFly()))) {
      // An invalid regex turns the field pink and shows an error tip until a later check passes.
      if (!StringUtils.isValidRegex(pattern)) {
        // Apply adverse backgound
        this.tablePanel.searchField.getTextField().setOpaque(true);
        this.tablePanel.searchField.getTextField().setBackground(Color.PINK);
        String toolTipText = Messages.getString(TablePanelController.class,
            "PATTERN_INVALID");
        this.tablePanel.searchField.setToolTipText(toolTipText);
        return false;
      } else {
        // Apply normal background
        this.tablePanel.searchField.getTextField().setBackground(background);
        // Remove the tool tip text
        this.tablePanel.searchField.setToolTipText(null);
        return true;
      }
    } else {
      // Apply normal background
      this.tablePanel.searchField.getTextField().setBackground(background);
      // Remove the tool tip text
      this.tablePanel.searchField.setToolTipText(null);
      // Return
      return (this.tablePanel.searchField.getText().length() > 0);
    }
  }

  /**
   * Copies the table's selection into selectedFlags for the loaded range; navigation positions are
   * 1-based, so start 5 with table row 0 maps to flag index 4.
   */
  public void valueChanged(ListSelectionEvent event) {
    // Handle row selection
    if (!event.getValueIsAdjusting() && !suppressEvents) {
      // Select or deselect one row
      int rowFrom = this.tablePanel.navigation.getSelectionStart() - 1;
      int rowTo = this.tablePanel.navigation.getSelectionEnd() - 1;
      // If either bound is -1 there is no loaded range and the flags are left unchanged.
      if ((rowFrom != -1) && (rowTo != -1)) {
        for (int i = rowFrom; i <= rowTo; i++)
          this.tablePanel.selectedFlags[i] = this.tablePanel.table
              .isRowSelected((i - rowFrom));
      }
      // Now update the number of selected rows
      this.tablePanel.updateStatusLabels();
      // Hide the popups that might be already opened
      this.tablePanel.closeSearchPopup();
      this.tablePanel.closeFilterPopup();
    }
  }

  public void actionPerformed(ActionEvent event) {
    // Deferred to a later event-queue pass so the listener returns before the panel is rebuilt.
    SwingUtilities.invokeLater(new ActionDispatcher(this, event));
  }

  protected void toggleIndexColumn(boolean showStatus) {
    String status = Messages.getString(SearchableTablePanel.class,
        "INDEX_COLUMN_OFF");
    // Check status
    if (this.tablePanel.toggleButtonIndex_I18N.isSelected()) {
      status = Messages.getString(SearchableTablePanel.class,
          "INDEX_COLUMN_ON");
      // Create the current column set
      final Hashtable oldWidths = AlignmentUtils
          .getColumnWidths(this.tablePanel.table);
      // Turn the row number on
      final String name = Messages.getString(SearchableTablePanel.class,
          "INDEX_COLUMN_NAME");
      // The index column is prepended with key "_NO_", shifting every other visible column right
      // by one.
      ColumnDef[] columns = new ColumnDef[] { new ColumnDef(name, "_NO_", true) };
      for (int i = 0; i < this.tablePanel.visibleColumns.length; i++)
        columns = (ColumnDef[]) ArrayUtils.append(columns,
            this.tablePanel.visibleColumns[i]);
      this.tablePanel.visibleColumns = columns;
      // Rebuild the column index map to add offset
      final Hashtable newColumnIndexMap = new Hashtable(0);
      // View column 0 maps to -1 because the index column has no data column; view i+1 keeps the
      // data column mapped by old view i.
      newColumnIndexMap.put(new Integer(0), new Integer(-1));
      // Set the other values
      for (int i = this.tablePanel.columnIndexMap.size() - 1; i >= 0; i--) {
        int mapped = ((Integer) this.tablePanel.columnIndexMap.get(i))
            .intValue();
        newColumnIndexMap.put(new Integer(i + 1), new Integer(mapped));
      }
      // Replace the column index map
      this.tablePanel.columnIndexMap = newColumnIndexMap;
      // Set the renderer once
      if (this.tablePanel.indexRenderer == null) {
        this.tablePanel.indexRenderer = new IntegerHeaderRenderer();
        // The index renderer is registered only the first time the column is shown and reused
        // afterwards.
        this.tablePanel.setColumnRenderer("_NO_", this.tablePanel.indexRenderer);
      }
      // Notify
      this.tablePanel.refreshView();
      this.tablePanel.refreshTable();
      // Set columns preferred widths
      final TableColumnModel model = this.tablePanel.table.getColumnModel();
      model.getColumn(0).setPreferredWidth(this.tablePanel.indexColumnWidth);
      // Set the old widths
      for (Enumeration keys = oldWidths.keys(); keys.hasMoreElements();) {
        final int col = ((Integer) keys.nextElement()).intValue();
        final int width = ((Integer) oldWidths.get(col)).intValue();
        // Old widths are keyed by old view index, so each one moves one column to the right.
        model.getColumn(col + 1).setPreferredWidth(width);
      }
      oldWidths.clear();
    } else if (this.tablePanel.visibleColumns.length >= 1) {
      // Create the current column set
      final Hashtable oldWidths = AlignmentUtils
          .getColumnWidths(this.tablePanel.table);
      // Save the width of the row number column
      this.tablePanel.indexColumnWidth = ((Integer) oldWidths.get(0)).intValue();
      // Turn the row number off
      ColumnDef[] columns = new ColumnDef[] {};
      // Removing assumes the first visible column is the index column.
      for (int i = 1; i < this.tablePanel.visibleColumns.length; i++)
        columns = (ColumnDef[]) ArrayUtils.append(columns,
            this.tablePanel.visibleColumns[i]);
      this.tablePanel.visibleColumns = columns;
      // Rebuild the column index map to remove the offset
      final Hashtable newColumnIndexMap = new Hashtable(0);
      newColumnIndexMap.remove(new Integer(0));
      // Set the other values
      for (int i = this.tablePanel.columnIndexMap.size() - 1; i >= 1; i--) {
        int mapped = ((Integer) this.tablePanel.columnIndexMap.get(i))
            .intValue();
        newColumnIndexMap.put(new Integer(i - 1), new Integer(mapped));
      }
      // Replace the column index map
      this.tablePanel.columnIndexMap = newColumnIndexMap;
      // Notify
      this.tablePanel.refreshView();
      this.tablePanel.refreshTable();
      // Set columns preferred widths
      final TableColumnModel model = this.tablePanel.table.getColumnModel();
      // Set the old widths
      for (Enumeration keys = oldWidths.keys(); keys.hasMoreElements();) {
        final int col = ((Integer) keys.nextElement()).intValue();
        // Old column 0 was the index column; its width was already saved, so it is skipped.
        if ((col - 1) < 0)
          continue;
        final int width = ((Integer) oldWidths.get(col)).intValue();
        model.getColumn(col - 1).setPreferredWidth(width);
      }
      oldWidths.clear();
    }
    // Show status if not quiet
    if (showStatus && (this.tablePanel.statusBar != null))
      this.tablePanel.statusBar.showStatus(status, StatusType.INFO, 3000);
  }

  protected void toggleAutoAdjust(boolean showStatus) {
    String status = Messages.getString(SearchableTablePanel.class,
        "AUTO_ADJUST_OFF");
    // Check status
    if (this.tablePanel.toggleButtonAuto_I18N.isSelected()) {
      // Set column sizes to normal
      AlignmentUtils.adjustColumnWidths(this.tablePanel.table,
          this.tablePanel.margin);
      status = Messages.getString(SearchableTablePanel.class,
          "AUTO_ADJUST_ON");
    }
    // Show status if not quiet
    if (showStatus && (this.tablePanel.statusBar != null))
      this.tablePanel.statusBar.showStatus(status, StatusType.INFO, 3000);
  }

  // Ignore implementation
  public void popupMenuCanceled(PopupMenuEvent event) {
  }

  // Ignore implementation
  public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
  }

  // Rebuilds the popup menu items before it is shown
  public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
    // Remove all menu items
    this.tablePanel.popupMenu.removeAll();
    // Regroup menu items
    final boolean cluster = true;
    AlignmentUtils.populateMenu(this.tablePanel.popupMenu,
        this.tablePanel.infoPanel.menuItems, cluster);
  }

  // Reloads the data or just refreshes the table, depending on the action
  @Override
  public void handleAction(int action) {
    // Check if the dataSource is set
    if (this.tablePanel.dataSource != null) {
      // Global flag that indicates whether to reload table or not
      boolean reloadTable = true;
      int selectionStart = this.tablePanel.navigation.getSelectionStart();
      int selectionEnd = this.tablePanel.navigation.getSelectionEnd();
      int selectionLength = this.tablePanel.navigation.getSelectedCount();
      // Action 1 never reloads; actions 2 to 4 reload only when the selection is not covered by
      // the data already loaded in allData.
      if (action == PageNavigator.TO_LOADED_PAGE) {
        // Remove selection listener
        this.tablePanel.navigation.setSelectionEnabled(false);
        reloadTable = false;
      } else if (action == PageNavigator.TO_PAGE_SIZE) {
        // Remove selection listener
        this.tablePanel.navigation.setSelectionEnabled(false);
        // Check whether reload is reqd
        if (totalRows == -1) // Total not known
          reloadTable = true;
        else if (this.tablePanel.allData.length == selectionLength)
          // Range is equal to the allData length
          reloadTable = false;
        else
          reloadTable = true;
      } else if (action == PageNavigator.TO_NEXT_PAGE) {
        // Check whether reload is reqd
        if (totalRows == -1) // Total not known
          reloadTable = true;
        else if (this.tablePanel.allData.length == selectionLength)
          // Range is equal to the allData length
          reloadTable = false;
        else if (((selectionStart <= this.tablePanel.allData.length)
            && (selectionEnd <= this.tablePanel.allData.length)))
          // Range lies within the allData length
          reloadTable = false;
        else
          reloadTable = true;
      } else if (action == PageNavigator.TO_LAST_PAGE) {
        // Check whether reload is reqd
        if (totalRows == -1) // Total not known
          reloadTable = ((selectionEnd == -1)
              || (selectionStart > this.tablePanel.allData.length) || (selectionEnd > this.tablePanel.allData.length));
        else if (this.tablePanel.allData.length == selectionLength)
          // Range is equal to the allData length
          reloadTable = false;
        else if (((selectionStart <= this.tablePanel.allData.length)
            && (selectionEnd <= this.tablePanel.allData.length)))
          // Range lies within the allData length
          reloadTable = false;
        else
          reloadTable = true;
      }
      // Reload the data or just refresh the table
      if (reloadTable)
        runLoad();
      else {
        this.tablePanel.refreshTable();
        this.tablePanel.updateStatusLabels();
      }
    } else {
      // Without a data source there is nothing to reload, so the table is only refreshed.
      this.tablePanel.refreshTable();
      this.tablePanel.updateStatusLabels();
    }
  }

  protected WorkerTask runWithProgress(CancellableTask worker) {
    // Reset the cancellation flag
    worker.setCancelled(false);
    // Create the worker thread
    WorkerTask workerThread = new ProgressTask(this, 1, worker);
    // Start the worker thread
    workerThread.execute();
    // Return the worker thread
    return workerThread;
  }

  final void runSearch() {
    // A maximum of 0 resets the progress bar before each new task.
    this.tablePanel.progressBar.setMaximum(0);
    runWithProgress(new SearchTask(this));
  }

  void runFilter(final String operator) {
    this.tablePanel.progressBar.setMaximum(0);
    runWithProgress(new FilterTask(this, operator));
  }

  protected WorkerTask runLoad() {
    this.tablePanel.progressBar.setMaximum(0);
    return runWithProgress(new LoadTask(this));
  }

  /**
   * Returns a 1-based {first, last} range; first is always allData.length + 1, the row after the
   * loaded data, and last is -1 when nothing is selected.
   */
  final int[] getNewSelectionRange() {
    int[] range = new int[2];

    // Get previous range
    int selectionStart = this.tablePanel.navigation.getSelectionStart();
    int selectionEnd = this.tablePanel.navigation.getSelectionEnd();

    // First row of the range to be selected
    int firstRow = this.tablePanel.allData.length + 1;

    // Find out first and last
    if (totalRows == -1) {
      range[0] = firstRow;
      if (selectionEnd == -1)
        range[1] = selectionEnd;
      else
        range[1] = selectionStart + this.tablePanel.navigation.getSelectionLength() - 1;
    } else {
      if (firstRow < selectionStart)
        range[0] = firstRow;
      else if (firstRow > selectionStart)
        range[0] = firstRow;
      else
        range[0] = selectionStart;
      range[1] = selectionEnd;
    }

    // Return the result
    return range;
  }

  final int[] getNewSelectionRangeFor(final int row) {
    int[] range = new int[2];

    int firstRow = 1;
    // With 10 loaded rows, lastRow is 11 and becomes range[0], since lastRow is never below 1.
    int lastRow = this.tablePanel.allData.length + 1;

    // Find out first and last
    if (lastRow < firstRow)
      range[0] = lastRow;
    else if (lastRow > firstRow)
      range[0] = lastRow;
    else
      range[0] = firstRow;

    // Compute the highlight limit if there is any
    range[1] = (totalRows == -1) ? -1 : row;

    // Return the result
    return range;
  }

  protected void runPageLoad() {
    this.tablePanel.progressBar.setMaximum(0);
    runWithProgress(new PageLoadTask(this));
  }
}
