package com.lf.digester.source.ui;

/**
 * Started for a selected entry when the VFS browser is showing; run does nothing.
 */
class ShowUrlTask implements Runnable {

   final ToolbarActionTask parent;

   ShowUrlTask(final ToolbarActionTask p) { parent = p; }

   @Override
   public void run() {
   }
}
