/*
 * Sends the owner back to its home folder when the action came from its home button; other sources
 * do nothing.
 */
package com.lf.commons.ui.filebrowser;

import java.awt.event.ActionEvent;

class RefreshOnSourceTask implements Runnable {
  final ActionEvent event;
  final FileBrowserPanel owner;

  RefreshOnSourceTask(FileBrowserPanel owner, ActionEvent event) {
    this.owner = owner;
    this.event = event;
  }

  public void run() {
    if (event.getSource() == owner.buttonHome_I18N) {
      owner.goHome();
    }
  }
}
