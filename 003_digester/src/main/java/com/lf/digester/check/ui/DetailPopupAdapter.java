/*
 * Shows the owning ReportPanel's detailPopupMenu at the mouse position when a press or a release
 * is the popup trigger; both events are checked because platforms fire the trigger on different
 * ones.
 */
package com.lf.digester.check.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DetailPopupAdapter extends MouseAdapter {

   final ReportPanel owner;

   DetailPopupAdapter(ReportPanel owner) {
      super();
      this.owner = owner;
   }

   public void mousePressed(MouseEvent evt) {
      showPopup(evt);
   }

   public void mouseReleased(MouseEvent evt) {
      showPopup(evt);
   }

   private void showPopup(MouseEvent evt) {
      if (evt.isPopupTrigger())
         owner.detailPopupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
   }

}
