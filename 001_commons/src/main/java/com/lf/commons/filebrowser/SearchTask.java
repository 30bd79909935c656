package com.lf.commons.filebrowser;

import com.lf.commons.core.Messages;
import com.lf.commons.gui.event.SearchListener;
import com.lf.commons.gui.search.SearchOptions;
import com.lf.commons.io.FileLister;
import com.lf.commons.params.Parameters;
import com.lf.commons.swing.ProgressDialog;
import com.lf.commons.util.DialogSettings;
import com.lf.commons.util.StringUtils;

import java.io.File;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * Searches folders and their sub-folders for the entries whose names match a pattern, in a
 * progress dialog that lists each entry found, and hands the entries found to its listeners.
 */
public class SearchTask implements Runnable {

	private final String pattern;
	private final File[] folders;
	private final int mode;
	private final Vector<SearchListener> listeners = new Vector<>();
	private final Vector<File> found = new Vector<>();
	private ProgressDialog dialog = null;

	private SearchTask(String pattern, File[] folders, int mode) {
		this.pattern = pattern;
		this.folders = folders;
		this.mode = mode;
	}

	/**
	 * Creates the dialog that runs a search once it is shown.
	 *
	 * @param pattern The pattern names are matched with.
	 * @param icon The dialog's icon, or null.
	 * @param folders The folders to search.
	 * @param settings The search settings: {@code mode}, {@link SearchOptions#MODE_REGEX} for a
	 *            regular expression, else wildcards.
	 * @param owner The first listener, told the entries found, or null.
	 * @param helpId The help id of the dialog, or null.
	 * @param closeFirst True to close the dialog when the search has ended without error.
	 * @return The dialog; its task is the search.
	 */
	public static ProgressDialog create(String pattern, Icon icon, File[] folders, Parameters settings,
			SearchListener owner, String helpId, boolean closeFirst) {
		SearchTask task = new SearchTask(pattern, folders, settings.getInt("mode", SearchOptions.MODE_SIMPLE));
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
		Pattern p = Pattern.compile(mode == SearchOptions.MODE_REGEX ? pattern : StringUtils.wildcardToRegex(pattern),
				Pattern.CASE_INSENSITIVE);
		try {
			for(File folder : folders) search(folder, p);
			dialog.finish(dialog.isStopped() ? ProgressDialog.CANCELLED : ProgressDialog.SUCCESS,
					Messages.getString(SearchTask.class, "FOUND", new String[] { "(%count%)" },
							new String[] { String.valueOf(found.size()) }));
		} finally {
			final File[] entries = found.toArray(new File[0]);
			SwingUtilities.invokeLater(() -> {
				for(SearchListener l : listeners) l.searchFinished(entries);
			});
		} /* end of try-finally */
	}

	private void search(File folder, Pattern p) {
		if(dialog.isStopped()) return;
		dialog.setMessage(Messages.getString(SearchTask.class, "SEARCHING", new String[] { "(%dir%)" },
				new String[] { FileLister.abbreviatePath(folder.getPath()) }));
		File[] entries;
		try {
			entries = FileLister.filterListing(FileLister.listFiles(folder), false);
		} catch(RuntimeException e) {
			return;
		} /* end of try-catch */
		for(File entry : entries) {
			if(dialog.isStopped()) return;
			if(p.matcher(entry.getName()).matches()) found.add(entry);
			if(entry.isDirectory()) search(entry, p);
		} /* end of for loop */
	}

}
