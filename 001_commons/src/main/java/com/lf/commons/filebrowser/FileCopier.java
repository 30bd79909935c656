/*
 * Copies local files or virtual file system entries into one or more target folders as a task run
 * by a progress dialog, and can delete the sources afterwards to make the copy a move. The static
 * create method builds the dialog with a new copier as its task, then fills in the sources,
 * targets, owner, mode and connection that run reads. run first validates the inputs and expands
 * folder sources into flat lists. It then warns about large jobs, resolves each target path and
 * applies the overwrite mode, before copyEntries writes the data. Progress, cancellation and the
 * final outcome all pass through the shared dialog, whose stop flag is polled while scanning and
 * copying.
 */
package com.lf.commons.filebrowser;

import com.lf.commons.connection.VfsConnection;
import com.lf.commons.connection.FileUtils;
import com.lf.commons.connection.VfsFileManager;
import com.lf.commons.core.Messages;
import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.gui.ViewContext;
import com.lf.commons.io.FileLister;
import com.lf.commons.swing.ProgressDialog;
import com.lf.commons.text.TextConstants;
import com.lf.commons.util.DialogSettings;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.swing.Icon;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;

/** Copies entries from a source path to a target path. */
public class FileCopier implements Runnable {

	/** Don't copy an entry if the target exists. */
	public final static int MODE_SKIP = 1;
	/** Copy an entry to the target - overwrite existing entries. */
	public final static int MODE_OVERWRITE = 2;
	/** Ask the user in case the target exists. */
	public final static int MODE_ASK = 3;

	/**
	 * Dialog that receives every message and whose stop flag the scan and copy loops poll; set by
	 * create.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Each element is a File or a FileObject; validateInputs rejects any other type.
	 */
	private Object[] sources = null;
	/**
	 * Folders to copy into, File or FileObject; every prepared entry gets one slot per target
	 * here.
	 */
	private Object[] targets = null;
	private VfsConnection fileSystemContext = null;
	/**
	 * Sum of the sizes of plain files found while scanning; it is checked against maxLength and is
	 * the total that progress is measured against.
	 */
	private long totalLength = 0;

	/**
	 * More files than this (101 or more) triggers the confirmation dialog in run.
	 */
	private int maxEntries = 100;
	/**
	 * 1024 cubed is 1073741824, which still fits in an int.
	 */
	private int maxLength = (int) Math.pow(1024, 3); // 1GB

	private ViewContext owner = null;

	/**
	 * Stays -1 until create sets it, and validateInputs rejects any value other than the three
	 * modes.
	 */
	private int overwriteMode = -1;
	/**
	 * Chunk buffer reused for every file; each read moves at most 4096 bytes.
	 */
	private byte[] buffer = new byte[4096];
	/**
	 * Set by copyEntries on a failure to a message naming the entry last touched.
	 */
	private String errorMessage = null;

	/**
	 * Counts opened target streams, so one file copied into three folders adds 3.
	 */
	private int writtenCount = 0;
	/**
	 * Counts target slots left null, whether skipped or kept, across the whole run.
	 */
	private int ignoredCount = 0;
	/** True to move the entries: each one copied to all its targets is deleted. */
	public boolean move = false;
	/** The entries of the last cut in any file view or session, which a paste moves while they are on the clipboard, or null. */
	public static Object cutEntries = null;

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/** Copies the files to the configured locations. */
	public void run() {
		// validateInputs reports the INVALID result itself, so run just stops.
		if (!this.validateInputs()) {
			return;
		}
		// Each element is an Object[] of the top-level source, one entry found inside it, and then
		// one resolved target per target folder.
		final Vector entries = new Vector(0);
		final VfsFileManager fileManager = FileUtils.getDefaultManager();
		try {
			int fileCount = 0;
			// Reset so a repeated run does not add to an earlier total.
			this.totalLength = 0L;
			final Vector list = new Vector(0);
			this.reportInfo(Messages.getString(FileCopier.class, "SCANNING"));
			Object entry, subEntry;
			for (final Object source : this.sources) {
				entry = source;
				if (entry instanceof File) {
					final File sourceFile = (File) entry;
					if (sourceFile.isDirectory()) {
						// A folder source is expanded into the folder itself followed by all its
						// descendants; an error while listing fails the copy, as a branch would be
						// left out.
						this.collectFiles(list, sourceFile);
						if (this.progressDialog.isStopped()) {
							throw new InterruptedException();
						}
					} else {
						list.addElement(entry);
					}
				} else {
					// Anything not a File is cast to FileObject, as validateInputs has rejected
					// other types.
					final FileObject sourceObject = (FileObject) entry;
					if (FileUtils.isFolder(sourceObject, false)) {
						this.collectFileObjects(list, sourceObject);
						if (this.progressDialog.isStopped()) {
							throw new InterruptedException();
						}
					} else {
						list.addElement(entry);
					}
				}
				// For a plain file source the list holds only that file, so the first two slots
				// hold the same object.
				for (final Object sub : list) {
					subEntry = sub;
					final Object[] array = new Object[this.targets.length + 2]; // entry, sub entry, target N
					array[0] = entry;
					array[1] = subEntry;
					entries.addElement(array);
					// analyze size
					if (subEntry instanceof File) {
						final File subFile = (File) subEntry;
						// Only plain files count toward fileCount and totalLength; folders add
						// nothing.
						if (subFile.isFile()) {
							fileCount++;
							this.totalLength += subFile.length();
						}
					} else {
						final FileObject subObject = (FileObject) subEntry;
						if (FileUtils.isFile(subObject, false)) {
							fileCount++;
							this.totalLength += FileUtils.getSize(subObject, 0L);
						}
					}
				}
				list.removeAllElements();
			}
			// The limits are only checked when there is a display; headless runs go on without
			// asking.
			if (!GraphicsEnvironment.isHeadless()) {
				String message = null;
				// The count check wins: 150 files totalling 2 GB produce only the count message,
				// and the size is asked about only when the count is within the limit.
				if (fileCount > this.maxEntries) {
					message = Messages.getString(FileCopier.class, "ASK_MAX_ENTRIES").replaceAll("(%count%)", String.valueOf(fileCount));
				} else if (this.totalLength > this.maxLength) {
					message = Messages.getString(FileCopier.class, "ASK_MAX_LENGTH").replaceAll("(%length%)", String.valueOf(this.totalLength));
				}
				if (message != null) {
					final String helpTopic = "COMMONS_HELP_ID_CHOICE_DIALOG_COPIER_MAX";
					final ChoiceDialog dialog = ChoiceDialog.create(this.owner.getWindow());
					dialog.setHelpId(Messages.getHelpId(helpTopic));
					dialog.setMessage(message);
					dialog.setCloseKey(KeyEvent.VK_ESCAPE);
					Messages.getDialogManager().prepare(dialog);
					dialog.addButton(ChoiceDialog.CONTINUE);
					dialog.addButton(ChoiceDialog.CANCEL);
					dialog.setDefaultButton(1);
					final String id = "Commons_CopierAskMax";
					Messages.register(id, dialog);
					final int choice = dialog.showDialog();
					Messages.unregister(id);
					// A choice of 1 or -1 cancels the whole copy before anything is written; any
					// other choice continues.
					if (choice == 1 || choice == -1) {
						throw new InterruptedException();
					}
				}
			}
			// The targets are resolved in every mode; the mode decides only about existing files.
			{
				// Kept across all entries and targets, so an answer for all conflicts applies to
				// every later conflict.
				int overwriteChoice = -1;
				String suffix;
				File parent;
				Object[] tuple;
				// check overwrites
				for (final Object element : entries) {
					tuple = (Object[]) element;
					for (int i = 0; i < this.targets.length; i++) {
						if (tuple[0] instanceof File) {
							parent = ((File) tuple[0]).getParentFile();
							// The suffix is the entry's path relative to the source's parent, so
							// it starts with the source's own name: source /a/b and entry
							// /a/b/c.txt give /b/c.txt, and target /t gives /t/b/c.txt.
							suffix = tuple[1].toString().substring(parent.toString().length());
						} else {
							final FileObject parentObject = FileUtils.getParent((FileObject) tuple[0]);
							// VFS entries are matched by the string forms of the parent and the
							// entry.
							suffix = String.valueOf(tuple[1]).substring(String.valueOf(parentObject).length());
						}
						Object target = null;
						if (this.targets[i] instanceof File) {
							target = new File(this.targets[i].toString() + File.separator + suffix);
						} else {
							// The target is found by joining strings and resolving them through
							// the default manager.
							target = fileManager.resolveFile(this.targets[i].toString() + '/' + suffix);
						}
						boolean exists = false;
						if (target instanceof File) {
							final File targetFile = (File) target;
							// Only an existing plain file is a conflict; an existing folder target
							// is used as it is.
							exists = (targetFile.isFile() && targetFile.exists());
						} else {
							final FileObject targetObject = (FileObject) target;
							exists = (FileUtils.isFile(targetObject, false) && FileUtils.exists(targetObject, false));
						}
						if (exists) {
							// An entry is not copied onto itself, since opening the target would
							// empty it.
							if (this.overwriteMode == FileCopier.MODE_SKIP || String.valueOf(target).equals(String.valueOf(tuple[1]))) {
								target = null;
							} else if (this.overwriteMode == FileCopier.MODE_ASK) {
								// choices follow the button order: overwrite, overwrite all, keep, keep all
								if (overwriteChoice != 1 && overwriteChoice != 3) {
									// The user is asked only while no all-answer (1 or 3) has been
									// given; a 0 sets the target to be overwritten and asks again
									// on the next conflict.
									overwriteChoice = this.askOverwrite(target);
									// 2 and 3 keep the existing file, 4 or -1 cancel everything,
									// and 0 or 1 leave the target set so it is overwritten.
									if (overwriteChoice == 2 || overwriteChoice == 3) {
										target = null;
									} else if (overwriteChoice == 4 || overwriteChoice == -1) {
										throw new InterruptedException();
									}
								} else if (overwriteChoice == 3) {
									target = null;
								}
							}
						}
						// A null slot means this entry is not written to that target; copyEntries
						// counts it as ignored and the move loop keeps the source.
						tuple[i + 2] = target;
					}
				}
			}
			// copy
			final int result = this.copyEntries(entries);
			// copyEntries returns CANCELLED when stopped and FAILED on an I/O failure, and FAILED comes with
			// errorMessage already set.
			if (result == ProgressDialog.CANCELLED) {
				throw new InterruptedException();
			}
			if (result == ProgressDialog.FAILED) {
				this.reportResult(ProgressDialog.FAILED, this.errorMessage);
				return;
			}
			// A move deletes each entry written to all its targets, the last first, so a folder is
			// empty by then unless it holds an entry left out.
			for (int i = entries.size() - 1; this.move && i >= 0; i--) {
				final Object[] moved = (Object[]) entries.elementAt(i);
				// A single skipped target keeps the source, so nothing is lost on a move.
				if (Arrays.asList(moved).contains(null)) {
					continue;
				}
				if (moved[1] instanceof File) {
					((File) moved[1]).delete();
				} else {
					((FileObject) moved[1]).delete();
				}
			}
			this.progressDialog.setProgress(100);
			String writtenMessage = "";
			// Only exactly one uses the singular text; zero uses the plural one.
			if (this.writtenCount == 1) {
				writtenMessage = Messages.getString(FileCopier.class, "WRITTEN_SINGLE").replaceAll("(%count%)", String.valueOf(this.writtenCount));
			} else {
				writtenMessage = Messages.getString(FileCopier.class, "WRITTEN_MULTI").replaceAll("(%count%)", String.valueOf(this.writtenCount));
			}
			String ignoredMessage = "";
			if (this.ignoredCount == 1) {
				ignoredMessage = Messages.getString(FileCopier.class, "IGNORED_SINGLE").replaceAll("(%count%)", String.valueOf(this.ignoredCount));
			} else {
				ignoredMessage = Messages.getString(FileCopier.class, "IGNORED_MULTI").replaceAll("(%count%)", String.valueOf(this.ignoredCount));
			}
			this.reportResult(ProgressDialog.SUCCESS, writtenMessage + ignoredMessage);
		} catch (Exception e) {
			// The exact class name is compared, so only InterruptedException itself counts as a
			// cancel and subclasses report an error.
			if (e.getClass().getName().equals("java.lang.InterruptedException")) {
				this.reportResult(ProgressDialog.CANCELLED, Messages.getString(FileCopier.class, "CANCELLED"));
				return;
			}
			// This also covers the UncheckedIOException thrown by collectFileObjects when a folder
			// cannot be listed.
			this.reportResult(ProgressDialog.FAILED, Messages.getString(FileCopier.class, "UNEXPECTED_ERROR"));
			e.printStackTrace();
		} finally {
			if (entries != null) {
				entries.removeAllElements();
			}
		}
	}

	/**
	 * Adds the source only when the list is empty, which is the top call, and then adds every
	 * descendant depth first. Each child comes just before its own contents, so a folder always
	 * precedes its entries. A stop returns early and leaves the list partial, which run detects.
	 */
	private void collectFiles(final Vector list, final File source) {
		if (this.progressDialog.isStopped()) {
			return;
		}
		if (source == null || list == null) {
			return;
		}
		if (list.isEmpty()) {
			list.add(source);
		}
		if (source.exists() && source.isDirectory()) {
			final File[] children = FileLister.listFiles(source);
			File child;
			for (int i = 0; i < children.length; i++) {
				child = children[i];
				list.add(child);
				if (child.isDirectory()) {
					this.collectFiles(list, child);
				}
				// Checked after each child, including after a whole subtree, so a stop ends the
				// recursion at every level.
				if (this.progressDialog.isStopped()) {
					return;
				}
			}
		}
	}

	/**
	 * Same walk as collectFiles for VFS entries, except that a listing failure is rethrown
	 * unchecked and run reports it as an unexpected error.
	 */
	private void collectFileObjects(final Vector list, final FileObject source) {
		if (this.progressDialog.isStopped()) {
			return;
		}
		if (source == null || list == null) {
			return;
		}
		if (list.isEmpty()) {
			list.add(source);
		}
		if (FileUtils.exists(source, false) && FileUtils.isFolder(source, false)) {
			try {
				final FileObject[] children = FileUtils.getChildrenSafely(source);
				FileObject childObject;
				for (int i = 0; i < children.length; i++) {
					childObject = children[i];
					list.add(childObject);
					if (FileUtils.isFolder(childObject, false)) {
						this.collectFileObjects(list, childObject);
					}
					if (this.progressDialog.isStopped()) {
						return;
					}
				}
			} catch (FileSystemException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	/**
	 * Processes the tuples in order and returns SUCCESS, CANCELLED or FAILED. A file opens one
	 * output stream per non-null target and is then read once, chunk by chunk, with each chunk
	 * written to every target. A folder is created in each target instead. Since folders come
	 * before their contents in the list, a parent folder exists before any file in it is opened.
	 */
	private int copyEntries(final Vector entries) {
		int result = ProgressDialog.SUCCESS;
		final Vector targets = new Vector(0);
		final Vector targetStreams = new Vector(0);
		// Holds the entry last touched, so a failure message names it: a target while opening or
		// writing, the source while reading.
		Object targetObject = null;
		// Accumulated over all files and never reset, so progress measures the bytes done so far
		// against totalLength, not per file.
		long bytesPerFile = 0;
		Object source = null;
		InputStream sourceStream = null;
		try {
			// Only writtenCount is reset here; ignoredCount keeps counting.
			this.writtenCount = 0;
			String message;
			Object[] tupel;
			boolean isFolder;
			int size;
			OutputStream os;
			OutputStream stream;
			for (final Object element : entries) {
				tupel = (Object[]) element;
				source = tupel[1];
				message = Messages.getString(FileCopier.class, "PROCESSING");
				if (source instanceof File) {
					this.reportInfo(message.replaceAll("(%entry%)", Matcher.quoteReplacement(FileLister.formatPath(((File) source).getAbsolutePath()))));
				} else {
					this.reportInfo(message.replaceAll("(%entry%)", Matcher.quoteReplacement(FileUtils.getUriWithoutCredentials((FileObject) source, this.fileSystemContext))));
				}
				targets.removeAllElements();
				// Target slots start after the source and entry slots at indexes 0 and 1.
				for (int i = 2; i < tupel.length; i++) {
					if (tupel[i] != null) {
						targets.addElement(tupel[i]);
					} else {
						this.ignoredCount++;
					}
				}
				// With every target skipped, no stream is opened and the entry is left alone.
				if (targets.isEmpty()) {
					continue;
				}
				if (source instanceof File) {
					isFolder = ((File) source).isDirectory();
				} else {
					isFolder = FileUtils.isFolder((FileObject) source, false);
				}
				if (!isFolder) {
					targetStreams.removeAllElements();
					for (final Object target : targets) {
						targetObject = target;
						if (target instanceof File) {
							final File targetFile = (File) target;
							stream = new FileOutputStream(targetFile);
							targetStreams.addElement(stream);
						} else {
							stream = ((FileObject) target).getContent().getOutputStream();
							targetStreams.addElement(stream);
						}
						this.writtenCount++;
					}
					if (source instanceof File) {
						final File sourceFile = (File) source;
						sourceStream = new FileInputStream(sourceFile);
					} else {
						sourceStream = ((FileObject) source).getContent().getInputStream();
					}
					int bytesRead = 0;
					// The stop flag is polled before each chunk, so a cancel takes effect within
					// 4096 bytes.
					while (!this.progressDialog.isStopped()) {
						targetObject = source;
						bytesRead = sourceStream.read(this.buffer, 0, this.buffer.length);
						// read returns -1 at end of stream, which ends the loop.
						if (bytesRead <= 0) {
							break;
						}
						bytesPerFile += bytesRead;
						final float labelPercentage = ProgressDialog.computePercentage(0, this.totalLength, bytesPerFile);
						this.progressDialog.setProgress(labelPercentage);
						size = targetStreams.size();
						for (int i = 0; i < size; i++) {
							targetObject = targets.elementAt(i);
							os = (OutputStream) targetStreams.elementAt(i);
							os.write(this.buffer, 0, bytesRead);
						}
					}
					// On a stop, the loop exits with partly written targets, which are still
					// flushed and closed; a target that cannot be fails the copy.
					sourceStream.close();
					for (final Object targetStream : targetStreams) {
						os = (OutputStream) targetStream;
						os.flush();
						os.close();
					}
				} else {
					for (final Object target : targets) {
						targetObject = target;
						if (target instanceof File) {
							final File targetFile = (File) target;
							// An existing folder is fine here, and the result of mkdirs is not
							// checked.
							targetFile.mkdirs();
						} else {
							((FileObject) target).createFolder();
						}
					}
				}
				// The stop flag is checked after every entry, so a cancel between entries also
				// yields CANCELLED.
				if (this.progressDialog.isStopped()) {
					result = ProgressDialog.CANCELLED;
					break;
				}
			}
		} catch (Exception e2) {
			e2.printStackTrace();
			result = ProgressDialog.FAILED;
			// If the failure came before any entry was touched, errorMessage keeps its earlier
			// value.
			if (targetObject != null) {
				final String message = Messages.getString(FileCopier.class, "ERROR_ENTRY");
				if (targetObject instanceof File) {
					this.errorMessage = message.replaceAll("(%entry%)", Matcher.quoteReplacement(FileLister.formatPath(((File) targetObject).getAbsolutePath())));
				} else {
					this.errorMessage = message.replaceAll("(%entry%)", Matcher.quoteReplacement(FileUtils.getUriWithoutCredentials((FileObject) targetObject, this.fileSystemContext)));
				}
			}
		} finally {
			// Streams left open by a failure are closed.
			for (final Object targetStream : targetStreams) {
				try {
					((OutputStream) targetStream).close();
				} catch (Exception e) {}
			}
			try {
				if (sourceStream != null) sourceStream.close();
			} catch (Exception e) {}
			targets.removeAllElements();
			targetStreams.removeAllElements();
		}
		return result;
	}

	/** Sends a finished message to the UI. */
	private void reportResult(final int result, final String message) {
		// Without a dialog the message is dropped.
		if (this.progressDialog != null) {
			this.progressDialog.finish(result, message + TextConstants.LINE_BREAK);
		}
	}

	/** Sends an information message to the UI. */
	private void reportInfo(final String message) {
		if (this.progressDialog != null) {
			this.progressDialog.setMessage(message + TextConstants.LINE_BREAK);
		}
	}

	/** Reports a text to the UI. */
	private void reportText(final String message) {
		// Unlike reportInfo, no line break is appended.
		if (this.progressDialog != null) {
			this.progressDialog.setMessage(message);
		}
	}

	/** Asks the user how to proceed when an entry has to be overwritten. */
	private int askOverwrite(final Object entry) {
		// Returns the index of the pressed button, or whatever showDialog gives when the dialog is
		// closed; run maps these to overwrite, keep or cancel.
		final String DIALOG_HELP_ID = "COMMONS_HELP_ID_CHOICE_DIALOG_OVERWRITE";
		final int DEFAULT_BUTTON = 2;
		final String defaultTitle = ChoiceDialog.QUESTION_TYPE.toString();
		final String dialogTitle = Messages.getString(ChoiceDialog.class, "OVERWRITING");
		final ChoiceDialog dialog = ChoiceDialog.createTitled(this.owner.getWindow(), defaultTitle, dialogTitle);
		dialog.setHelpId(Messages.getHelpId(DIALOG_HELP_ID));
		String message = Messages.getString(ChoiceDialog.class, "ASK_OVERWRITING");
		if (entry instanceof File) {
			message = message.replaceAll("(%file%)", Matcher.quoteReplacement(FileLister.formatPath(((File) entry).getAbsolutePath())));
		} else {
			message = message.replaceAll("(%file%)", Matcher.quoteReplacement(FileUtils.getUriWithoutCredentials((FileObject) entry, this.fileSystemContext)));
		}
		dialog.setMessage(message);
		dialog.setCloseKey(KeyEvent.VK_ESCAPE);
		Messages.getDialogManager().prepare(dialog);
		// Fixed size so that long paths in the message have room.
		dialog.setSize(new Dimension(550, 220));
		dialog.addTextButton(Messages.getString(ChoiceDialog.class, "BUTTON_OVERWRITE"));
		dialog.addTextButton(Messages.getString(ChoiceDialog.class, "BUTTON_OVERWRITE_ALL"));
		dialog.addTextButton(Messages.getString(ChoiceDialog.class, "BUTTON_KEEP"));
		dialog.addTextButton(Messages.getString(ChoiceDialog.class, "BUTTON_KEEP_ALL"));
		dialog.addButton(DEFAULT_BUTTON);
		dialog.setDefaultButton(DEFAULT_BUTTON);
		final String id = "Commons_CopierFileOverwrite";
		Messages.register(id, dialog);
		// Blocks until the user answers; the dialog is registered under a fixed id only while it
		// is shown.
		final int choice = dialog.showDialog();
		Messages.unregister(id);
		return choice;
	}

	/** Validates the user inputs (source, target, overwrite mode). */
	private boolean validateInputs() {
		// Every source must exist and be readable; the first one that fails, or an exception such
		// as a null array, reports SOURCES_INVALID.
		try {
			for (final Object source : this.sources) {
				if (source instanceof File) {
					final File sourceFile = (File) source;
					if (!sourceFile.exists() || !sourceFile.canRead()) {
						throw new IllegalArgumentException();
					}
				} else {
					if (!(source instanceof FileObject)) {
						throw new IllegalArgumentException();
					}
					final FileObject sourceObject = (FileObject) source;
					if (!FileUtils.exists(sourceObject, false) || !FileUtils.isReadable(sourceObject, false)) {
						throw new IllegalArgumentException();
					}
				}
			}
		} catch (Exception e1) {
			this.reportResult(ProgressDialog.INVALID, Messages.getString(FileCopier.class, "SOURCES_INVALID"));
			return false;
		}
		try {
			// Every target must be a writable folder.
			for (final Object target : this.targets) {
				if (target instanceof File) {
					final File targetFile = (File) target;
					if (!targetFile.isDirectory() || !targetFile.canWrite()) {
						throw new IllegalArgumentException();
					}
				} else {
					if (!(target instanceof FileObject)) {
						throw new IllegalArgumentException();
					}
					final FileObject targetObject = (FileObject) target;
					if (!FileUtils.isFolder(targetObject, false) || !FileUtils.isWriteable(targetObject, false)) {
						throw new IllegalArgumentException();
					}
				}
			}
		} catch (Exception e2) {
			this.reportResult(ProgressDialog.INVALID, Messages.getString(FileCopier.class, "PATHS_INVALID"));
			return false;
		}
		if (this.overwriteMode != FileCopier.MODE_ASK && this.overwriteMode != FileCopier.MODE_OVERWRITE && this.overwriteMode != FileCopier.MODE_SKIP) {
			this.reportResult(ProgressDialog.INVALID, Messages.getString(FileCopier.class, "OVERWRITE_INVALID"));
			return false;
		}
		// Asking needs a dialog, so MODE_ASK cannot run without a display.
		if (GraphicsEnvironment.isHeadless() && this.overwriteMode == FileCopier.MODE_ASK) {
			this.reportResult(ProgressDialog.INVALID, Messages.getString(FileCopier.class, "OVERWRITE_CLI_ASK"));
			return false;
		}
		return true;
	}

	/**
	 * Creates the dialog of a paste into a session of the remote file browser, as
	 * {@link #create} does with the registry of the session's window.
	 *
	 * @param sources The entries to copy.
	 * @param currentIcon The icon of the dialog.
	 * @param targets The folders to copy into.
	 * @param owner The container of the session.
	 * @param overwriteMode How existing entries are treated.
	 * @param id The help id.
	 * @param onTop True to keep the dialog above other applications' windows.
	 * @param connection The connection of the session.
	 * @return The dialog.
	 */
	public static ProgressDialog createPasteDialog(final Object[] sources, final Icon currentIcon, final Object[] targets, final com.lf.commons.gui.view.ViewContainer owner, final int overwriteMode, final String id, final boolean onTop, final com.lf.commons.connection.VfsConnection connection) {
		// Uses the container's view context as the owner of the dialogs.
		return create(sources, currentIcon, targets, owner.getViewContext(), overwriteMode, id, onTop, connection);
	}

	/** Creates the progress dialog that runs a single FileCopier. */
	public static ProgressDialog create(final Object[] sources, final Icon currentIcon, final Object[] targets, final ViewContext owner, final int overwriteMode, final String id, final boolean onTop, final VfsConnection fileSystemContext) {
		ProgressDialog progressDialog = null;
		final String title = Messages.getString(FileCopier.class, "COPY_ENTRIES");
		final String systemTitle = "[commons] File System Copier";
		final boolean autoClose = true;
		final boolean resizable = false;
		final int maximum = 0;
		final boolean indeterminate = false;
		final boolean showElapsedTime = false;
		final boolean cancelable = true;
		final boolean showTimeLeft = false;
		// The copier is handed to the dialog as its task, and the fields run reads are filled in
		// below.
		final FileCopier fileCopier = new FileCopier();
		progressDialog = new ProgressDialog(fileCopier, title, title, systemTitle, DialogSettings.MODAL, autoClose, resizable, maximum, indeterminate, currentIcon, showElapsedTime, false, cancelable, showTimeLeft, id, onTop);
		fileCopier.progressDialog = progressDialog;
		fileCopier.sources = sources;
		fileCopier.targets = targets;
		fileCopier.owner = owner;
		fileCopier.overwriteMode = overwriteMode;
		fileCopier.fileSystemContext = fileSystemContext;
		// Registered under a fixed id, so a later copy replaces the earlier registration.
		Messages.register("Commons_CopierTask", progressDialog);
		return progressDialog;
	}

}
