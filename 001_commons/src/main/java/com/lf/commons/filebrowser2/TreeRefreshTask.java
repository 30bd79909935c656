/*
 * Refreshes the tree node of the listing task that created it, through AlignmentUtils.
 */
package com.lf.commons.filebrowser2;

import com.lf.commons.ui.AlignmentUtils;

class TreeRefreshTask implements Runnable {
  final ListChildrenTask task;
  TreeRefreshTask(ListChildrenTask task) {
    this.task = task;
  }
  public void run() {
    AlignmentUtils.refreshNode(task.node);
  }
}
