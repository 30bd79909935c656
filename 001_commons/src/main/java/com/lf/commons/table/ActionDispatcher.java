package com.lf.commons.table;

import com.lf.commons.core.Messages;
import com.lf.commons.gui.options.PreferencesView;
import com.lf.commons.search.view.SearchOptionsPanel;
import com.lf.commons.ui.status.StatusType;

import java.awt.event.ActionEvent;

/**
 * Runs one action event on the event thread; buttons are matched by source, and the action command
 * also matches the search and filter commands.
 */
class ActionDispatcher implements Runnable {

  final ActionEvent event;
  final TablePanelController owner;

  ActionDispatcher(TablePanelController owner, ActionEvent event) {
    this.owner = owner;
    this.event = event;
  }

  public void run() {
    final String actionCommand = this.event.getActionCommand();
    final Object eventSource = this.event.getSource();
    // Check for the source and call the appropriate code block
    if (eventSource == this.owner.tablePanel.toggleButtonIndex_I18N) {
      // Manually selected
      this.owner.toggleIndexColumn(true);
    } else if (eventSource == this.owner.tablePanel.toggleButtonAuto_I18N) {
      // Manually selected
      this.owner.toggleAutoAdjust(true);
    }
    // Deselect All
    else if (eventSource == this.owner.tablePanel.buttonSelectNone_I18N) {
      // An empty table only shows a status message and skips the selection change.
      if (this.owner.tablePanel.table.getRowCount() == 0) {
        String status = Messages.getString(SearchableTablePanel.class,
            "EMPTY_LIST");
        if (this.owner.tablePanel.statusBar != null)
          this.owner.tablePanel.statusBar.showStatus(status,
              StatusType.INFO, 3000);
      } else {
        this.owner.tablePanel.deselectAll();
        if (this.owner.tablePanel.statusBar != null) {
          String status = Messages.getString(SearchableTablePanel.class,
              "CLEAR_SELECTION");
          this.owner.tablePanel.statusBar.showStatus(status,
              StatusType.INFO, 3000);
        }
      }
      // Update the info panel
      this.owner.tablePanel.infoPanel.refresh();
    }
    // Select All
    else if (eventSource == this.owner.tablePanel.buttonSelectAll_I18N) {
      if (this.owner.tablePanel.table.getRowCount() == 0) {
        String status = Messages.getString(SearchableTablePanel.class,
            "EMPTY_LIST");
        if (this.owner.tablePanel.statusBar != null)
          this.owner.tablePanel.statusBar.showStatus(status,
              StatusType.INFO, 3000);
      } else {
        this.owner.tablePanel.selectAll();
        if (this.owner.tablePanel.statusBar != null) {
          String status = Messages.getString(SearchableTablePanel.class,
              "SELECT_ALL");
          this.owner.tablePanel.statusBar.showStatus(status,
              StatusType.INFO, 3000);
        }
      }
    }
    // Search
    else if ((eventSource == this.owner.tablePanel.buttonSearch_I18N)
        || actionCommand.equals(this.owner.tablePanel.buttonSearch_I18N
            .getActionCommand())) {
      // Close the search popup menu if it is there already
      this.owner.tablePanel.closeSearchPopup();
      // Validate the search pattern
      if (this.owner.isSearchPatternValid(true)) {
        // Run the task
        // Check if the dataSource is there or not
        if (this.owner.tablePanel.dataSource != null) {
          // Just check last select range by the user and the table load range
          if (this.owner.tablePanel.navigation.isAllSelected()) {
            // When all rows are selected, a plain search is enough; otherwise more rows are loaded
            // first unless the search mode is LIKE.
            this.owner.runSearch();
          } else if (this.owner.tablePanel.searchBox.getOptionsPanel()
              .getMode() != SearchOptionsPanel.MODE_LIKE) {
            this.owner.runPageLoad();
            this.owner.runSearch();
          } else {
            this.owner.runSearch();
          }
        } else {
          this.owner.runSearch();
        }
      }
    }
    // Search Reset
    else if ((eventSource == this.owner.tablePanel.buttonSearchReset_I18N)
        || actionCommand
            .equals(this.owner.tablePanel.buttonSearchReset_I18N
                .getActionCommand())) {
      // Both resets drop the known keys and show all loaded data again.
      this.owner.tablePanel.knownKeys.clear();
      this.owner.tablePanel.setData(this.owner.tablePanel.allData);
    }
    // Filter
    else if ((eventSource == this.owner.tablePanel.buttonFilter_I18N)
        || actionCommand.equals(this.owner.tablePanel.buttonFilter_I18N
            .getActionCommand())) {
      // Close the filter popup menu if it is there already
      this.owner.tablePanel.closeFilterPopup();
      // Get the filter text
      String filterText = this.owner.tablePanel.filterBox.getOptionsPanel().getLogic();
      // Pass the filter text
      this.owner.runFilter(filterText);
    }
    // Filter Reset
    else if ((eventSource == this.owner.tablePanel.buttonFilterReset_I18N)
        || actionCommand.equals(this.owner.tablePanel.buttonFilterReset_I18N
            .getActionCommand())) {
      this.owner.tablePanel.knownKeys.clear();
      this.owner.tablePanel.setData(this.owner.tablePanel.allData);
    }
    // Search Options
    else if (eventSource == this.owner.tablePanel.hyperLinkSearch_I18N) {
      // The options view may be missing or of another type; any failure leaves the view unopened.
      try {
        PreferencesView optionsView = (PreferencesView) this.owner.tablePanel.searchBox
            .getOptionsView();
        if (!optionsView.isShowing())
          optionsView.getViewTab().showView(optionsView);
      } catch (Exception ignore) {
      }
    }
    // Filter Options
    else if (eventSource == this.owner.tablePanel.hyperLinkFilter_I18N) {
      try {
        PreferencesView optionsView = (PreferencesView) this.owner.tablePanel.filterBox
            .getOptionsView();
        if (!optionsView.isShowing())
          optionsView.getViewTab().showView(optionsView);
      } catch (Exception ignore) {
      }
    }
    // Update the buttons
    this.owner.updateButtonStates();
  }
}
