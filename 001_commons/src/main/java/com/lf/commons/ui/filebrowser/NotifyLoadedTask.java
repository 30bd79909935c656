/*
 * Event-thread step of FileListLoader that gives the loader's connection to the navigator.
 */
package com.lf.commons.ui.filebrowser;

import java.util.Vector;

/**
 * Helper class.
 * 
 */
class NotifyLoadedTask implements Runnable {
  final Vector items;
  final FileListLoader owner;

  NotifyLoadedTask(FileListLoader owner, Vector items) {
    this.owner = owner;
    this.items = items;
  }

  public void run() {
    try {
      // hand the connection to the navigator
      owner.owner.navigator.setConnection(owner.connection);
    } catch (Exception ignored) {
    } catch (Error err) {
    }
    // Emptying the vector releases the loader, which polls it every 10 ms, even after
    // setConnection fails.
    items.removeAllElements();
  }
}
