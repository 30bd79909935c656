package com.lf.commons.i.c;

import com.lf.commons.io.FileFilter;

import java.io.File;
import java.util.regex.Pattern;

import org.apache.commons.vfs2.FileObject;

/**
 * Makes the file filter of a file's type, as far as its name tells it: the filter of its
 * extension. An editor restricted to it saves files of the same type.
 */
public final class FileFilterFactory {

	private FileFilterFactory() {
	}

	/**
	 * Makes the filter of a local file's extension.
	 *
	 * @param file The file.
	 * @return The filter, or null if the name has no extension.
	 */
	public static FileFilter createFilter(File file) {
		return createFilter(file.getName());
	}

	/**
	 * Makes the filter of a VFS file's extension.
	 *
	 * @param file The file.
	 * @return The filter, or null if the name has no extension.
	 */
	public static FileFilter createFilter(FileObject file) {
		return createFilter(file.getName().getBaseName());
	}

	private static FileFilter createFilter(String name) {
		int dot = name.lastIndexOf('.');
		// These names have no extension: no dot, only a leading dot, or a trailing dot. For
		// example, ".profile" and "notes." give null, while "a.tar.gz" gives "gz".
		if(dot <= 0 || dot == name.length() - 1) return null;
		String extension = name.substring(dot + 1);
		// The extension is quoted so that dots or brackets in it match literally. FileFilter
		// ignores case, so "A.TXT" passes the filter of "txt".
		return new FileFilter(extension, ".*\\." + Pattern.quote(extension), "*." + extension, true, null);
	}

}
