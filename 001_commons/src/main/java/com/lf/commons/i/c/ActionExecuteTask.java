package com.lf.commons.i.c;

import com.lf.commons.core.Messages;
import com.lf.commons.dialog.FileDialogs;
import com.lf.commons.dialog.VfsFileDialog;
import com.lf.commons.filebrowser2.VfsWindow;
import com.lf.commons.gui.ViewContext;
import com.lf.commons.gui.ViewRegistry;
import com.lf.commons.io.Resource;
import com.lf.commons.resource.FileResource;
import com.lf.commons.resource.VfsFileResource;
import com.lf.commons.ui.status.StatusType;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;

/**
 * Runs an action of the editor off the event thread: reload (2) reads the resource again; save
 * (1) writes the content to the resource, save as (3) to a local file and save as network file
 * (4) to a file of a connection of the remote file browser, both chosen in a dialog, which then
 * becomes the editor's resource.
 */
class ActionExecuteTask implements Runnable {

	final TextEditorPanel panel;
	final int action;

	ActionExecuteTask(TextEditorPanel panel, int action) {

		this.panel = panel;
		this.action = action;
	}

	@Override
	public void run() {

		// A reload writes nothing, so it reads the current resource again and skips the save path.
		if (action == 2) {
			new LoadExecuteTask(panel, panel.resource).run();
			return;
		}
		// This is an array so that the lambda run on the event thread can hand the chosen resource
		// back. Save (1) reuses the current resource; other actions start with none.
		final Resource[] target = { action == 1 ? panel.resource : null };
		try {
			// The dialogs are Swing components and must run on the event thread. invokeAndWait
			// blocks this worker until the user has chosen.
			if (action == 3 || action == 4)
				SwingUtilities.invokeAndWait(() -> target[0] = action == 3 ? chooseFile() : chooseNetworkFile());
		} catch (Exception e) {
			// The dialog failed or the wait was interrupted: nothing is saved.
			return;
		}
		// A cancelled dialog, no remote browser or any other action code ends here with nothing
		// written.
		if (target[0] == null)
			return;
		EditorMessages.show(panel, "MSG_SAVING", StatusType.PROGRESS, target[0].getLocation(), null);
		try (InputStream in = panel.getContentStream()) {
			// If anything here fails, the panel keeps its old resource and its modified flag.
			OutputStream out = target[0].getOutputStream();
			in.transferTo(out);
			target[0].commit(out);
		} catch (Exception e) {
			EditorMessages.show(panel, "ERROR_SAVE", StatusType.ERROR, target[0].getLocation(), String.valueOf(e.getMessage()));
			return;
		}
		// The chosen file becomes the editor's resource only after a successful write, so a failed
		// save as leaves the old one in place.
		panel.resource = target[0];
		panel.modified = false;
		EditorMessages.show(panel, "MSG_SAVED", StatusType.SUCCESS, target[0].getLocation(), null);
		EditorMessages.fireStateChanged(panel, EditorListener.SESSION_CHANGED);
	}

	/**
	 * Asks for the local file to save as, starting in the folder of a local resource.
	 *
	 * @return The new resource, or null if the dialog was cancelled.
	 */
	private Resource chooseFile() {

		File start = panel.resource instanceof FileResource ? ((FileResource) panel.resource).getFile().getParentFile() : null;
		File[] files = FileDialogs.open(panel, Messages.getString(EditorMessages.class, "SAVE_AS_TITLE"),
				Messages.getHelpId("COMMONS_HELP_ID_FILE_SYSTEM_DIALOG_SAVE_FILE"), panel.getFileFilters(), true, start,
				JFileChooser.FILES_ONLY, false, null, null, "Commons_SaveFile", FileDialogs.SAVE_MODE,
				panel.getSelectedFileFilter(), null, null, null);
		// Only the first chosen file is used. It takes over the old resource's content type and
		// kind.
		return files == null ? null : new FileResource(panel.resource.getContentType(), files[0], panel.resource.getKind());
	}

	/**
	 * Asks for the file of a connection of the remote file browser to save as.
	 *
	 * @return The new resource, or null if the dialog was cancelled or there is no remote browser.
	 */
	private Resource chooseNetworkFile() {

		ViewContext context = ViewRegistry.findContext(panel);
		VfsWindow window = context != null ? context.getView(VfsWindow.class) : null;
		if (window == null)
			return null;
		FileObject[] files = VfsFileDialog.show(panel, Messages.getString(EditorMessages.class, "SAVE_AS_URL_TITLE"),
				Messages.getHelpId("COMMONS_HELP_ID_VFS_DIALOG_SAVE_FILE"), panel.getFileFilters(), true, null,
				JFileChooser.FILES_ONLY, false, null, null, "Commons_SaveURL", FileDialogs.SAVE_MODE,
				panel.getSelectedFileFilter(), null, null, window.getConnections(), window.getSelectedConnection(), context, true);
		return files == null ? null : new VfsFileResource(panel.resource.getContentType(), files[0], window.getSelectedConnection(), panel.resource.getKind());
	}
}
