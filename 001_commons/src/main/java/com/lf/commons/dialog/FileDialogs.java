package com.lf.commons.dialog;

import com.lf.commons.core.Messages;
import com.lf.commons.model.ApplicationModel;
import com.lf.commons.params.Parameters;
import com.lf.commons.util.WindowUtils;

import java.awt.Component;
import java.awt.Window;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * The dialogs that choose local files and folders.
 */
public class FileDialogs extends JFileChooser {

	private static final long serialVersionUID = 1L;

	/** The options of a dialog that only chooses. */
	public static final int DEFAULT_OPTIONS = 0;

	/** The mode of a dialog that chooses files to open. */
	public static final int OPEN_MODE = 0;

	/** The mode of a dialog that chooses folders. */
	public static final int DIRECTORY_MODE = 1;

	/** The mode of a dialog that chooses a file to save to. */
	public static final int SAVE_MODE = 2;

	/**
	 * Sets the text of the button that accepts the choice.
	 *
	 * @param text The text.
	 */
	public void setApproveText(String text) {
		setApproveButtonText(text);
	}

	/**
	 * Shows a modal dialog that chooses files or folders. The arguments without a name here are
	 * not used by this dialog.
	 *
	 * @param parent The component the dialog belongs to.
	 * @param title The title.
	 * @param helpId The help id (not shown by this dialog).
	 * @param filters The file filters to choose from (file filters of the Swing file chooser), or
	 *            null.
	 * @param allFiles True to offer the filter of all files too.
	 * @param start The folder to start in, or null for the one chosen last in a dialog of this id,
	 *            else the user's.
	 * @param selectionMode {@link JFileChooser#FILES_ONLY}, {@link JFileChooser#DIRECTORIES_ONLY}
	 *            or {@link JFileChooser#FILES_AND_DIRECTORIES}.
	 * @param multiple True if several entries may be chosen.
	 * @param accessory Not used.
	 * @param model The application model that keeps the folder chosen last, or null.
	 * @param dialogId The id the dialog is recorded under while it is open, and keeps its folder
	 *            under.
	 * @param options {@link #OPEN_MODE} ({@link #DEFAULT_OPTIONS}) or {@link #SAVE_MODE}.
	 * @param selected The filter chosen first, or null.
	 * @param b Not used.
	 * @param c Not used.
	 * @param texts Gives the dialog its texts, or null.
	 * @return The chosen entries, or null if the dialog was cancelled.
	 */
	public static File[] open(Component parent, String title, String helpId, Object filters, boolean allFiles,
			File start, int selectionMode, boolean multiple, Object accessory, Object model, String dialogId,
			int options, Object selected, Object b, Object c, ComponentTextSetter texts) {
		FileDialogs chooser = new FileDialogs();
		chooser.setDialogTitle(title);
		Parameters folders = model instanceof ApplicationModel ? ((ApplicationModel) model).getPreferences() : null;
		// One key for each dialog id: the id "export" keeps its folder under "export:folder".
		String key = dialogId + ":folder";
		// The kept folder is used only when the caller gives none.
		if(start == null && folders != null && folders.getString(key) != null) start = new File(folders.getString(key));
		if(start != null) chooser.setCurrentDirectory(start);
		chooser.setFileSelectionMode(selectionMode);
		chooser.setMultiSelectionEnabled(multiple);
		if(filters instanceof FileFilter[]) {
			// The all-files setting applies only when filters are given; without them the chooser
			// keeps its own filter list.
			chooser.setAcceptAllFileFilterUsed(allFiles);
			for(FileFilter filter : (FileFilter[]) filters)
				chooser.addChoosableFileFilter(filter);
			// Falls back to the first filter; an empty array leaves the chooser's own choice.
			if(selected instanceof FileFilter) chooser.setFileFilter((FileFilter) selected);
			else if(((FileFilter[]) filters).length > 0) chooser.setFileFilter(((FileFilter[]) filters)[0]);
		} /* end of if */
		// Runs after the setup above, so the texts it sets are not overwritten by it.
		if(texts != null) texts.setComponentText(chooser);
		// Paired with endDialog in the finally block, so the id is released even when showing the
		// dialog throws.
		Messages.beginDialog(dialogId, chooser);
		int answer;
		try {
			Window owner = WindowUtils.getOwnerWindow(parent);
			// The other modes show the text set by setApproveText on the accept button.
			answer = options == SAVE_MODE ? chooser.showSaveDialog(owner) : chooser.showDialog(owner, chooser.getApproveButtonText());
		} finally {
			Messages.endDialog(dialogId);
		} /* end of try-finally */
		if(answer != APPROVE_OPTION) return null;
		// In single mode, or when getSelectedFiles gives nothing, the single selected file is
		// returned as a one-element array.
		File[] chosen = multiple ? chooser.getSelectedFiles() : new File[0];
		if(chosen.length == 0) chosen = new File[] { chooser.getSelectedFile() };
		// The folder is kept only when the user accepts, never on cancel.
		if(folders != null) folders.set(key, chooser.getCurrentDirectory().getAbsolutePath());
		return chosen;
	}

	/**
	 * Shows a modal dialog that chooses files or folders, as
	 * {@link #open(Component, String, String, Object, boolean, File, int, boolean, Object, Object, String, int, Object, Object, Object, ComponentTextSetter)}
	 * does.
	 *
	 * @param parent The component the dialog belongs to.
	 * @param title The title.
	 * @param helpId The help id.
	 * @param filters The file filters, or null.
	 * @param allFiles True to offer the filter of all files too.
	 * @param start The folder to start in, or null.
	 * @param selectionMode The selection mode.
	 * @param multiple True if several entries may be chosen.
	 * @param accessory Not used.
	 * @param model The application model, or null.
	 * @param dialogId The dialog id.
	 * @param options The mode.
	 * @param selected The filter chosen first, or null.
	 * @param b Not used.
	 * @param c Not used.
	 * @param texts Gives the dialog its texts, or null.
	 * @return The chosen entries, or null if the dialog was cancelled.
	 */
	public static File[] showFileDialog(Component parent, String title, String helpId, Object filters, boolean allFiles,
			File start, int selectionMode, boolean multiple, Object accessory, Object model, String dialogId,
			int options, Object selected, Object b, Object c, ComponentTextSetter texts) {
		return open(parent, title, helpId, filters, allFiles, start, selectionMode, multiple, accessory, model, dialogId,
				options, selected, b, c, texts);
	}

}
