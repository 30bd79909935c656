package com.lf.commons.ui.filebrowser;

import com.lf.commons.connection.VfsConnection;
import com.lf.commons.connection.SchemeUtils;
import com.lf.commons.core.Messages;
import com.lf.commons.ui.AlignmentUtils;
import com.lf.commons.ui.ProgressTask;
import com.lf.commons.ui.WorkerTask;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Background loader that checks a connection and hands it to the navigator.
 * 
 */
class FileListLoader extends WorkerTask {
  private boolean loaded = false;
  final ProgressTask progress;
  final VfsConnection connection;
  final FileBrowserPanel owner;

  FileListLoader(FileBrowserPanel owner, int type, ProgressTask progress, VfsConnection connection) {
    super(type);
    this.owner = owner;
    this.progress = progress;
    this.connection = connection;
  }

  /**
   * Runs off the event thread; all Swing changes are either posted with invokeLater or go through
   * progress and status helpers.
   */
  public Object doInBackground() {
    try {
      AlignmentUtils.setWaitCursor(owner, false);
      // tell user
      if (progress != null) {
        progress.start();
        // activate progress bar if possible
        progress.getProgressBar().setIndeterminate(true);

        String msg = Messages.getMessage(FileBrowserPanel.class, "MSG_READING");
        owner.statusLabel.setStatus(msg);
      }
      // update navigator and toolbar on the event thread
      SwingUtilities.invokeLater(new ShowProgressTask(this));
      // prevent further load on bad connection
      if (connection != null && connection.hasUrl()) {
        // Used as a latch: the event-thread task empties it, and this thread waits until that
        // happens.
        Vector done = new Vector(0);
        done.addElement(""); // removed once the navigator has the connection
        SwingUtilities.invokeLater(new NotifyLoadedTask(this, done));
        try {
          // Polls every 10 ms; if the event thread never runs the task, this loop never ends.
          while (!done.isEmpty()) {
            Thread.sleep(10);
          }
        } catch (Exception e) {
        }
        // The connection is tested only after the navigator holds it; loaded stays false when the
        // connection is null or has no URL.
        loaded = connection.canResolveFile();
      }
    } catch (Exception ignored) {
      // Errors are swallowed too, so done() still runs and can disconnect.
      ignored.printStackTrace();
    } catch (Error err) {
    }
    return null;
  }

  public void done() {
    try {
      AlignmentUtils.setWaitCursor(owner, true);

      // tell user
      if (progress != null) {
        progress.getProgressBar().setIndeterminate(false);
        progress.finish();
        owner.statusLabel.setStatus(null);
      }
      // Any failure above leaves loaded false, which leads to an immediate disconnect.
      if (loaded) {
        boolean hasCon = connection != null;
        // Connect and disconnect are enabled only for supported schemes, while the login fields
        // need only a connection.
        boolean newStyle = hasCon && SchemeUtils.isSupportedScheme(connection.getProtocol(""));
        // refresh button visualization (disabled vs. enabled)
        owner.buttonConnect_I18N.setEnabled(hasCon && newStyle);
        owner.buttonDisconnect_I18N.setEnabled(hasCon && newStyle);
        owner.textFieldUser_I18N.setEnabled(hasCon);
        owner.textFieldPassword_I18N.setEnabled(hasCon);

        // just get everything to ui
        owner.toolbar.updateButtons();
      } else {
        // connection not valid, disconnect immediately
        owner.disconnect(true);
      }
    } catch (Exception ignored) {
    } finally {
      // loading has finished
      owner.loader = null;
    }
  }
}
