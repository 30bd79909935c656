package com.lf.commons.ui.filebrowser;

import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;

/**
 * Helper class.
 * 
 */
class RefreshFolderTask implements Runnable {
  final FileBrowserPanel owner;
  final FileObject file;

  RefreshFolderTask(FileBrowserPanel owner, FileObject file) {
    this.owner = owner;
    this.file = file;
  }

  public void run() {
    // cancel any previous navigation action
    try {
      owner.loader.cancel();
    } catch (Exception ex) {
    }
    // and navigate on the event thread
    SwingUtilities.invokeLater(new NavigateTask(this));
  }
}
