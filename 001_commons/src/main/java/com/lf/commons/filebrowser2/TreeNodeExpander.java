/*
 * Queued by DirectoryLoader onto the event dispatch thread; refreshes that loader's tree node
 * through AlignmentUtils.
 */
package com.lf.commons.filebrowser2;

import com.lf.commons.ui.AlignmentUtils;

class TreeNodeExpander implements Runnable {

  final DirectoryLoader loader;
  
  TreeNodeExpander(DirectoryLoader loader) {
    this.loader = loader;
  }

  @Override
  public void run() {
    AlignmentUtils.refreshNode(loader.node);
  }

}
