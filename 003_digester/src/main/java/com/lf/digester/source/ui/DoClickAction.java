/*
 * An action that, when fired, clicks the source panel's delete button, so any key or menu bound to
 * it removes sources through the button's own listeners.
 */
package com.lf.digester.source.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DoClickAction extends AbstractAction {

      final SyncForm owner;
      final SourcePanel panel;

      DoClickAction(final SyncForm owner, final String name, final SourcePanel panel) {
         super(name);
         this.owner = owner;
         this.panel = panel;
      }

      @Override
      public void actionPerformed(final ActionEvent e) {
         panel.getDeleteButton().doClick();
      }
   }
