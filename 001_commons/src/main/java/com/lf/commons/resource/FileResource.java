package com.lf.commons.resource;

import com.lf.commons.params.Parameters;
import com.lf.commons.io.Resource;
import com.lf.commons.model.ApplicationModel;
import com.lf.commons.model.Persistable;
import com.lf.commons.ui.IconCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

/**
 * The class {@code FileResource} stores and loads the content of a resource to a local file.
 * A previous call of the method {@code load} will overwrite the {@code size} and {@code lastModified} members.
 *
 */
public class FileResource extends Resource implements Persistable {

	public static final URL DOCUMENT_ICON_URL =
			FileResource.class.getResource("/com/lf/commons/resource/document_16.png");
	public static final URL FLASH_ICON_URL =
			FileResource.class.getResource("/com/lf/commons/resource/flash_16.png");
	
	protected File	file = null;

	/**
	 * Creates and initializes member variables.
	 */
	public FileResource () {
	}

	/**
	 * Creates a new resource and initializes all values.
	 * @param mimeType MIME type of the resource
	 * @param file The local file of the resource
	 * @param kind The kind of resource
	 */
	public FileResource (
			String mimeType,
			File	file,
			int kind)
	{
		// The name, path, size and date are all derived from the file, so a null file is refused
		// at once.
		if (file == null) throw new NullPointerException();
		this.name = file.getName();
		this.path = file.getAbsolutePath();
		size = file.length();
		lastModified = new Date(file.lastModified());
		this.mimeType = mimeType;
		this.kind = kind;
		this.file = file;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lf.commons.io.Resource#getInputStream()
	 */
	@Override
	public InputStream getInputStream () throws FileNotFoundException {
		return new FileInputStream(file);
	}

	/*
	 * (non-Javadoc)
	 * @see com.lf.commons.io.Resource#getOutputStream()
	 */
	@Override
	public OutputStream getOutputStream () throws FileNotFoundException {
		// Opening this stream truncates the file immediately, before commit is called.
		return new FileOutputStream(file);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.lf.commons.io.Resource#commit(java.io.OutputStream)
	 */
	@Override
	public void commit ( OutputStream stream ) throws IOException {
		try {
			stream.flush();
		} catch (Exception ignored) {}
		// A failed close means the content did not reach the file, so it is reported.
		stream.close();

		// Size and date are read from the file as written.
		size = file.length();
		lastModified = new Date(file.lastModified());
	}

	/**
	 * Returns the file of the resource.
	 * @return The file of the resource.
	 */
	public File getFile () {
		return file;
	}

	/**
	 * Sets a new file for this resource.
	 * @param file The new file
	 */
	public void setFile ( File file ) {
		this.file = file;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lf.commons.io.Resource#getIcon()
	 */
	@Override
	public Icon getIcon () {
		Icon icon;
		// Existing files use the system icon, with the bundled icon as a fallback; a null file
		// throws here.
		if (file.exists() == true) {
			icon = FileSystemView.getFileSystemView().getSystemIcon(file);
			if (icon == null)
				// Fall back to the bundled document icon
				icon = IconCache.getInstance().get(DOCUMENT_ICON_URL.toString());
		} else
			// Missing files get the bundled flash icon
			icon = IconCache.getInstance().get(FLASH_ICON_URL.toString());

		return icon;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lf.commons.model.Persistable#load(java.lang.String, com.lf.commons.data.Parameters)
	 */
	@Override
	public void load ( String key, Parameters params ) {
		super.load(key, params);
		// The file is rebuilt from the stored path, so a file set with setFile and not stored is
		// replaced.
		file = new File(path);
		size = file.length();
		lastModified = new Date(file.lastModified());
	}

	/*
	 * (non-Javadoc)
	 * @see com.lf.commons.model.Persistable#store(java.lang.String, com.lf.commons.data.Parameters)
	 */
	@Override
	public void store ( String key, Parameters params ) {
		super.store(key, params);
	}

	/*
	 * (non-Javadoc)
	 * @see com.lf.commons.model.Persistable#attach(com.lf.commons.model.ApplicationModel, java.lang.String)
	 */
	@Override
	public void attach ( ApplicationModel parent, String id ) {
	}

	/*
	 * (non-Javadoc)
	 * @see com.lf.commons.model.Persistable#detach(com.lf.commons.model.ApplicationModel, java.lang.String)
	 */
	@Override
	public void detach ( ApplicationModel parent, String id ) {
	}
}
