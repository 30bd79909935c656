/*
 * Event-thread step of FileListLoader that starts the navigator's loading state and disables the
 * toolbar.
 */
package com.lf.commons.ui.filebrowser;

/**
 * Helper class.
 * 
 */
class ShowProgressTask implements Runnable {
  final FileListLoader loader;

  ShowProgressTask(FileListLoader loader) {
    this.loader = loader;
  }

  public void run() {
    loader.owner.navigator.startLoading();

    loader.owner.toolbar.setEnabled(false);
  }
}
