package com.lf.commons.filebrowser;

import com.lf.commons.core.Messages;
import com.lf.commons.gui.event.SearchListener;
import com.lf.commons.io.FileLister;
import com.lf.commons.params.Parameters;
import com.lf.commons.swing.ProgressDialog;
import com.lf.commons.util.DialogSettings;

import java.io.File;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * Searches folders and their sub-folders for the entries whose names match a pattern, in a
 * progress dialog that lists each entry found, and hands the entries found to its listeners.
 */
public class SearchTask implements Runnable {

	private final String text;
	private final File[] folders;
	private final Parameters settings;
	private final Vector<SearchListener> listeners = new Vector<>();
	private final Vector<File> found = new Vector<>();
	private ProgressDialog dialog = null;

	private SearchTask(String text, File[] folders, Parameters settings) {
		this.text = text;
		this.folders = folders;
		this.settings = settings;
	}

	private Pattern compile() {
		// Matching ignores case unless checkBoxCase is set.
		int flags = settings.getBoolean("checkBoxCase", false) ? 0 : Pattern.CASE_INSENSITIVE;
		if(settings.getBoolean("radioButtonRegex", false)) return Pattern.compile(text, flags);
		if(settings.getBoolean("radioButtonLike", false))
			return Pattern.compile("^" + Pattern.quote(text).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q") + "$", flags);
		// Without regex or LIKE, the text is matched literally. Since search uses find, it matches
		// anywhere in the name.
		return Pattern.compile(Pattern.quote(text), flags);
	}

	/**
	 * Creates the dialog that runs a search once it is shown.
	 *
	 * @param pattern The pattern names are matched with.
	 * @param icon The dialog's icon, or null.
	 * @param folders The folders to search.
	 * @param settings The search options, as the search view's options panel gives them: a regular
	 *            expression ({@code radioButtonRegex}), a LIKE pattern with % and _
	 *            ({@code radioButtonLike}), else a part of the name; {@code checkBoxCase} for
	 *            upper and lower case to count.
	 * @param owner The first listener, told the entries found, or null.
	 * @param helpId The help id of the dialog, or null.
	 * @param closeFirst True to close the dialog when the search has ended without error.
	 * @return The dialog; its task is the search.
	 */
	public static ProgressDialog create(String pattern, Icon icon, File[] folders, Parameters settings,
			SearchListener owner, String helpId, boolean closeFirst) {
		SearchTask task = new SearchTask(pattern, folders, settings);
		if(owner != null) task.addListener(owner);
		String title = Messages.getString(SearchTask.class, "TITLE");
		task.dialog = new ProgressDialog(task, title, title, "[commons] File Search", DialogSettings.MODELESS,
				closeFirst, true, 0, true, icon, true, false, true, false, helpId, false);
		return task.dialog;
	}

	/**
	 * Adds a listener, told the entries found when the search has ended.
	 *
	 * @param listener The listener.
	 */
	public void addListener(SearchListener listener) {
		listeners.add(listener);
	}

	@Override
	public void run() {
		try {
			// The pattern is compiled for each folder. A syntax error shows on the first one,
			// before anything is searched.
			for(File folder : folders) search(folder, compile());
			// A stopped search ends as cancelled but still reports what it found.
			dialog.finish(dialog.isStopped() ? ProgressDialog.CANCELLED : ProgressDialog.SUCCESS,
					Messages.getString(SearchTask.class, "FOUND", new String[] { "(%count%)" },
							new String[] { String.valueOf(found.size()) }));
		} catch(PatternSyntaxException e) {
			dialog.finish(ProgressDialog.INVALID, Messages.getString(SearchTask.class, "PATTERN_INVALID"));
		} finally {
			// The listeners are told in every case, even after a pattern error or a cancel. They
			// get the entries found so far, on the event thread.
			final File[] entries = found.toArray(new File[0]);
			SwingUtilities.invokeLater(() -> {
				for(SearchListener l : listeners) l.searchFinished(entries);
			});
		} /* end of try-finally */
	}

	private void search(File folder, Pattern p) {
		// A stop is checked before each folder and again before each entry.
		if(dialog.isStopped()) return;
		dialog.setMessage(Messages.getString(SearchTask.class, "SEARCHING", new String[] { "(%dir%)" },
				new String[] { FileLister.abbreviatePath(folder.getPath()) }));
		File[] entries;
		try {
			// A folder that cannot be listed is skipped, and the rest of the search goes on.
			entries = FileLister.filterListing(FileLister.listFiles(folder), false);
		} catch(RuntimeException e) {
			return;
		} /* end of try-catch */
		for(File entry : entries) {
			if(dialog.isStopped()) return;
			if(p.matcher(entry.getName()).find()) found.add(entry);
			// Folders are both matched and descended into, depth first.
			if(entry.isDirectory()) search(entry, p);
		} /* end of for loop */
	}

}
