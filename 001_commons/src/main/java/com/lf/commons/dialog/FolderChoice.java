package com.lf.commons.dialog;

import com.lf.commons.core.DialogManager;
import com.lf.commons.core.Messages;
import com.lf.commons.params.Parameters;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * Asks the user which folder files go to: the default folder, a folder of the user's choice, or
 * none. The settings keep the last answer (key {@code <id>.choice}) and the last folder chosen
 * (key {@code <id>.folder}), so that the dialogs offer them next time.
 */
public final class FolderChoice {

	/** The answer "the default folder". */
	public static final int DEFAULT = 0;
	/** The answer "a folder of the user's choice". */
	public static final int CUSTOM = 1;
	/** The answer "no folder". */
	public static final int NONE = 2;

	private FolderChoice() {
	}

	/**
	 * Asks which folder files go to.
	 *
	 * @param id The id of the question, the first part of the keys in the settings.
	 * @param settings The settings that keep the answer.
	 * @param defaultChoice The answer offered when none was kept.
	 * @return {@link #DEFAULT}, {@link #CUSTOM} or {@link #NONE} (also when the dialog was closed).
	 */
	public static int ask(String id, Parameters settings, int defaultChoice) {
		ChoiceDialog dialog = ChoiceDialog.create(null);
		dialog.setTitle(Messages.getString(FolderChoice.class, "TITLE"));
		dialog.setMessage(Messages.getString(FolderChoice.class, "ASK"));
		// The buttons must be added in the order of the constants 0, 1 and 2, because the chosen
		// index is returned as it is.
		dialog.addButton(Messages.getString(FolderChoice.class, "BUTTON_DEFAULT"));
		dialog.addButton(Messages.getString(FolderChoice.class, "BUTTON_CUSTOM"));
		dialog.addButton(Messages.getString(FolderChoice.class, "BUTTON_NONE"));
		// Preselects the answer kept last, else defaultChoice.
		dialog.setDefaultOption(settings.getInt(id + ".choice", defaultChoice));
		int choice = dialog.getResult();
		// Closing without a button gives NONE and leaves the kept answer as it was.
		if(choice < 0) return NONE;
		settings.set(id + ".choice", choice);
		return choice;
	}

	/**
	 * Lets the user choose a folder.
	 *
	 * @param id The id of the question, the first part of the keys in the settings.
	 * @param settings The settings that keep the folder.
	 * @param folder The folder the chooser starts in when none was kept, or null for the user's
	 * home folder.
	 * @return The folder, or null if the user chose none.
	 */
	public static File chooseFolder(String id, Parameters settings, File folder) {
		String kept = settings.getString(id + ".folder");
		// A kept folder wins over the argument; with neither, JFileChooser starts in the user's
		// default folder.
		JFileChooser chooser = new JFileChooser(kept != null ? new File(kept) : folder);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setDialogTitle(Messages.getString(FolderChoice.class, "TITLE"));
		if(chooser.showOpenDialog(DialogManager.findFrame()) != JFileChooser.APPROVE_OPTION) return null;
		File chosen = chooser.getSelectedFile();
		// Kept only when the user accepts a folder.
		settings.set(id + ".folder", chosen.getPath());
		return chosen;
	}

}
