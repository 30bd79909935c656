/*
 * Receives expand, collapse and change notices about a collapsible; CollapsibleContainer
 * implements it.
 */
package com.lf.commons.ui.filebrowser;

public interface CollapsibleListener {
  public void onExpanded(Collapsible collapsible);

  public void onCollapsed(Collapsible collapsible);

  public void onChanged(Collapsible collapsible);
}
