package com.lf.digester.source.ui;

import com.lf.commons.core.Messages;
import com.lf.commons.params.Parameters;
import com.lf.commons.params.ValueMapUtils;
import com.lf.commons.service.cache.HashCache;
import com.lf.commons.service.hashing.HashingData;
import com.lf.commons.service.vcs.VcsProvider;
import com.lf.commons.ui.TaskDialog;
import com.lf.commons.util.OrderedMap;
import com.lf.digester.check.ui.DigestEntry;
import com.lf.digester.check2.CheckOptions;
import com.lf.digester.check2.CheckTaskDialog;
import com.lf.digester.core.AppContext;
import com.lf.digester.core.DialogRegistry;
import com.lf.digester.generate.GenerateOptions;
import com.lf.digester.generate.GenerateTask;
import com.lf.digester.source.config.ConfigNode;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.Selectors;
import org.apache.commons.vfs2.VFS;

/**
 * The sync of sources to named targets: each source (a folder or a file) is compared with the
 * entry paired with it in each target, file by file and by digest, in the direction chosen (down
 * from the sources to the targets, or up from one target to the sources). New files and, when
 * overwriting is on, changed ones are shown in a review, one tab per source; the files of the
 * sources still there when the review is confirmed are copied. Changed files that must not be
 * overwritten show in the review as kept. The digests come from the hash cache when it knows
 * them; a generate template runs on the sources first.
 */
class SyncTask extends TaskDialog {

	private static final long serialVersionUID = 1L;

	private final String title;
	private final OrderedMap files;
	private final String[] targets;
	private final Parameters settings = new Parameters();
	private final Parameters ignored = new Parameters();
	private final HashingData hashingData;
	private final boolean recursive;
	private final Parameters checkSettings;
	private final HashCache hashCache;
	private final VcsProvider vcsProvider;
	private final String template;
	private final long limit;
	private final String lastState;
	private final boolean syncUp;
	private final String syncUpName;
	private final String algorithm;
	private final ConfigNode node;
	private long compared = 0;

	private SyncTask(ImageIcon icon, String title, OrderedMap files, String[] targets, Parameters settings, HashingData hashingData,
			boolean recursive, Parameters checkSettings, HashCache hashCache, VcsProvider vcsProvider, String template, long limit,
			String lastState, boolean lastSyncUp, Hashtable<?, ?> options, Hashtable<?, ?> filters, boolean syncUp, String syncUpName) {
		super(Messages.getString(SyncTask.class, "TITLE", new String[] { "%title%" }, new String[] { title }), icon);
		this.title = title;
		this.files = files;
		this.targets = targets;
		ValueMapUtils.copy(settings, this.settings);
		// Options are set after the view's settings are copied, so a kept option overrides the
		// view's value of the same key.
		for(Map.Entry<?, ?> e : options.entrySet()) this.settings.set(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
		this.hashingData = hashingData;
		this.recursive = recursive;
		this.checkSettings = checkSettings;
		ValueMapUtils.copy(checkSettings, ignored);
		// The filters are appended after the check's own patterns, joined by spaces: "*.tmp" plus
		// a filter "*.bak" gives "*.tmp *.bak".
		String patterns = String.valueOf(checkSettings.getValue(CheckOptions.IGNORED_FILES, String.class, ""));
		for(Object filter : filters.values()) patterns += " " + filter;
		ignored.set(CheckOptions.IGNORED_FILES, patterns);
		this.hashCache = hashCache;
		this.vcsProvider = vcsProvider;
		this.template = template;
		this.limit = limit;
		// The last step is logged with " (up)" when the last run synced up, e.g. "copy (up)".
		this.lastState = lastState != null ? lastState + (lastSyncUp ? " (up)" : "") : null;
		this.syncUp = syncUp;
		this.syncUpName = syncUpName;
		String first = null;
		// The first algorithm, in the order of ALGORITHMS, with a non-blank extension gives the
		// digests; MD5 is used when none has one.
		for(String a : CheckTaskDialog.ALGORITHMS)
			if(first == null && checkSettings.getValue(CheckTaskDialog.getExtensionKey(a), String.class, "").trim().length() > 0) first = a;
		this.algorithm = first != null ? first : "MD5";
		this.node = new ConfigNode(AppContext.getInstance().getRegistry().getStoredSettings(), title);
	}

	/**
	 * Creates the sync.
	 *
	 * @param icon The icon of the dialog.
	 * @param title The title of the sync, under which its record is kept.
	 * @param files For each source (a File or file object) the entries of the targets paired with
	 *            it, in the order of the targets; null where a target has none.
	 * @param targets The names of the targets.
	 * @param settings The settings of the sync view (checkBoxOverwrite: changed files are copied).
	 * @param hashingData The record of the digests calculated, or null.
	 * @param recursive True to sync the sub-folders of folders too.
	 * @param unused7 Not used by the sync.
	 * @param checkSettings The settings of the check: the first algorithm with an extension gives
	 *            the digests, its ignored patterns the files left out.
	 * @param hashCache The digests already known, or null.
	 * @param vcsProvider The version control whose files are left out, or null.
	 * @param template The generate template ("&lt;algorithm&gt; &lt;form&gt;") run on the sources
	 *            first, or null or empty for none.
	 * @param unused12 Not used by the sync.
	 * @param limit The most files to compare, or -1 for all.
	 * @param lastState The step the last run reached, or null.
	 * @param lastSyncUp True if the last run synced up.
	 * @param options The settings kept for the sync that override those of the view.
	 * @param filters The patterns of file names kept for the sync that it leaves out.
	 * @param syncUp True to sync up, from a target to the sources.
	 * @param syncUpName The target the sources get their files from when syncing up.
	 * @return The sync; it starts with {@link #start()}.
	 */
	static SyncTask createTask(ImageIcon icon, String title, OrderedMap files, String[] targets, Parameters settings,
			HashingData hashingData, boolean recursive, boolean unused7, Parameters checkSettings, HashCache hashCache,
			VcsProvider vcsProvider, String template, Object unused12, long limit, String lastState, boolean lastSyncUp,
			Hashtable<?, ?> options, Hashtable<?, ?> filters, boolean syncUp, String syncUpName) {
		return new SyncTask(icon, title, files, targets, settings, hashingData, recursive, checkSettings, hashCache, vcsProvider,
				template, limit, lastState, lastSyncUp, options, filters, syncUp, syncUpName);
	}

	@Override
	protected Object execute() throws Exception {
		DialogRegistry registry = AppContext.getInstance().getRegistry();
		SourceListener listener = new SourceListener(this, registry, node);
		node.setSyncUp(syncUp);
		// The listener is removed again in the finally block, whatever the outcome.
		if(hashCache != null) hashCache.addStoreListener(listener);
		try {
			if(lastState != null) AppContext.log(Level.CONFIG, "last sync of " + title + ": " + lastState);
			if(template != null && template.length() > 0) generate();
			node.setState("compare");
			final OrderedMap bySource = new OrderedMap();
			for(Object source : files.getKeyOrder()) {
				Vector<DigestEntry> entries = new Vector<>();
				for(int i = 0 ; i < targets.length && !isCancelled() ; i++) {
					Object location = ((Object[]) files.get(source))[i];
					// When syncing up, only the column of the target named syncUpName is compared;
					// the other targets are skipped.
					if(location != null && (!syncUp || targets[i].equals(syncUpName))) compare(source, location, entries);
				} /* end of for loop */
				// Sources are keyed by their string form for the review.
				bySource.put(String.valueOf(source), entries);
			} /* end of for loop */
			// A cancel during the comparison ends the run before the review is shown.
			if(isCancelled()) return done("cancelled", 0);
			node.setState("review");
			final String[] keys = (String[]) bySource.getKeyOrder().toArray(new String[0]);
			final boolean[] confirmed = { false };
			// The review runs on the Swing thread; invokeAndWait blocks this task until the user
			// answers, and the array carries the answer out of the lambda.
			SwingUtilities.invokeAndWait(() -> confirmed[0] = CustomTransferPanel.showTransferDialog(bySource, this, keys));
			if(!confirmed[0]) {
				cancel();
				return done("cancelled", 0);
			} /* end of if */
			node.setState("copy");
			int copied = 0;
			for(Object key : bySource.getKeyOrder())
				for(DigestEntry entry : (Vector<DigestEntry>) bySource.get(key)) if(!isCancelled()) copied += copy(entry);
			return done(isCancelled() ? "cancelled" : "done", copied);
		} catch(Exception e) {
			// The state is marked failed before rethrowing; the finally block then stores the node
			// in every outcome.
			node.setState("failed");
			throw e;
		} finally {
			if(hashCache != null) hashCache.removeStoreListener(listener);
			registry.update(node);
		} /* end of try-catch-finally */
	}

	private Integer done(String state, int copied) {
		node.setState(state);
		setMessage(Messages.getString(SyncTask.class, "DONE", new String[] { "%count%" }, new String[] { String.valueOf(copied) }));
		return Integer.valueOf(copied);
	}

	/**
	 * Runs the generate template on the files of the sources.
	 */
	private void generate() throws Exception {
		node.setState("generate");
		// The template is split at its last space: "SHA-256 sfv" gives algorithm "SHA-256" and
		// form "sfv". A template without a space makes substring throw.
		String templateAlgorithm = template.substring(0, template.lastIndexOf(' '));
		final String form = template.substring(template.lastIndexOf(' ') + 1);
		// The XML form takes the XML extension; any other form takes the extension of the
		// template's algorithm.
		final String extension = checkSettings.getString(GenerateTask.XML.equals(form) ? GenerateOptions.XML_EXTENSION
				: CheckTaskDialog.getExtensionKey(templateAlgorithm));
		Vector<FileObject> sources = new Vector<>();
		for(Object source : files.getKeyOrder())
			for(FileObject f : list(toObject(source)))
				if(CheckTaskDialog.getType(f.getName().getBaseName(), checkSettings) == null) sources.add(f);
		final GenerateTask[] task = { null };
		SwingUtilities.invokeAndWait(() -> task[0] = new GenerateTask(sources.toArray(new FileObject[0]), templateAlgorithm, form, extension,
				null, null, null, () -> setMessage(template)));
		task[0].start();
		while(!task[0].isFinished()) Thread.sleep(50);
		// Only a failed result stops the sync; any other result goes on to the comparison.
		if(task[0].getResultCode() == RESULT_FAILED) throw new IllegalStateException(String.valueOf(task[0].getError()));
	}

	/**
	 * Compares a source with the entry of a target paired with it and adds the files to copy.
	 */
	private void compare(Object source, Object location, Vector<DigestEntry> entries) throws Exception {
		FileObject sourceRoot = toObject(source);
		FileObject targetRoot = toObject(location);
		FileObject from = syncUp ? targetRoot : sourceRoot;
		FileObject to = syncUp ? sourceRoot : targetRoot;
		// Refreshing makes changes made since the last look, by the template too, visible to
		// exists and the listings.
		from.refresh();
		to.refresh();
		for(FileObject file : list(from)) {
			// compared is a field, so the limit counts across all sources and targets of the run;
			// -1 means no limit, and 0 compares nothing.
			if(isCancelled() || limit >= 0 && compared >= limit) return;
			compared++;
			// A file goes into a folder under its base name or onto a file target as is; a
			// folder's file keeps its relative path, so from/x/y.txt maps to to/x/y.txt.
			FileObject copy = from.isFile() ? to.isFolder() ? to.resolveFile(from.getName().getBaseName()) : to
					: to.resolveFile(from.getName().getRelativeName(file.getName()));
			copy.refresh();
			setMessage(Messages.getString(SyncTask.class, "COMPARING", new String[] { "%file%" }, new String[] { file.getName().getBaseName() }));
			int status = DigestEntry.STATUS_NEW;
			if(copy.exists()) {
				// Files with equal digests are not listed at all.
				if(digest(file).equals(digest(copy))) continue;
				// With overwriting off, a changed file is listed as forbidden and is never copied.
				status = settings.getBoolean("checkBoxOverwrite", false) ? DigestEntry.STATUS_WARNING : DigestEntry.STATUS_FORBIDDEN;
			} /* end of if */
			// The source side and the target side stay fixed whatever the direction; when syncing
			// up the file read is the target's.
			Object sourceFile = toEntry(syncUp ? copy : file, source);
			Object targetFile = toEntry(syncUp ? file : copy, location);
			entries.add(new DigestEntry(syncUp ? DigestEntry.MODE_TARGET_SOURCE : DigestEntry.MODE_SOURCE_TARGET, sourceFile, targetFile, 0,
					file.getContent().getSize(), status, Messages.getString(SyncTask.class, "STATUS_" + status),
					status == DigestEntry.STATUS_FORBIDDEN));
		} /* end of for loop */
	}

	/**
	 * Lists the files of a folder (also those of its sub-folders when recursive), or the file
	 * itself, leaving out those that the ignored patterns or the version control leave out.
	 */
	private Vector<FileObject> list(FileObject root) throws FileSystemException {
		Vector<FileObject> found = new Vector<>();
		if(root.isFile()) found.add(root);
		else if(root.isFolder()) collect(root, root, found);
		return found;
	}

	private void collect(FileObject root, FileObject folder, Vector<FileObject> found) throws FileSystemException {
		FileObject[] children = folder.getChildren();
		// Children are sorted by name so the order, and which files a limit cuts off, are the same
		// in every run.
		Arrays.sort(children, Comparator.comparing((FileObject f) -> f.getName().getBaseName()));
		for(FileObject child : children) {
			// A folder the version control ignores is skipped with all its contents.
			if(vcsProvider != null && vcsProvider.isIgnored(child)) continue;
			// Ignored patterns are matched against the path relative to the root, not the bare
			// name.
			if(child.isFile() && !CheckTaskDialog.isIgnored(root.getName().getRelativeName(child.getName()), ignored)) found.add(child);
			else if(recursive && child.isFolder()) collect(root, child, found);
		} /* end of for loop */
	}

	/**
	 * Gets the digest of a file, from the hash cache when it knows the file as it is now.
	 */
	private String digest(FileObject file) throws Exception {
		// The key holds URI, size, modified time and algorithm, e.g. "...|120|5000|MD5"; a change
		// in size or time gives a new key, so an old digest is not reused.
		String key = file.getName().getURI() + '|' + file.getContent().getSize() + '|' + file.getContent().getLastModifiedTime() + '|' + algorithm;
		String digest = hashCache != null ? hashCache.get(key) : null;
		if(digest != null) return digest;
		digest = GenerateTask.digest(file, algorithm);
		if(hashCache != null) hashCache.put(key, digest);
		if(hashingData != null) hashingData.addDigest(file, algorithm, digest);
		return digest;
	}

	/**
	 * Copies the file of an entry in its direction, if it is new or changed and may be written.
	 *
	 * @return 1 if it was copied, else 0.
	 */
	private int copy(DigestEntry entry) {
		// Only new and changed-to-overwrite entries are copied; forbidden and other entries count
		// 0.
		if(entry.getStatus() != DigestEntry.STATUS_NEW && entry.getStatus() != DigestEntry.STATUS_WARNING) return 0;
		try {
			FileObject source = toObject(entry.getSource());
			FileObject target = toObject(entry.getTarget());
			// SELECT_SELF copies just this file; the mode decides which side is written.
			if(entry.getMode() == DigestEntry.MODE_SOURCE_TARGET) target.copyFrom(source, Selectors.SELECT_SELF);
			else source.copyFrom(target, Selectors.SELECT_SELF);
			entry.setStatus(DigestEntry.STATUS_DONE);
			return 1;
		} catch(FileSystemException e) {
			entry.setStatus(DigestEntry.STATUS_ERROR);
			entry.setComment(e.getMessage());
			AppContext.log(Level.WARNING, "Cannot copy " + entry + ": " + e.getMessage());
			return 0;
		} /* end of try-catch */
	}

	private static FileObject toObject(Object file) throws FileSystemException {
		return file instanceof File ? VFS.getManager().toFileObject((File) file) : (FileObject) file;
	}

	/**
	 * Gives a file as its list gives its root: a local File for a File, else the file object.
	 */
	private static Object toEntry(FileObject file, Object root) {
		// Entries are given as a File when their root was one, so the review sees the same kind as
		// the source list.
		return root instanceof File ? file.getPath().toFile() : file;
	}

}
