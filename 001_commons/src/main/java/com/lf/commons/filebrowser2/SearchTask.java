package com.lf.commons.filebrowser2;

import com.lf.commons.connection.VfsConnection;
import com.lf.commons.connection.FileUtils;
import com.lf.commons.core.Messages;
import com.lf.commons.gui.view.TabListener;
import com.lf.commons.params.Parameters;
import com.lf.commons.swing.ProgressDialog;
import com.lf.commons.util.DialogSettings;
import com.lf.commons.util.StringUtils;
import com.lf.commons.view.callback.ViewCallback;
import com.lf.commons.view.search.SearchProvider;
import com.lf.commons.view.search.SearchState;

import java.awt.Component;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;

/**
 * Searches folders of a session, at any depth, for entries whose names match a pattern, and hands
 * the entries found to a {@link ViewCallback}; it runs in a {@link ProgressDialog}.
 */
class SearchTask implements Runnable {

	private final String keyword;
	private final Pattern pattern;
	private final FileObject[] folders;
	private final ViewCallback callback;
	private final VfsConnection peer;
	/**
	 * An entry is reported only if every filter accepts it; with no filters every match counts.
	 */
	private final Vector<TabListener> filters = new Vector<>();
	private final Vector<FileObject> found = new Vector<>();
	/**
	 * Set by create before the dialog is returned; run and search need it non-null.
	 */
	private ProgressDialog dialog = null;

	private SearchTask(String keyword, Pattern pattern, FileObject[] folders, ViewCallback callback, VfsConnection peer) {
		this.keyword = keyword;
		this.pattern = pattern;
		this.folders = folders;
		this.callback = callback;
		this.peer = peer;
	}

	/**
	 * Creates the dialog of a search; showing it starts the search.
	 *
	 * @param keyword The pattern: wildcards, or a regular expression in the mode {@link SearchState#REGEX}.
	 * @param icon The icon of the dialog.
	 * @param folders The folders to search.
	 * @param defs The search options, see {@link SearchProvider#MODE}; null for wildcards.
	 * @param callback The view that shows the entries found.
	 * @param helpId The help id of the dialog.
	 * @param closeFirst True to close the dialog when the search ends.
	 * @param peer The connection of the folders.
	 * @param owner The component that starts the search.
	 * @return The dialog; its task is the search.
	 */
	static ProgressDialog create(String keyword, Icon icon, FileObject[] folders, Parameters defs, ViewCallback callback, String helpId, boolean closeFirst, VfsConnection peer, Component owner) {
		// Regex only when options are given and their mode is REGEX; otherwise the keyword is read
		// as wildcards.
		boolean regex = defs != null && defs.getInt(SearchProvider.MODE, SearchState.SIMPLE) == SearchState.REGEX;
		// Case is ignored in both modes; an invalid regular expression throws here, before any
		// dialog exists.
		Pattern pattern = Pattern.compile(regex ? keyword : StringUtils.wildcardToRegex(keyword), Pattern.CASE_INSENSITIVE);
		SearchTask task = new SearchTask(keyword, pattern, folders, callback, peer);
		String title = Messages.getString(SearchTask.class, "TITLE");
		String note = Messages.getString(SearchTask.class, "NOTE", new String[] {"%pattern%"}, new String[] {keyword});
		task.dialog = new ProgressDialog(task, title, note, "[commons] Search", DialogSettings.MODELESS, closeFirst, true, 0, true, icon, true, true, true, false, helpId, false);
		return task.dialog;
	}

	/**
	 * Adds a listener that decides which entries found are reported.
	 *
	 * @param filter The listener.
	 */
	void addFilter(TabListener filter) {
		filters.add(filter);
	}

	@Override
	public void run() {
		for(FileObject folder : folders)
			search(folder);
		// Taken after all folders, so a stopped search still reports the entries found before the
		// stop.
		final FileObject[] result = found.toArray(new FileObject[0]);
		String message = Messages.getString(SearchTask.class, "FOUND", new String[] {"%count%"}, new String[] {String.valueOf(result.length)});
		dialog.finish(dialog.isStopped() ? ProgressDialog.CANCELLED : ProgressDialog.SUCCESS, message);
		// Results reach the view on the event thread, after the dialog is finished.
		SwingUtilities.invokeLater(() -> callback.showResults(keyword, result));
	}

	private void search(FileObject folder) {
		// A stop is checked once per folder, so the entries of the current folder are still all
		// matched.
		if(dialog.isStopped()) return;
		dialog.setMessage(FileUtils.getDecodedFriendlyUri(folder, peer));
		for(FileObject child : FileUtils.getChildrenOr(folder, new FileObject[0])) {
			// The whole decoded name must match, since matches() anchors both ends: regex a.*
			// matches abc, not xabc.
			if(pattern.matcher(FileUtils.getDecodedBaseName(child, peer)).matches() && isAccepted(child)) found.add(child);
			// Every subfolder is searched, matched or not, to any depth.
			if(FileUtils.isFolder(child, false)) search(child);
		} /* end of for loop */
	}

	private boolean isAccepted(FileObject file) {
		for(TabListener f : filters)
			if(!f.accept(file)) return false;
		return true;
	}

}
