package com.lf.commons.connection;

import org.apache.commons.lang3.reflect.FieldUtils;

import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.impl.DefaultFileSystemManager;
import org.apache.commons.vfs2.impl.StandardFileSystemManager;
import org.apache.commons.vfs2.operations.FileOperationProvider;
import org.apache.commons.vfs2.provider.FileProvider;
import org.apache.commons.vfs2.provider.sftp.SftpFileSystemConfigBuilder;

public class VfsFileManager extends StandardFileSystemManager {

	//	======== Variables ========

	protected Hashtable optionsByScheme = null;

	//	======== Constructors ========
	public VfsFileManager() {
		// The default configuration is the providers.xml resource next to
		// StandardFileSystemManager.
		this(StandardFileSystemManager.class.getResource("providers.xml"));
	}

	public VfsFileManager(final URL theProviders) {

		// check
		if (theProviders == null) {
			throw new NullPointerException();
		}

		// init
		optionsByScheme = new Hashtable(0);

		try {
			// set classloader of (file) manager class
			super.setClassLoader(Class.forName("org.apache.commons.vfs2.impl.StandardFileSystemManager").getClassLoader());

			// set configuration
			super.setConfiguration(theProviders);

			// resolving does not refresh files: a refresh on resolve detaches file objects under the
			// file system's lock, which deadlocks SFTP file systems used from several threads
			super.setCacheStrategy(org.apache.commons.vfs2.CacheStrategy.MANUAL);

			// init manager
			super.init();

			// set some options directly (a file system)
			FileSystemOptions o = new FileSystemOptions();

				// SFTP
				SftpFileSystemConfigBuilder.getInstance().setStrictHostKeyChecking(o, "no"); // disable automatic host key verification by default

			// store
			optionsByScheme.put("sftp", o);
		} catch (Exception ex) {
			// a manager without its providers resolves nothing
			throw new IllegalStateException(ex);
		}
	}

	//	======== Releasing ========

	@Override
	@SneakyThrows
	protected void finalize() {

		// base
		super.finalize();

		if (optionsByScheme != null) {
			optionsByScheme.clear();
		}
		try {
			// Close failures are dropped, since finalize has no caller to report them to.
			super.close();
		} catch (Exception ex) {
			// do nothing
		}
	}

	//	======== Accessors ========

	public FileSystemOptions getOptions(final String theScheme) {
		// Null for any scheme without stored options; the constructor stores only "sftp".
		// Hashtable keys are case-sensitive, and a null scheme throws.
		return (FileSystemOptions)optionsByScheme.get(theScheme);
	}

	// providers (by scheme)
	protected Map getProviders() {
		try {
			// Reads the base manager's private "providers" field by reflection, a map keyed by
			// scheme; null if the field cannot be read.
			return (Map)FieldUtils.readField(this, "providers", true);
		} catch (Exception ex) {
			return null;
		}
	}

	// remove provider
	@Override
	public void removeProvider(final String theScheme) {
		try {
			getProviders().remove(theScheme);
		} catch (Exception ex) {
			// no providers table, nothing to remove
		}
	}

	//	======== Resolving ========

	public FileObject resolveFile(final FileObject baseFile, final String uri) throws FileSystemException {

		// init
		FileSystemOptions o = null;

		// determine scheme
		final String scheme = SchemeUtils.getScheme(uri);

		// get options for scheme
		if (scheme != null) {

			// get options
			o = getOptions(scheme);
			// Options stored for the scheme win; without them, the base file's file system options
			// are used; with neither, null options are passed on.
			if (o == null) {
				if (super.getBaseFile() != null) {
					o = super.getBaseFile().getFileSystem().getFileSystemOptions();
				}
			}
		}

		// A uri without a scheme is resolved with null options.
		return resolveFile(baseFile, uri, o);
	}

	// creating file systems
	public FileObject createFileSystem(final String scheme, final FileObject file) throws FileSystemException {
		// Lookup the provider
		final FileProvider provider = (FileProvider)getProviders().get(scheme);
		if (provider == null) {
			// An unregistered scheme fails here, before any options are looked up.
			throw new FileSystemException("vfs.impl/unknown-provider.error", new Object[]{scheme, file});
		}

		// Create the file system
		FileSystemOptions o = getOptions(scheme);
		if (o == null) {
			if (super.getBaseFile() != null) {
				o = super.getBaseFile().getFileSystem().getFileSystemOptions();
			}
		}
		return provider.createFileSystem(scheme, file, o);
	}

}
