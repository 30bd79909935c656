package com.lf.digester.check2;

import com.lf.commons.core.Messages;
import com.lf.commons.crypto.CryptoSupport;
import com.lf.commons.gui.files.FileListPanel;
import com.lf.commons.gui.objects.ObjectListPanel;
import com.lf.commons.gui.task.TaskListener;
import com.lf.commons.gui.task.TaskModel;
import com.lf.commons.gui.task.TaskStep;
import com.lf.commons.params.Parameters;
import com.lf.commons.ui.StatusBar;
import com.lf.commons.ui.TaskDialog;
import com.lf.commons.ui.status.StatusType;
import com.lf.commons.util.StringUtils;
import com.lf.digester.check.ui.DigestEntry;
import com.lf.digester.check.ui.DigestTablePanel;
import com.lf.digester.check.ui.ReportPanel;
import com.lf.digester.core.AppContext;
import com.lf.digester.generate.GenerateOptions;

import java.awt.BorderLayout;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.VFS;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Checks digest files, local or remote (any VFS file object), and folders with digest files. It
 * reads the forms that the Generate menu writes: GNU lines {@code <hex>  <name>} (the algorithm is
 * the one whose extension the digest file has), BSD lines {@code <ALGORITHM> (<name>) = <hex>}, XML
 * files with {@code <digest algorithm="..." file="...">hex</digest>} entries (the algorithm PGP
 * with an armoured signature as text) and detached PGP signatures, ASCII or binary, of the file
 * named like the signature without its extension. Each listed file's digest is computed with the
 * algorithm named, or its signature verified with the keys of the keyring; every entry shows its
 * outcome in the dialog's digest table (done, warning, error or forbidden) and in its report.
 * <p>
 * Listed files are found in the digest file's folder; a name that leads out of it, or that the
 * ignored patterns of the check options match, is forbidden and not checked. With a download
 * folder, a copy of each file that matches its digest is kept there, in the folders it lies in
 * below the folder of the file or folder checked.
 */
public class CheckTaskDialog extends TaskDialog implements TaskModel {

	private static final long serialVersionUID = 1L;

	/** The digest algorithms, named as the Generate menu names them. */
	public static final String[] ALGORITHMS = { "MD2", "MD4", "MD5", "RIPEMD128", "RIPEMD160", "RIPEMD256", "RIPEMD320",
			"SHA-1", "SHA-224", "SHA-256", "SHA-384", "SHA-512", "Tiger", "Whirlpool" };
	/** The form of GNU digest files. */
	public static final String GNU = "GNU";
	/** The form of BSD digest files. */
	public static final String BSD = "BSD";
	/** The form of XML digest files. */
	public static final String XML = "XML";
	/** The form of detached signatures, and the algorithm of signatures in XML files. */
	public static final String PGP = "PGP";

	/**
	 * The algorithm is \w+, so a hyphen cannot appear in it: BSD lines carry SHA256, not SHA-256.
	 * The lines match as a whole. For example, SHA256 (a.txt) = 0a1b gives SHA256, a.txt and 0a1b.
	 */
	private static final Pattern BSD_LINE = Pattern.compile("(\\w+) \\((.*)\\) = ([0-9a-fA-F]+)");
	/**
	 * One space, then either a second space or '*', then the name. For example, 0a1b  a.txt gives
	 * 0a1b and a.txt. Lines that match neither pattern, such as blank ones, make no entry.
	 */
	private static final Pattern GNU_LINE = Pattern.compile("([0-9a-fA-F]+) [ *](.*)");

	private final File[] files;
	private final FileObject[] objects;
	private final Parameters settings;
	private final StatusBar status;
	private final FileListPanel fileList;
	private final boolean recursive;
	private final boolean ignoreMissing;
	private final ClassLoader loader;
	private final long limit;
	private final File downloadFolder;
	private final CryptoSupport crypto;
	private final Vector<DigestEntry> entries = new Vector<>();
	private final Vector<DigestEntry> checked = new Vector<>();
	private final Vector<Object[]> reports = new Vector<>();
	private final Vector<TaskListener> stepListeners = new Vector<>();
	/** The folder of the file or folder checked, by the digest files found in it. */
	private final Hashtable<FileObject, FileObject> roots = new Hashtable<>();
	private final DigestTablePanel table;
	private final ReportPanel report = new ReportPanel();
	private int count = 0;
	private int downloaded = 0;

	private CheckTaskDialog(Icon icon, File[] files, Parameters settings, StatusBar status, FileListPanel fileList, boolean recursive,
			boolean ignoreMissing, FileObject[] objects, ClassLoader loader, long limit, File downloadFolder, CryptoSupport crypto) {
		super(Messages.getString(CheckTaskDialog.class, "TITLE"), icon);
		this.files = files;
		this.objects = objects;
		this.settings = settings;
		this.status = status;
		this.fileList = fileList;
		this.recursive = recursive;
		this.ignoreMissing = ignoreMissing;
		this.loader = loader;
		this.limit = limit;
		this.downloadFolder = downloadFolder;
		this.crypto = crypto;
		// The table shows the entries vector, which showChecked fills.
		table = new DigestTablePanel(entries, getTitle());
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(Messages.getString(CheckTaskDialog.class, "TAB_ENTRIES"), table);
		tabs.addTab(Messages.getString(CheckTaskDialog.class, "TAB_REPORT"), report);
		// Moves the progress bar above the tabs.
		getContentPane().remove(progressBar);
		JPanel center = new JPanel(new BorderLayout(8, 8));
		center.add(progressBar, BorderLayout.NORTH);
		center.add(tabs, BorderLayout.CENTER);
		getContentPane().add(center, BorderLayout.CENTER);
		setSize(780, 480);
		stepListeners.add(new CheckListener(this, AppContext.getInstance().getRegistry(), this::showChecked));
	}

	/**
	 * Creates the check of digest files and folders.
	 *
	 * @param icon The icon of the dialog.
	 * @param files The local digest files and folders, or null.
	 * @param settings The settings of the check options: the extensions and the ignored patterns.
	 * @param status The status bar that shows the outcome, or null.
	 * @param fileList The file list the files come from, refreshed after files were downloaded, or
	 * null.
	 * @param recursive True to check the digest files in the sub-folders of folders too.
	 * @param ignoreMissing True to ignore listed files that are missing, false to count them as
	 * errors.
	 * @param objects The remote digest files and folders, or null.
	 * @param loader The class loader of the check's thread, which finds the providers of file
	 * systems and parsers, or null for the default.
	 * @param unused10 Not used by the check.
	 * @param objectList The object list the file objects come from, or null; not used by the check.
	 * @param unused12 Not used by the check.
	 * @param unused13 Not used by the check.
	 * @param unused14 Not used by the check.
	 * @param limit The most entries to check, or -1 for all.
	 * @param unused16 Not used by the check.
	 * @param downloadFolder The folder where copies of the files that match go, or null.
	 * @param unused18 Not used by the check.
	 * @param crypto The access to the keys that verify signatures.
	 * @return The check; it starts with {@link #start()}.
	 */
	public static CheckTaskDialog create(Icon icon, File[] files, Parameters settings, StatusBar status, FileListPanel fileList,
			boolean recursive, boolean ignoreMissing, FileObject[] objects, ClassLoader loader, Object unused10,
			ObjectListPanel objectList, Object unused12, Object unused13, Hashtable<?, ?> unused14, long limit, boolean unused16,
			File downloadFolder, boolean unused18, CryptoSupport crypto) {
		return new CheckTaskDialog(icon, files, settings, status, fileList, recursive, ignoreMissing, objects, loader, limit,
				downloadFolder, crypto);
	}

	/**
	 * Gets the setting of the extension of an algorithm's digest files.
	 *
	 * @param algorithm The algorithm, e.g. SHA-256.
	 * @return The setting, e.g. textFieldSHA256.
	 */
	public static String getExtensionKey(String algorithm) {
		return "textField" + algorithm.replace("-", "");
	}

	/**
	 * Tells what a digest file holds by its extension.
	 *
	 * @param name The file's name.
	 * @param settings The settings with the extensions.
	 * @return The algorithm of its GNU or BSD lines, {@link #XML}, {@link #PGP} for a signature, or
	 * null if it is no digest file.
	 */
	public static String getType(String name, Parameters settings) {
		// Without a dot, lastIndexOf is -1 and the whole name comes back, which the length test
		// rejects. a.md5 gives md5.
		String extension = name.substring(name.lastIndexOf('.') + 1);
		if(extension.length() == name.length()) return null;
		// The first algorithm in ALGORITHMS whose setting matches wins. Algorithms are tried
		// before XML and PGP.
		for(String algorithm : ALGORITHMS) if(isExtension(extension, settings.getString(getExtensionKey(algorithm)))) return algorithm;
		if(isExtension(extension, settings.getString(GenerateOptions.XML_EXTENSION))) return XML;
		if(isExtension(extension, settings.getString(GenerateOptions.PGP_EXTENSION))) return PGP;
		return null;
	}

	private static boolean isExtension(String extension, String setting) {
		// A blank or absent setting never matches, so an empty extension can match nothing.
		return setting != null && setting.trim().length() > 0 && setting.trim().equalsIgnoreCase(extension);
	}

	@Override
	protected Object execute() throws Exception {
		// Must come before VFS.getManager(), so that file system providers and parser factories
		// come from the given loader.
		if(loader != null) Thread.currentThread().setContextClassLoader(loader);
		for(TaskListener l : stepListeners) l.onTaskStart(this);
		Vector<FileObject> found = new Vector<>();
		Vector<Boolean> local = new Vector<>();
		// found and local grow together, one element each per digest file. The index i in execute
		// reads both.
		for(int i = 0 ; files != null && i < files.length ; i++) collect(null, VFS.getManager().toFileObject(files[i]), true, found, local);
		for(int i = 0 ; objects != null && i < objects.length ; i++) collect(null, objects[i], false, found, local);
		Vector<DigestEntry> all = new Vector<>();
		int ok = 0, failed = 0, steps = 0;
		// Stops on cancel or once count reaches limit. count goes up for every listed file, so
		// limit counts entries, not digest files. check stops at the limit inside a digest file
		// too.
		for(int i = 0 ; i < found.size() && !isCancelled() && (limit < 0 || count < limit) ; i++) {
			FileObject digestFile = found.get(i);
			String name = digestFile.getName().getBaseName();
			TaskStep step = new TaskStep(name);
			String message = Messages.getString(CheckTaskDialog.class, "STEP", new String[] { "%file%" }, new String[] { name });
			setMessage(message);
			setProgress(i, found.size());
			for(TaskListener l : stepListeners) l.onStepStart(step, message, this);
			Vector<DigestEntry> done = new Vector<>();
			Vector<Object[]> details = new Vector<>();
			String form;
			try {
				form = check(digestFile, local.get(i), done, details);
			} catch(Exception e) {
				// A digest file that cannot be read or parsed is an error of its own; the others are checked.
				form = getType(name, settings);
				// Anything that is not XML or PGP, including an algorithm name or no type at all,
				// is reported as GNU.
				if(!XML.equals(form) && !PGP.equals(form)) form = GNU;
				Object shown = local.get(i) ? toFile(digestFile) : digestFile;
				done.add(new DigestEntry(DigestEntry.MODE_SOURCE_TARGET, shown, shown, 0, 0, DigestEntry.STATUS_ERROR,
						text("UNREADABLE", String.valueOf(e.getMessage())), false));
			} /* end of try-catch */
			// Forbidden entries count neither as ok nor as failed. Warnings and errors count as
			// failed.
			int okHere = 0, failedHere = 0;
			for(DigestEntry e : done) {
				if(e.getStatus() == DigestEntry.STATUS_DONE) okHere++;
				else if(e.getStatus() != DigestEntry.STATUS_FORBIDDEN) failedHere++;
			} /* end of for loop */
			steps++;
			ok += okHere;
			failed += failedHere;
			all.addAll(done);
			checked.addAll(done);
			reports.add(new Object[] { local.get(i) ? toFile(digestFile) : digestFile, form, okHere, failedHere, details });
			for(TaskListener l : stepListeners) l.onStepEnd(step, message, this);
		} /* end of for loop */
		for(TaskListener l : stepListeners) l.onTaskEnd(this);
		final String summary = Messages.getString(CheckTaskDialog.class, "DONE", new String[] { "%files%", "%ok%", "%failed%" },
				new String[] { String.valueOf(steps), String.valueOf(ok), String.valueOf(failed) });
		setMessage(summary);
		// Warnings make the check fail. A check with no entries passes.
		final boolean passed = failed == 0;
		// The status bar and file list are Swing components, so they are updated on the Swing
		// thread. The list is refreshed only when at least one copy was kept.
		SwingUtilities.invokeLater(() -> {
			if(status != null) status.showMessage(summary, passed ? StatusType.SUCCESS : StatusType.FAILURE, 10000);
			if(downloaded > 0 && fileList != null) fileList.refresh();
		});
		return all;
	}

	/**
	 * Shows the entries and reports checked since the last call; runs on the Swing thread.
	 */
	private void showChecked() {
		// Vector's own methods lock the vector itself. Holding that same lock here makes the copy
		// and the clear one step, so an addAll from the check's thread cannot land between them
		// and be lost.
		synchronized(checked) {
			entries.addAll(checked);
			checked.clear();
		} /* end of synchronized */
		synchronized(reports) {
			for(Object[] r : reports) report.addReport(r[0], (String) r[1], (Integer) r[2], (Integer) r[3], ((Vector<?>) r[4]).toArray(new Object[0][]));
			reports.clear();
		} /* end of synchronized */
		table.refresh();
	}

	/**
	 * Finds the digest files of a file or folder.
	 *
	 * @param root The folder of the file or folder checked, or null when it is the one checked.
	 */
	private void collect(FileObject root, FileObject file, boolean isLocal, Vector<FileObject> found, Vector<Boolean> local) throws FileSystemException {
		// The root is the parent of the file or folder given. A file system root has no parent, so
		// it is its own root. This keeps the name of a checked folder in the paths of its copies.
		if(root == null) root = file.getParent() != null ? file.getParent() : file;
		// A file given directly is checked whatever its extension. Only files met inside folders
		// are filtered by getType.
		if(!file.isFolder()) {
			roots.put(file, root);
			found.add(file);
			local.add(isLocal);
			return;
		} /* end of if */
		FileObject[] children = file.getChildren();
		// Sorting by name keeps the order of checks and reports the same on every file system.
		Arrays.sort(children, Comparator.comparing(c -> c.getName().getBaseName()));
		for(FileObject child : children) {
			if(child.isFolder() ? recursive : getType(child.getName().getBaseName(), settings) != null) collect(root, child, isLocal, found, local);
		} /* end of for loop */
	}

	/**
	 * Checks the entries of a digest file.
	 *
	 * @return The form of the digest file.
	 */
	private String check(FileObject digestFile, boolean isLocal, Vector<DigestEntry> done, Vector<Object[]> details) throws Exception {
		String name = digestFile.getName().getBaseName();
		String type = getType(name, settings);
		byte[] content;
		try(InputStream in = digestFile.getContent().getInputStream()) {
			content = in.readAllBytes();
		} /* end of try-with-resources */
		// Signatures are handled before the bytes are decoded as UTF-8, so binary signatures reach
		// verify unchanged. getType returned PGP, so the name has a dot to cut at.
		if(PGP.equals(type)) {
			done.add(entry(digestFile, isLocal, name.substring(0, name.lastIndexOf('.')), PGP, null, content, details));
			return PGP;
		} /* end of if */
		String text = new String(content, StandardCharsets.UTF_8);
		// Any file whose text starts with '<' is parsed as XML, whatever its extension.
		if(XML.equals(type) || text.trim().startsWith("<")) {
			NodeList digests = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(content))
					.getElementsByTagName("digest");
			for(int i = 0 ; i < digests.getLength() && (limit < 0 || count < limit) ; i++) {
				Element e = (Element) digests.item(i);
				String algorithm = e.getAttribute("algorithm");
				String value = e.getTextContent().trim();
				boolean signature = PGP.equals(algorithm);
				done.add(entry(digestFile, isLocal, e.getAttribute("file"), algorithm, signature ? null : value,
						signature ? value.getBytes(StandardCharsets.UTF_8) : null, details));
			} /* end of for loop */
			return XML;
		} /* end of if */
		String form = GNU;
		for(String line : text.split("\r?\n")) {
			if(limit >= 0 && count >= limit) break;
			Matcher bsd = BSD_LINE.matcher(line);
			Matcher gnu = GNU_LINE.matcher(line);
			// One BSD line makes the whole file reported as BSD, even if it also has GNU lines.
			if(bsd.matches()) {
				form = BSD;
				String algorithm = bsd.group(1);
				// Maps BSD names to the names in ALGORITHMS, e.g. SHA256 to SHA-256. A name not
				// listed keeps its text. If getDigest throws NoSuchAlgorithmException for it, the
				// entry becomes a warning.
				for(String a : ALGORITHMS) if(a.replace("-", "").equalsIgnoreCase(algorithm)) algorithm = a;
				done.add(entry(digestFile, isLocal, bsd.group(2), algorithm, bsd.group(3), null, details));
			} else if(gnu.matches()) done.add(entry(digestFile, isLocal, gnu.group(2), type, gnu.group(1), null, details));
		} /* end of for loop */
		return form;
	}

	/**
	 * Checks one listed file: its digest against the expected one, or its signature.
	 */
	private DigestEntry entry(FileObject digestFile, boolean isLocal, String name, String algorithm, String expected, byte[] signature,
			Vector<Object[]> details) {
		// Forbidden, missing and failed entries count toward limit as well.
		count++;
		long start = System.currentTimeMillis();
		// If resolving fails, the entry still names a file: the digest file.
		FileObject file = digestFile;
		int state;
		String comment;
		String computed = "";
		long size = 0;
		try {
			FileObject folder = digestFile.getParent();
			file = folder.resolveFile(name);
			// A name such as ../x or an absolute path resolves outside the digest file's folder.
			// It is marked forbidden before it is ever opened or copied.
			if(!folder.getName().isDescendent(file.getName())) {
				state = DigestEntry.STATUS_FORBIDDEN;
				comment = text("OUTSIDE", null);
			} else if(isIgnored(folder.getName().getRelativeName(file.getName()), settings)) {
				state = DigestEntry.STATUS_FORBIDDEN;
				comment = text("IGNORED", null);
			} else if(!file.exists()) {
				// With ignoreMissing, a missing file is forbidden, so it counts neither as ok nor
				// as failed.
				state = ignoreMissing ? DigestEntry.STATUS_FORBIDDEN : DigestEntry.STATUS_ERROR;
				comment = text(ignoreMissing ? "MISSING_IGNORED" : "MISSING", null);
			} else if(signature != null) {
				size = file.getContent().getSize();
				boolean good;
				try(InputStream data = file.getContent().getInputStream()) {
					good = crypto != null && crypto.verify(data, new ByteArrayInputStream(signature));
				} /* end of try-with-resources */
				state = good ? DigestEntry.STATUS_DONE : DigestEntry.STATUS_ERROR;
				comment = text(good ? "SIGNATURE_GOOD" : "SIGNATURE_BAD", null);
			} else if(algorithm == null) {
				state = DigestEntry.STATUS_WARNING;
				comment = text("UNKNOWN_ALGORITHM", "");
			} else {
				size = file.getContent().getSize();
				// The copy keeps the file's path below the root of the check, not below the digest
				// file's folder. Checking the folder /data/set with a.txt in /data/set/sub gives
				// the copy downloadFolder/set/sub/a.txt. collect put a root in roots for every
				// digest file it found.
				File copy = downloadFolder != null ? new File(downloadFolder, roots.get(digestFile).getName().getRelativeName(file.getName())) : null;
				if(copy != null) copy.getParentFile().mkdirs();
				// FileOutputStream empties its file when it opens, so a local file that would be
				// copied onto itself would be read back as empty. No copy is made in that case.
				if(copy != null && isLocal && copy.getAbsoluteFile().equals(toFile(file).getAbsoluteFile())) copy = null;
				// The digest is fetched before the streams open, so an unknown algorithm never
				// creates an empty copy.
				MessageDigest digest = CryptoSupport.getDigest(algorithm);
				byte[] buffer = new byte[65536];
				try(InputStream in = file.getContent().getInputStream() ;
						OutputStream out = copy != null ? new FileOutputStream(copy) : OutputStream.nullOutputStream()) {
					for(int n ; (n = in.read(buffer)) > 0 ; ) {
						digest.update(buffer, 0, n);
						out.write(buffer, 0, n);
					} /* end of for loop */
				} /* end of try-with-resources */
				// HexFormat writes lowercase. equalsIgnoreCase below lets uppercase digests match.
				computed = HexFormat.of().formatHex(digest.digest());
				boolean match = computed.equalsIgnoreCase(expected);
				state = match ? DigestEntry.STATUS_DONE : DigestEntry.STATUS_ERROR;
				comment = text(match ? "MATCH" : "DIFFERS", algorithm);
				if(copy != null && match) downloaded++;
				else if(copy != null) copy.delete();
			} /* end of if-else block */
		} catch(java.security.NoSuchAlgorithmException e) {
			state = DigestEntry.STATUS_WARNING;
			comment = text("UNKNOWN_ALGORITHM", algorithm);
		} catch(Exception e) {
			state = DigestEntry.STATUS_ERROR;
			comment = text("UNREADABLE", String.valueOf(e.getMessage()));
		} /* end of try-catch */
		// One row per entry. expected is blank for signatures, and computed stays blank unless a
		// digest was computed.
		details.add(new Object[] { name, algorithm, signature != null ? "" : expected, computed });
		return new DigestEntry(DigestEntry.MODE_SOURCE_TARGET, isLocal ? toFile(file) : file, isLocal ? toFile(digestFile) : digestFile,
				System.currentTimeMillis() - start, size, state, comment, state == DigestEntry.STATUS_FORBIDDEN);
	}

	/**
	 * Tells if the ignored patterns of the options match a listed file: its name those of the
	 * files, or one of its folders those of the folders.
	 *
	 * @param path The file's path relative to the digest file's folder, with / between names.
	 * @param settings The settings with the ignored patterns.
	 * @return True if a pattern matches.
	 */
	public static boolean isIgnored(String path, Parameters settings) {
		// The last name is tested against file patterns and the others against folder patterns.
		// For example, sub/tmp/a.txt tests sub and tmp as folders and a.txt as a file.
		String[] names = path.split("/");
		for(int i = 0 ; i < names.length ; i++) {
			String patterns = settings.getString(i == names.length - 1 ? CheckOptions.IGNORED_FILES : CheckOptions.IGNORED_FOLDERS);
			// Patterns are separated by blanks or ';', so "a;b  c" gives a, b and c.
			for(String pattern : patterns != null ? patterns.trim().split("[\\s;]+") : new String[0])
				if(pattern.length() > 0 && StringUtils.matches(names[i], StringUtils.wildcardToRegex(pattern))) return true;
		} /* end of for loop */
		return false;
	}

	private static String text(String key, String value) {
		return Messages.getString(CheckTaskDialog.class, key, new String[] { "%value%" }, new String[] { value });
	}

	private static File toFile(FileObject file) {
		// Called only for file objects made from local files.
		return file.getPath().toFile();
	}

}
