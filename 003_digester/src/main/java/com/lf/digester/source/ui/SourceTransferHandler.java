/*
 * Lets files and VFS entries be dropped onto the source panel's table. canImport accepts a drop
 * only when the panel allows drops, the first offered flavor is a Java file list or the FileObject
 * flavor, and no dropped item matches an existing row. importData repeats that check, adds each
 * item as a source, then refreshes the table.
 */
package com.lf.digester.source.ui;

import com.lf.commons.swing.TableRefresher;
import com.lf.commons.ui.AlignmentUtils;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Iterator;
import java.util.List;

import javax.swing.TransferHandler;

class SourceTransferHandler
extends TransferHandler {

   final SourcePanel panel;

   public SourceTransferHandler(final SourcePanel panel) { this.panel = panel; }

   @Override
   public boolean canImport(final TransferHandler.TransferSupport info) {
      if (!panel.dropEnabled) return false;
      try {
         final Transferable transferable = info.getTransferable();
         final DataFlavor[] flavors = transferable.getTransferDataFlavors();
         // Only the first offered flavor is checked, so a transfer that lists another flavor first
         // is refused even if it also offers a file list.
         if (!flavors[0].equals(DataFlavor.javaFileListFlavor) && !flavors[0].equals(AlignmentUtils.FILE_OBJECT_FLAVOR)) return false;
         final List items = (List) transferable.getTransferData(flavors[0]);
         for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            final Object item = iterator.next();
            // One item already listed refuses the whole drop; dropping two files where one is
            // already a row adds neither.
            for (int i = 0; i < panel.rows.length; ++i) {
               if (com.lf.commons.util.ArrayUtils.contains(item,panel.rows[i])) return false;
            }
         }
         return true;
      } catch (Exception ex) {
         ex.printStackTrace();
         return false;
      }
   }

   @Override
   public boolean importData(final TransferHandler.TransferSupport info) {

      if (!panel.dropEnabled || !canImport(info)) return false;

      try {
         final Transferable transferable = info.getTransferable();
         final DataFlavor[] flavors = transferable.getTransferDataFlavors();
         final List items = (List) transferable.getTransferData(flavors[0]);
         for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            final Object item = iterator.next();
            panel.addSource(item);
         }
         // The table is refreshed only when something was added; an empty list still reports
         // success.
         if (!items.isEmpty()) {
            new TableRefresher(panel.table);
         }
         return true;
      } catch (Exception ex) {
         ex.printStackTrace();
         return false;
      }
   }
}
