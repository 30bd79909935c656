package com.lf.commons.dialog;

import com.lf.commons.core.Messages;
import com.lf.commons.util.WindowUtils;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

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
	 * @param filters Not used.
	 * @param allFiles Not used.
	 * @param start The folder to start in, or null for the user's.
	 * @param selectionMode {@link JFileChooser#FILES_ONLY}, {@link JFileChooser#DIRECTORIES_ONLY}
	 *            or {@link JFileChooser#FILES_AND_DIRECTORIES}.
	 * @param multiple True if several entries may be chosen.
	 * @param accessory Not used.
	 * @param model Not used.
	 * @param dialogId The id the dialog is recorded under while it is open.
	 * @param options {@link #DEFAULT_OPTIONS}.
	 * @param a Not used.
	 * @param b Not used.
	 * @param c Not used.
	 * @param texts Gives the dialog its texts, or null.
	 * @return The chosen entries, or null if the dialog was cancelled.
	 */
	public static File[] open(Component parent, String title, String helpId, Object filters, boolean allFiles,
			File start, int selectionMode, boolean multiple, Object accessory, Object model, String dialogId,
			int options, Object a, Object b, Object c, ComponentTextSetter texts) {
		FileDialogs chooser = new FileDialogs();
		chooser.setDialogTitle(title);
		if(start != null) chooser.setCurrentDirectory(start);
		chooser.setFileSelectionMode(selectionMode);
		chooser.setMultiSelectionEnabled(multiple);
		if(texts != null) texts.setComponentText(chooser);
		Messages.beginDialog(dialogId, chooser);
		int answer;
		try {
			answer = chooser.showDialog(WindowUtils.getOwnerWindow(parent), chooser.getApproveButtonText());
		} finally {
			Messages.endDialog(dialogId);
		} /* end of try-finally */
		if(answer != APPROVE_OPTION) return null;
		return multiple ? chooser.getSelectedFiles() : new File[] { chooser.getSelectedFile() };
	}

}
