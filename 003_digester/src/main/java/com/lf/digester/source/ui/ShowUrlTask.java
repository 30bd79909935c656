package com.lf.digester.source.ui;

import com.lf.commons.connection.VfsConnection;
import com.lf.commons.connection.FileUtils;
import com.lf.commons.filebrowser2.FileBrowserPanel;
import com.lf.commons.filebrowser2.VfsWindow;
import com.lf.commons.gui.ViewContext;

import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;

/**
 * Shows an entry in the session of the VFS browser it belongs to: the browser and the session
 * come to the front, and the session opens the entry's folder, or the folder of a file with the
 * file selected.
 */
class ShowUrlTask implements Runnable {

   final ToolbarActionTask parent;
   final ViewContext session;
   final VfsWindow browser;
   final FileObject url;

   ShowUrlTask(final ToolbarActionTask p, final ViewContext s, final VfsWindow b, final FileObject u) { parent = p; session = s; browser = b; url = u; }

   @Override
   public void run() {

      FileBrowserPanel tab = null;
      // The session is the open tab of the first connection to the entry's host that has one.
      for (VfsConnection c : browser.findConnectionsFor(url)) if (tab == null) tab = browser.findTab(c);
      if (tab == null) return;

      final FileBrowserPanel shown = tab;
      try {
         SwingUtilities.invokeAndWait(() -> { session.showView(browser); browser.setViewActive(shown, true); });
      } catch (Exception ex) {
         return;
      }
      // Off the Swing thread the session reads the folders on the way before it opens the entry.
      if (FileUtils.isFolder(url, false)) tab.showFolder(String.valueOf(url), true);
      else tab.navigateTo(String.valueOf(url), true);
   }
}
