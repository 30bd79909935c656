/*
 * Runs one toolbar command of the source panel, found by comparing the event's action command with
 * each button's command in turn. Commands add local files or VFS entries picked in dialogs, remove
 * the selected rows, move one selected row up or down, adjust column widths, or show the selected
 * entry in the file browser or the VFS browser. The two show commands hand the waiting to a
 * ShowFileTask or ShowUrlTask on a new thread. Any command not matched refreshes the owning form.
 */
package com.lf.digester.source.ui;

import com.lf.commons.dialog.FileDialogs;
import com.lf.commons.dialog.VfsFileDialog;
import com.lf.commons.filebrowser.FileBrowserPanel;
import com.lf.commons.gui.ViewContext;
import com.lf.commons.filebrowser2.VfsWindow;
import com.lf.commons.gui.View;
import com.lf.commons.ui.AlignmentUtils;
import com.lf.commons.table.TableUtils;
import com.lf.digester.core.AppContext;
import com.lf.digester.core.DialogRegistry;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.table.TableModel;

import org.apache.commons.vfs2.FileObject;

/** Handles an ActionEvent from the SourcePanel's ToolBar in its own Thread. */
class ToolbarActionTask implements Runnable {

   final SourcePanel panel;
   final ActionEvent event;

   ToolbarActionTask(final SourcePanel p, final ActionEvent e) { panel = p; event = e; }

   @Override
   public void run() {

      final DialogRegistry dialogReg = AppContext.getInstance().getDialogRegistry();

      final String command = event.getActionCommand();

      if (command.equals(panel.toggleButtonAdjust_I18N.getActionCommand() )) {

         // Widths are adjusted only when the toggle is switched on; switching it off leaves the
         // current widths.
         if (panel.toggleButtonAdjust_I18N.isSelected()) AlignmentUtils.adjustColumnWidths(panel.table,5);

      } else if (command.equals(panel.buttonAddFile_I18N.getActionCommand() )) {

         final File[] files = FileDialogs.open(panel.form, AppContext.getString(SourcePanel.class, "ADD_CHOOSER_TITLE"), AppContext.getHelpId("DIGESTER_HELP_ID_FILE_SYSTEM_DIALOG_ADD_SOURCETARGET"), null,true, null, JFileChooser.FILES_AND_DIRECTORIES, true, null, dialogReg, "FileDialogAddSource", FileDialogs.DEFAULT_OPTIONS, null, null, null, null);

         // A null result from the dialog adds nothing.
         if (files == null) return;

         for (File file : files) panel.addSource(file);

      } else if (command.equals(panel.buttonAddURL_I18N.getActionCommand() )) {

         final ViewContext session = AppContext.getInstance().getSessionManager().getSession();

         final VfsWindow browser = com.lf.commons.connection.FileUtils.getProvider(session);
         if (browser == null) return;

         // Roots are refreshed before they are read, so the dialog gets the browser's current root
         // list.
         browser.refreshRoots();

         final Vector roots = browser.getRoots();
         final FileObject[] fileObjects = VfsFileDialog.show(panel.form, AppContext.getString(SourcePanel.class, "ADD_CHOOSER_TITLE"), AppContext.getHelpId("DIGESTER_HELP_ID_VFS_DIALOG_ADD_SOURCETARGET"), null, true, null, JFileChooser.FILES_AND_DIRECTORIES, true, null, dialogReg, "VFSDialogAddSource", FileDialogs.DEFAULT_OPTIONS, null, null, null, roots, null, session, true);

         if (fileObjects == null) return;

         for (FileObject fileObject : fileObjects) panel.addSource(fileObject);

      } else if (command.equals(panel.buttonDelete_I18N.getActionCommand() )) {
         // remove from model in descending order
         final int[] rows = panel.table.getSelectedRows();
         if (rows == null) return;
         final TableModel model = panel.table.getModel();
         // Walking the selection backward keeps the lower indices pointing at the same sources
         // after each removal; with rows 2 and 5 selected, row 5 goes first, so row 2 is
         // unchanged.
         for (int i = rows.length-1; i >= 0; --i) panel.tryRemoveSource(model.getValueAt(rows[i],1));

      } else if (command.equals(panel.buttonUp_I18N.getActionCommand() )) {

         final int[] rows = panel.table.getSelectedRows();
         // A move needs exactly one selected row that TableUtils allows to move; the second
         // argument of moveRow is the step, -1 for up and 1 for down.
         if (rows == null || rows.length != 1 || !TableUtils.canMoveUp(panel.table)) return;
         panel.moveRow(rows[0],-1);

      } else if (command.equals(panel.buttonDown_I18N.getActionCommand() )) {

         final int[] rows = panel.table.getSelectedRows();
         if (rows == null || rows.length != 1 || !TableUtils.canMoveDown(panel.table)) return;
         panel.moveRow(rows[0],1);

      } else if (command.equals(panel.buttonShowFile_I18N.getActionCommand() )) {

         final ViewContext session = AppContext.getInstance().getSessionManager().getSession();
         if (session == null) return;

         final View[] views = session.getViews(FileBrowserPanel.class);
         // Only the first registered FileView is used; it is brought to the front first.
         if (views.length == 0) return;

         session.showView(views[0]);
         // If the view is still not on screen after showView, nothing is opened.
         if (!views[0].getComponent().isShowing()) return;
         final FileBrowserPanel fileView = (FileBrowserPanel) views[0];

         final int[] rows = panel.table.getSelectedRows();
         if (rows == null || rows.length != 1) return;
         final Object url = panel.table.getModel().getValueAt(rows[0],1);
         // Only a local File row is opened here; a FileObject row is left to the show-URL command.
         if (url instanceof File) {
            final File file = (File) url;
            // The task runs on its own thread because it blocks until the browser's loader thread
            // finishes.
            new Thread(new ShowFileTask(this,fileView,file)).start();
         }

      } else if (command.equals(panel.buttonShowURL_I18N.getActionCommand() )) {

         final ViewContext session = AppContext.getInstance().getSessionManager().getSession();
         final VfsWindow browser = com.lf.commons.connection.FileUtils.getProvider(session);
         // Nothing happens without the VFS browser; the task brings it to the front.
         if (browser == null) return;

         final int[] rows = panel.table.getSelectedRows();
         if (rows == null || rows.length != 1) return;
         final Object url = panel.table.getModel().getValueAt(rows[0],1);
         if (url instanceof FileObject) {
            // ShowUrlTask brings the browser forward on the Swing thread itself, then opens the
            // entry off that thread.
            new Thread(new ShowUrlTask(this,session,browser,(FileObject) url)).start();
         }

      } else {

         panel.form.refresh();
      }
   }
}
