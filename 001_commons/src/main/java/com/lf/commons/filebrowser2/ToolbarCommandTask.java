package com.lf.commons.filebrowser2;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.connection.FileUtils;
import com.lf.commons.ui.AlignmentUtils;
import com.lf.commons.ui.status.StatusType;
import com.lf.commons.gui.ViewContext;
import com.lf.commons.gui.View;
import com.lf.commons.search.view.SearchView;

/**
 * Handles one toolbar action event by comparing its action command with each button's command;
 * only the first match runs.
 */
class ToolbarCommandTask implements Runnable {
  final ActionEvent event;
  final FileBrowserController owner;
  ToolbarCommandTask(FileBrowserController owner, ActionEvent event) {
    this.owner = owner;
    this.event = event;
  }
  public void run() {
    SearchView searchView;
    ViewContext context = owner.panel.connection.getViewContext();
    String command = event.getActionCommand();

    // check if the search button on the tool bar has been activated
    if (command.equals(owner.panel.buttonSearch_I18N.getActionCommand())) {
      // if the panel is not visible yet, make it so
      // if it is visible and a pattern is specified, initiate the search
      if (owner.panel.searchPanel.isShowing()) {
        // if the pattern is invalid, return immediately, do nothing
        if (!owner.validatePattern(true)) return;

        owner.startSearch();
      }
      else {
        owner.panel.searchPanel.setVisible(true);
        owner.panel.searchField.requestFocus();
      }
    }
    // close button hides the search view
    else if (command.equals(owner.panel.buttonClose_I18N.getActionCommand())) {
      owner.panel.searchPanel.setVisible(false);
      owner.panel.buttonSearch_I18N.setEnabled(true);
      if (context != null) {
        View[] handles = context.getViews(SearchView.class);
        // Only the first open search view is closed, and only when a search provider exists; a
        // failure to close is ignored.
        if (handles.length >= 1) {
          searchView = (SearchView)handles[0];
          if (owner.panel.searchProvider != null && ViewContext.isViewOpen(searchView)) {
            try {
              context.closeView(searchView);
            }
            catch (Exception ex) {
            }
          }
        }
      }
    }
    else if (command.equals(owner.panel.buttonNewDirectory_I18N.getActionCommand())) {
      owner.createDirectory();
    }
    else if (command.equals(owner.panel.buttonNewFile_I18N.getActionCommand())) {
      owner.createFile();
    }
    // deletion works differently depending on which component has focus:
    // the directory tree or the file table
    else if (command.equals(owner.panel.buttonDelete_I18N.getActionCommand())) {
      // When neither the tree nor the table has focus, delete does nothing.
      if (owner.focusedComponent == owner.panel.tree) {
        owner.deleteSelectedDirectories();
      }
      else if (owner.focusedComponent == owner.panel.tableFiles) {
        owner.deleteSelectedEntries();
      }
    }
    else if (command.equals(owner.panel.buttonRename_I18N.getActionCommand())) {
      owner.renameSelected();
    }
	  else if (command.equals(owner.panel.buttonUp_I18N.getActionCommand())) {
      owner.selectParent();
	  }
    // reset button collapses the directory tree down to its root
    else if (command.equals(owner.panel.buttonReset_I18N.getActionCommand())) {
      // Selection is cleared before collapsing, so no selection is left on a node that becomes
      // hidden.
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)owner.panel.treeModel.getRoot();
      // deselect everything in the tree component
      owner.panel.tree.setSelectionPaths(null);
      
      Vector vector = new Vector(0);
      AlignmentUtils.collectExpanded(vector, (DefaultMutableTreeNode)owner.panel.treeModel.getRoot(), owner.panel.tree);
      // collapse all expanded nodes to "factory mode"
      for (int i = vector.size() - 1; i >= 0; i--) {
        DefaultMutableTreeNode n = (DefaultMutableTreeNode)vector.elementAt(i);
        TreePath treePath = new TreePath(n.getPath());
        owner.panel.tree.collapsePath(treePath);
      }
      // ensure that the top level node is always expanded
      TreePath treePath = new TreePath(node.getPath());
      owner.panel.tree.expandPath(treePath);
      owner.panel.tree.makeVisible(treePath);
    }
    else if (command.equals(owner.panel.buttonSystemOpen_I18N.getActionCommand())) {
      owner.applyFirstActions();
    }
    else if (command.equals(owner.panel.buttonSystemEdit_I18N.getActionCommand())) {
      owner.applySecondActions();
    }
    else if (command.equals(owner.panel.buttonSystemHexEdit_I18N.getActionCommand())) {
      owner.applyThirdActions();
    }
    // load the default login directory
    else if (command.equals(owner.panel.buttonHome_I18N.getActionCommand())) {
      try {
        // Resolves the user's login URL; when it is not a folder, or resolving fails, the view
        // stays where it is.
        FileObject rootDirectory = owner.panel.peer.getManager().resolveFile(owner.panel.peer.buildUrl(owner.panel.peer.getUser(null), owner.panel.peer.getUserPwd(null)));
        if (FileUtils.isFolder(rootDirectory, false)) {
          owner.panel.showFolder(String.valueOf(rootDirectory), true);
        }
      }
      catch (Exception ex) {
      }
    }
    // go to button loads the folder specified in the path field
    else if (command.equals(owner.panel.buttonGo_I18N.getActionCommand())) {
      try {
        // An invalid path returns right away and skips the button state update at the end.
        if (!owner.validatePath(true)) return;
        
        // if the path is a folder, change the current directory
        // if the path is not a folder, navigate to it as a file
        FileObject path = owner.resolvePath(owner.panel.pathField.getPath());
        // Folders replace the current directory, while any other path is opened as a file.
        if (FileUtils.isDirectory(path)) {
          owner.panel.showFolder(path.toString(), true);
        }
        else {
          owner.panel.navigateTo(path.toString(), true);
        }
      }
      catch (Exception ex) {
      }
    }
    else if (command.equals("copy") || command.equals("cut")) {
      owner.panel.copySelection(command.equals("cut"));
    }
    else if (command.equals("paste")) {
      // Pasted text is shown in the status bar for 3000 ms, but only when a view context exists.
      String data = owner.panel.pasteClipboard();
      if (data != null && context != null) {
        context.getStatusBar().showMessage(data, StatusType.INFO, 3000);
      }
    }

    // button states are updated only after command processing
    // has finished
    owner.updateButtonStates();
  }
}
