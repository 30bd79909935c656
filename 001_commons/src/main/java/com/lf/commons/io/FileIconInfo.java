package com.lf.commons.io;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

import org.apache.commons.vfs2.FileObject;

/**
 * The icons and type descriptions of the local system for files, local or remote: a remote file
 * gets those of a local sample file with the same extension, every folder those of a local sample
 * folder. The answers are kept per extension.
 */
public final class FileIconInfo {

	/** The key of the system icon in a file's information. */
	public static final String KEY_ICON = "KEY_ICON";
	/** The key of the system type description in a file's information. */
	public static final String KEY_TYPE_DESCRIPTION = "KEY_TYPE_DESCRIPTION";

	private static FileIconInfo instance = null;

	private final File sampleFolder;
	/**
	 * Filled only for remote files, keyed by extension; a local File is asked directly on every
	 * call.
	 */
	private final Hashtable<String, Hashtable<String, Object>> byExtension = new Hashtable<>();

	private FileIconInfo() {
		// Every run uses the same folder under the system temp folder, so samples made earlier are
		// reused.
		sampleFolder = new File(System.getProperty("java.io.tmpdir"), "lf-icons");
		sampleFolder.mkdirs();
	}

	/**
	 * Gets the instance.
	 *
	 * @return The instance.
	 */
	public static synchronized FileIconInfo getInstance() {
		if(instance == null) instance = new FileIconInfo();
		return instance;
	}

	/**
	 * Gets the local folder whose icon every folder gets.
	 *
	 * @return The folder.
	 */
	public File getSampleFolder() {
		return sampleFolder;
	}

	/**
	 * Gets the local sample folder, as {@link #getSampleFolder()} does.
	 *
	 * @return The folder.
	 */
	public File getLocalFile() {
		return sampleFolder;
	}

	/**
	 * Gets the local sample folder, as {@link #getSampleFolder()} does.
	 *
	 * @return The folder.
	 */
	public File getRootFile() {
		return sampleFolder;
	}

	/**
	 * Gets the system icon ({@link #KEY_ICON}) and type description ({@link #KEY_TYPE_DESCRIPTION})
	 * of a file.
	 *
	 * @param file A {@link File} or a {@link FileObject}.
	 * @return The information; a value the system does not give is missing.
	 * @throws IOException if no local sample can be made for the file.
	 */
	public Hashtable<String, Object> getFileInfo(Object file) throws IOException {
		File local;
		// Anything that is not a File is cast to FileObject, so other types fail with a
		// ClassCastException.
		if(file instanceof File) {
			local = (File) file;
		} else {
			// For "archive.tar.gz" this is "gz", so the sample is "sample.gz".
			String extension = ((FileObject) file).getName().getExtension();
			Hashtable<String, Object> known = byExtension.get(extension);
			// The cached table itself is returned and shared by every caller, so changing it
			// changes later answers.
			if(known != null) return known;
			local = new File(sampleFolder, "sample." + extension);
			// Made empty, once per extension.
			if(!local.exists()) local.createNewFile();
		} /* end of if-else block */
		Hashtable<String, Object> info = new Hashtable<>();
		FileSystemView view = FileSystemView.getFileSystemView();
		Icon icon = view.getSystemIcon(local);
		String description = view.getSystemTypeDescription(local);
		if(icon != null) info.put(KEY_ICON, icon);
		if(description != null) info.put(KEY_TYPE_DESCRIPTION, description);
		// Same key as above, so the next remote file with this extension is answered from the
		// cache.
		if(file instanceof FileObject) byExtension.put(((FileObject) file).getName().getExtension(), info);
		return info;
	}

	/**
	 * Gets the system information of a file, as {@link #getFileInfo(Object)} does.
	 *
	 * @param file The file.
	 * @return The information.
	 * @throws IOException if no local sample can be made.
	 */
	public Hashtable<String, Object> getInfo(Object file) throws IOException {
		return getFileInfo(file);
	}

	/**
	 * Gets the system information of a file, as {@link #getFileInfo(Object)} does.
	 *
	 * @param file The file.
	 * @return The information.
	 * @throws IOException if no local sample can be made.
	 */
	public Hashtable<String, Object> getMetadata(Object file) throws IOException {
		return getFileInfo(file);
	}

	/**
	 * Gets the local sample folder, as {@link #getSampleFolder()} does.
	 *
	 * @return The folder.
	 */
	public File getRoot() {
		return sampleFolder;
	}

}
