package com.lf.commons.io;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.filechooser.FileSystemView;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileType;

/**
 * Helpers that read, write, list, sort and delete local files.
 */
public final class FileLister {

	private FileLister() {
	}

	/**
	 * Reads a text file.
	 *
	 * @param file The file.
	 * @param encoding The encoding, or null for the platform's.
	 * @return The text.
	 * @throws IOException if the file cannot be read.
	 */
	public static char[] readText(File file, String encoding) throws IOException {
		// An unknown encoding name throws an unchecked exception before the file is read.
		Charset cs = encoding != null ? Charset.forName(encoding) : Charset.defaultCharset();
		// The whole file is held in memory twice, as bytes and as text.
		return new String(Files.readAllBytes(file.toPath()), cs).toCharArray();
	}

	/**
	 * Writes a file, replacing its content.
	 *
	 * @param path The file's path.
	 * @param content The content.
	 * @throws IOException if the file cannot be written.
	 */
	public static void writeBytes(String path, byte[] content) throws IOException {
		// Creates the file or cuts it to zero length before writing.
		Files.write(new File(path).toPath(), content);
	}

	/**
	 * Lists the entries of a folder, unsorted.
	 *
	 * @param folder The folder.
	 * @return The entries.
	 * @throws UncheckedIOException if the folder cannot be listed.
	 */
	public static File[] listFiles(File folder) {
		File[] entries = folder.listFiles();
		// File.listFiles gives null when the path is not a folder or cannot be read; this turns
		// that into an exception.
		if(entries == null) throw new UncheckedIOException(new IOException("Cannot list " + folder));
		return entries;
	}

	/**
	 * Lists the entries of a folder, as {@link #listFiles(File)} does.
	 *
	 * @param folder The folder.
	 * @return The entries.
	 */
	public static File[] listEntries(File folder) {
		return listFiles(folder);
	}

	/**
	 * Sorts entries for showing: folders first, then by name regardless of case; hidden entries
	 * are left out unless asked for.
	 *
	 * @param entries The entries.
	 * @param hidden True to keep hidden entries.
	 * @return The sorted entries.
	 */
	public static File[] filterListing(File[] entries, boolean hidden) {
		FileSystemView fsv = FileSystemView.getFileSystemView();
		// False sorts before true, so folders come first; hidden entries are dropped before
		// sorting.
		return Arrays.stream(entries).filter(f -> hidden || !fsv.isHiddenFile(f))
				.sorted(Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(f -> f.getName().toLowerCase()))
				.toArray(File[]::new);
	}

	/**
	 * Sorts entries for showing, as {@link #filterListing(File[], boolean)} does.
	 *
	 * @param entries The entries.
	 * @param hidden True to keep hidden entries.
	 * @return The sorted entries.
	 */
	public static File[] listFiles(File[] entries, boolean hidden) {
		return filterListing(entries, hidden);
	}

	/**
	 * Tells if an entry must not be deleted: the user's home folder and the folders above it.
	 *
	 * @param file The entry.
	 * @return True if protected.
	 */
	public static boolean isProtected(File file) {
		String home = new File(System.getProperty("user.home")).getAbsolutePath();
		String path = file.getAbsolutePath();
		// With home "/home/ann", "/home" becomes "/home/", a prefix of home, so it is protected;
		// "/home/an" becomes "/home/an/", which is not. The added separator stops such false
		// matches. Folders inside home are not protected.
		return home.equals(path) || home.startsWith(path.endsWith(File.separator) ? path : path + File.separator);
	}

	/**
	 * Deletes the content of a folder, and the folder itself if asked.
	 *
	 * @param folder The folder; a plain file is deleted only if asked.
	 * @param self True to delete the folder itself too.
	 * @return True if everything asked for was deleted.
	 */
	public static boolean clear(File folder, boolean self) {
		boolean ok = true;
		// A link to a folder is not followed: only the link itself is deleted, never what it
		// points to.
		File[] entries = folder.isDirectory() && !Files.isSymbolicLink(folder.toPath()) ? folder.listFiles() : null;
		if(entries != null)
			for(File f : entries) ok &= clear(f, true);
		// The folder is deleted only when it is empty, so leftover entries make this fail too.
		return self ? folder.delete() && ok : ok;
	}

	/**
	 * Writes a path with the separator /.
	 *
	 * @param path The path.
	 * @return The path.
	 */
	public static String normalize(String path) {
		return path.replace('\\', '/');
	}

	/**
	 * Gets the text an entry's location is shown with in a listing: its absolute path.
	 *
	 * @param file The entry.
	 * @return The path.
	 */
	public static String displayName(File file) {
		return file.getAbsolutePath();
	}

	/**
	 * Shortens a long path for messages: its start and its end around {@code ...}.
	 *
	 * @param path The path.
	 * @return The path, at most 60 characters long.
	 */
	public static String abbreviatePath(String path) {
		if(path == null || path.length() <= 60) return path;
		// 20 + 3 + 37 = 60 characters; a path of 100 keeps its first 20 and last 37.
		return path.substring(0, 20) + "..." + path.substring(path.length() - 37);
	}

	/**
	 * Shortens a long location for messages, as {@link #abbreviatePath(String)} does.
	 *
	 * @param location The path or address.
	 * @return The location.
	 */
	public static String toDisplayName(String location) {
		return abbreviatePath(location);
	}

	/**
	 * Shortens a long path for messages, as {@link #abbreviatePath(String)} does.
	 *
	 * @param path The path.
	 * @return The path.
	 */
	public static String formatPath(String path) {
		return abbreviatePath(path);
	}

	/**
	 * Sorts VFS entries: folders before files, each by name without regard to case.
	 *
	 * @param entries The entries; the array is not changed.
	 * @param descending True to sort the names from Z to A.
	 * @return The sorted entries.
	 */
	public static FileObject[] sort(FileObject[] entries, boolean descending) {
		// Reversing touches only the names; folders still come before files.
		Comparator<FileObject> byName = Comparator.comparing(f -> f.getName().getBaseName(), String.CASE_INSENSITIVE_ORDER);
		if(descending) byName = byName.reversed();
		// A copy is sorted, so the caller's array is left as it was.
		FileObject[] sorted = entries.clone();
		Arrays.sort(sorted, Comparator.comparing((FileObject f) -> !isFolder(f)).thenComparing(byName));
		return sorted;
	}

	/**
	 * Sorts the children of a VFS folder for listing, as {@link #sort(FileObject[], boolean)} does.
	 *
	 * @param children The children.
	 * @param descending True to sort the names from Z to A.
	 * @return The sorted children.
	 */
	public static FileObject[] listChildren(FileObject[] children, boolean descending) {
		return sort(children, descending);
	}

	private static boolean isFolder(FileObject f) {
		try {
			return f.getType() == FileType.FOLDER;
		} catch(Exception e) {
			// An entry whose type cannot be read counts as a file and sorts after the folders.
			return false;
		} /* end of try-catch */
	}

}
