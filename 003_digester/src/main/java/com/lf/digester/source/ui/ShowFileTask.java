/*
 * Waits for the file browser's loader thread to finish, then opens the given path in that browser.
 */
package com.lf.digester.source.ui;

import com.lf.commons.filebrowser.FileBrowserPanel;

import java.io.File;

class ShowFileTask implements Runnable {

   final FileBrowserPanel view;
   final ToolbarActionTask parent;
   final File file;

   ShowFileTask(final ToolbarActionTask p, final FileBrowserPanel fileView, final File f) { parent = p; view = fileView; file = f; }

   @Override
   public void run() {

      final Thread t = view.getLoaderThread();

      // Any interruption or other failure while waiting is ignored, and the path is opened anyway.
      try { t.join(); } catch (Exception ex) {}

      if (file.isDirectory()) {
         view.open(file.getAbsolutePath(),true);
      } else {
         view.open(file.getAbsolutePath(),true);
      }
   }
}
