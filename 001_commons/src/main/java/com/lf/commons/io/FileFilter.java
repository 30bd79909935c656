package com.lf.commons.io;

import java.io.File;
import java.util.Objects;
import java.util.regex.Pattern;

import org.apache.commons.vfs2.FileObject;

/**
 * A filter of files by a name pattern, for file dialogs and for choosing the files a file type
 * applies to. Two filters with the same name and pattern are equal.
 */
public class FileFilter extends javax.swing.filechooser.FileFilter {

	private final String name;
	private final String pattern;
	private final Pattern regex;
	private final String description;
	private final boolean directories;

	/**
	 * Creates a filter.
	 *
	 * @param name The name of the filter, such as the name of its file type.
	 * @param pattern The regular expression a file's name must match, ignoring case.
	 * @param description The description a file dialog shows, or null to show the name.
	 * @param directories True if folders are accepted too, as a file dialog needs to go through
	 *            them.
	 * @param descriptionKey The text key the description was translated from, or null; the
	 *            filter needs only the translation.
	 */
	public FileFilter(String name, String pattern, String description, boolean directories, String descriptionKey) {
		this.name = name;
		this.pattern = pattern;
		// The pattern is compiled once here, so an invalid pattern throws from the constructor.
		this.regex = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
		this.description = description;
		this.directories = directories;
	}

	/**
	 * Tells if a local file is accepted: a folder if folders are, a file if its name matches.
	 *
	 * @param file The file.
	 * @return True if accepted.
	 */
	@Override
	public boolean accept(File file) {
		if(file.isDirectory()) return directories;
		// matches() needs the whole name to match the pattern, not just a part of it.
		return regex.matcher(file.getName()).matches();
	}

	/**
	 * Tells if a VFS file is accepted, as {@link #accept(File)} does.
	 *
	 * @param file The file.
	 * @return True if accepted.
	 */
	public boolean accept(FileObject file) {
		try {
			// isFolder can fail, for example when a remote file system is unreachable; such files
			// are rejected.
			if(file.isFolder()) return directories;
		} catch(Exception e) {
			return false;
		} /* end of try-catch */
		return regex.matcher(file.getName().getBaseName()).matches();
	}

	/**
	 * Gets the description a file dialog shows.
	 *
	 * @return The description, or the name if there is none.
	 */
	@Override
	public String getDescription() {
		return description != null ? description : name;
	}

	@Override
	public boolean equals(Object o) {
		if(!(o instanceof FileFilter)) return false;
		// description and directories are not compared. name may be null; pattern cannot be,
		// because the constructor compiles it.
		return Objects.equals(name, ((FileFilter) o).name) && pattern.equals(((FileFilter) o).pattern);
	}

	@Override
	public int hashCode() {
		// hashCode uses the same fields as equals, so equal filters hash alike.
		return Objects.hash(name, pattern);
	}

}
