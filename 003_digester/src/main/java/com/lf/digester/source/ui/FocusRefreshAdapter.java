/*
 * Refreshes the owning form when a valid component gains focus permanently; temporary focus
 * changes and components that are not valid are ignored.
 */
package com.lf.digester.source.ui;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusRefreshAdapter extends FocusAdapter {

   final SyncForm owner;

   FocusRefreshAdapter(final SyncForm owner) { this.owner = owner; }

   @Override
   public void focusGained(final FocusEvent fe) { if (fe.isTemporary()) return; if (!((Component)fe.getSource()).isValid()) return; owner.refresh(); }
}
