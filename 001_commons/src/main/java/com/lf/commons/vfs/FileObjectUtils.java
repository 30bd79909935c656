package com.lf.commons.vfs;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;

/**
 * Tests on VFS file objects that give a default instead of an exception. This is the concept of
 * {@code com.lf.commons.connection.FileUtils} (same names), which cannot compile until the remote
 * browser is built; once it does, callers point their imports there and this class goes.
 */
public final class FileObjectUtils {

	private FileObjectUtils() {
	}

	/**
	 * Tells if a file object is a plain file.
	 *
	 * @param o The file object.
	 * @param defaultValue The answer when its type cannot be read.
	 * @return True if it is a file.
	 */
	public static boolean isFile(FileObject o, boolean defaultValue) {
		try { return o.isFile(); }
		catch (FileSystemException e) { return defaultValue; }
	}

	/**
	 * Tells if a file object exists.
	 *
	 * @param o The file object.
	 * @param defaultValue The answer when this cannot be found out.
	 * @return True if it exists.
	 */
	public static boolean exists(FileObject o, boolean defaultValue) {
		try { return o.exists(); }
		catch (FileSystemException e) { return defaultValue; }
	}

	/**
	 * Tells if a file object can be read.
	 *
	 * @param o The file object.
	 * @param defaultValue The answer when this cannot be found out.
	 * @return True if it is readable.
	 */
	public static boolean isReadable(FileObject o, boolean defaultValue) {
		try { return o.isReadable(); }
		catch (FileSystemException e) { return defaultValue; }
	}

}
