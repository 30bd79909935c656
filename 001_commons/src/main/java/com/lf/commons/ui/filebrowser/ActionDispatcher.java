package com.lf.commons.ui.filebrowser;

import com.lf.commons.dialog.ConnectionResult;
import com.lf.commons.connection.VfsConnection;
import com.lf.commons.connection.FileUtils;
import com.lf.commons.filebrowser2.VfsWindow;

import java.awt.event.ActionEvent;

/**
 * Handles the toolbar button actions of a file panel.
 */
class ActionDispatcher implements Runnable {
  final ActionEvent action;
  final Toolbar toolbar;

  ActionDispatcher(Toolbar toolbar, ActionEvent action) {
    this.toolbar = toolbar;
    this.action = action;
  }

  public void run() {
    String cmd = action.getActionCommand();
    if (cmd.equals(toolbar.panel.buttonEdit_I18N.getActionCommand())) {
      VfsWindow parent = FileUtils.findVfsWindow(toolbar.panel.parentComponent);
      if (parent != null) {
        ConnectionResult result = parent.prepareConnection(toolbar.panel.getConnection(), null);
        // OK and CONNECT are both treated as success; any other code leaves the panel's
        // connection unchanged.
        if (result.getResultCode() == ConnectionResult.OK || result.getResultCode() == ConnectionResult.CONNECT) {
          ConnectionResult.recordConnection(result.getConnection());
          toolbar.panel.selectConnection(result.getConnection());
          // When the result also carries a list, its first entry replaces the selection made just
          // above, so it wins over the single connection.
          VfsConnection con[] = result.getSelectedConnections();
          if (con != null) {
            if (con.length >= 1) {
              toolbar.panel.selectConnection(con[0]);
            }
          }
        }
      }
    } else if (cmd.equals(toolbar.panel.buttonConnect_I18N.getActionCommand())) {
      // clone connection data
      VfsConnection connection = toolbar.panel.getConnection();
      // The login and password are read from the fields now, so a connection opened from a
      // different thread uses the values shown at click time.
      String loginName = toolbar.panel.textFieldUser_I18N.getText();
      String password = new String(toolbar.panel.textFieldPassword_I18N.getPassword());

      try {
        // make a duplicate
        connection = connection.duplicate();
        // patch this one with password data
        connection.setUser(loginName);
        // If duplicating or patching throws, the exception is swallowed, and connect still
        // receives the login and password separately.
        connection.setUserPwd(password);
      } catch (Exception ex) {
      }

      // now connect
      toolbar.panel.connect(null, connection, loginName, password);
      // navigate into the selected filesystem
      toolbar.goHome();
    }
    // disconnecting
    else if (cmd.equals(toolbar.panel.buttonDisconnect_I18N.getActionCommand())) {
      toolbar.panel.disconnect(false);
    } else if (cmd.equals(toolbar.panel.buttonUp_I18N.getActionCommand())) {
      toolbar.goUp();
    } else if (cmd.equals(toolbar.panel.buttonHome_I18N.getActionCommand())) {
      toolbar.goHome();
    } else if (cmd.equals(toolbar.panel.buttonNew_I18N.getActionCommand())) {
      toolbar.newFolder();
    } else if (cmd.equals(toolbar.panel.buttonDelete_I18N.getActionCommand())) {
      toolbar.deleteSelected();
    } else if (cmd.equals(toolbar.panel.buttonRename_I18N.getActionCommand())) {
      toolbar.renameSelected();
    } else if (cmd.equals("rescan")) {
      // Clearing the cached folder before setEnabled makes the next listing read the folder
      // again instead of reusing the cache.
      toolbar.cachedFolder = null;
      toolbar.setEnabled(true);
    }
    // Runs after every command, including unrecognised ones, so button states always match the
    // panel afterwards.
    toolbar.updateButtons();
  }
}
