/*
 * Event-thread task queued by DigestTablePanel.actionPerformed; it rebuilds the panel's rows only
 * when the event's action command equals the toggle button's, "filterIgnoredDigests".
 */
package com.lf.digester.check.ui;

import java.awt.event.ActionEvent;

class ToggleFilterRunnable implements Runnable {

   final ActionEvent evt;
   final DigestTablePanel owner;

   ToggleFilterRunnable(DigestTablePanel owner, ActionEvent evt) {
      super();
      this.owner = owner;
      this.evt = evt;
   }

   public void run() {
      if (evt.getActionCommand().equals(owner.toggleButtonIgnored_I18N.getActionCommand()))
         owner.refreshRows();
   }

}
