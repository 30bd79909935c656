package com.lf.commons.resource;

import com.lf.commons.connection.VfsConnection;
import com.lf.commons.connection.FileUtils;
import com.lf.commons.core.Messages;
import com.lf.commons.params.Parameters;
import com.lf.commons.io.FileIconInfo;
import com.lf.commons.io.Resource;
import com.lf.commons.model.ApplicationModel;
import com.lf.commons.model.Persistable;
import com.lf.commons.ui.IconCache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;

/**
 * The class {@code VfsFileResource} stores and loads the content of a resource to any directory or remote resource.
 * A previous call of the method {@code load} will overwrite the {@code size} and {@code lastModified} members.
 *
 */
public class VfsFileResource extends Resource implements Persistable {

	public static final URL DOCUMENT_ICON_URL =
			VfsFileResource.class.getResource("/com/lf/commons/resource/document_16.png");
	public static final URL FLASH_ICON_URL =
			VfsFileResource.class.getResource("/com/lf/commons/resource/flash_16.png");
	
	protected FileObject	file = null;
	protected VfsConnection	info = null;

	/**
	 * Creates and initializes member variables.
	 */
	public VfsFileResource () {
	}

	/**
	 * Creates a new resource and initializes all values.
	 * @param mimeType MIME type of the resource
	 * @param file The virtual file of the resource
	 * @param info The connection information for the file
	 * @param kind The kind of resource
	 */
	public VfsFileResource (
			String		mimeType,
			FileObject	file,
			VfsConnection	info,
			int			kind)
	{
		if (file == null) throw new NullPointerException();
		name = file.getName().getBaseName();
		path = String.valueOf(file);
		// Size and date are fetched with 0 as the last argument to the helpers.
		size = FileUtils.getSize(file, 0);
		lastModified = new Date(FileUtils.getLastModified(file, 0));
		this.mimeType = mimeType;
		this.kind = kind;
		this.info = info;
		this.file = file;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lf.commons.io.Resource#getInputStream()
	 */
	@Override
	public InputStream getInputStream () throws FileSystemException {
		return file.getContent().getInputStream();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lf.commons.io.Resource#getOutputStream()
	 */
	@Override
	public OutputStream getOutputStream () throws FileSystemException {
		// The write goes directly to the virtual file, so it changes the target before commit is
		// called.
		return file.getContent().getOutputStream();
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
		size = FileUtils.getSize(file, 0);
		lastModified = new Date(FileUtils.getLastModified(file, 0));
	}

	/**
	 * Returns the virtual file of the resource.
	 * @return The virtual file of the resource.
	 */
	public FileObject getFile () {
		return file;
	}

	/**
	 * Sets a new virtual file for this resource.
	 * @param file The new virtual file
	 */
	public void setFile ( FileObject file ) {
		this.file = file;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lf.commons.io.Resource#getIcon()
	 */
	@Override
	public Icon getIcon () {
		Icon icon = null;
		if (FileUtils.exists(file, false)) {
			
			// Platform icons are only looked up when the URLLocalData message flag is true;
			// otherwise the bundled icon is used.
			if ((Boolean)Messages.get("URLLocalData", Boolean.valueOf(false))) {
				if (FileUtils.isFolder(file, false))
					icon = FileSystemView.getFileSystemView().getSystemIcon(FileIconInfo.getInstance().getLocalFile());
				else
					try {
						FileIconInfo info = FileIconInfo.getInstance();
						Hashtable temp;
						// This check repeats the outer folder test, so only the file branch is
						// reached here.
						if (FileUtils.isFolder(file, false))
							temp = info.getFileInfo(info.getLocalFile());
						else
							temp = info.getFileInfo(file);
						// Lookup errors are swallowed, and a missing icon leaves null, which leads
						// to the bundled icon below.
						icon = (Icon)temp.get(FileIconInfo.KEY_ICON);
					} catch (Exception ignored) {
					}
			}
			// Fall back to the bundled document icon
			if (icon == null)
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
		try {
			// The file is resolved again from the stored path; on failure the old file, size and
			// date are kept and the trace is printed.
			file = FileUtils.getDefaultManager().resolveFile(path);
			size = FileUtils.getSize(file, 0);
			lastModified = new Date(FileUtils.getLastModified(file, 0));
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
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

	/*
	 * (non-Javadoc)
	 * @see com.lf.commons.io.Resource#getDescription()
	 */
	@Override
	public String getDescription () {
		// No credentials for description or logging
		return FileUtils.getUriWithoutCredentials(file, info);
	}

	/**
	 * Returns the connection information for this file.
	 * @return The connection information for this file
	 */
	public VfsConnection getInfo () {
		return info;
	}
}
