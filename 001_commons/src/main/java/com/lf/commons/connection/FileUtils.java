/*
 * Wraps Commons VFS FileObject queries and operations as static helpers that swallow exceptions
 * and return null, false, a caller-chosen default or the text "null" instead. Helpers that need a
 * FileSystemManager fall back to one shared VfsFileManager, created on first use. Deletion gathers
 * a folder's descendants depth-first and deletes them in reverse, so files go before their
 * folders; on the Swing event thread it hands the work to a new thread. The name and URI helpers
 * can re-decode text in a connection's encoding and can strip passwords or credentials from
 * addresses. Permission checks take the file system's lock first.
 */
package com.lf.commons.connection;

import javax.swing.SwingUtilities;

public final class FileUtils {
	protected static VfsFileManager defaultManager = null; // created lazily by getDefaultManager()
	
	////////////////////////////////////////////////////////////////////////////
	// constructor
	////////////////////////////////////////////////////////////////////////////
	public FileUtils() throws InstantiationException { if (!java.beans.Beans.isDesignTime()) throw new InstantiationException("Do not use this constructor!"); }

	////////////////////////////////////////////////////////////////////////////
	// lazy resolver methods
	////////////////////////////////////////////////////////////////////////////
	public static synchronized com.lf.commons.connection.VfsFileManager getDefaultManager() {
		// The class lock makes concurrent first calls create a single manager, and every later
		// call returns that same instance.
		if (defaultManager == null)
			defaultManager = new com.lf.commons.connection.VfsFileManager();
		return defaultManager;		
	}
	
	////////////////////////////////////////////////////////////////////////////
	// FileUtils: static methods
	////////////////////////////////////////////////////////////////////////////
	public static Long getSize(org.apache.commons.vfs2.FileObject f) {
		// Most queries here come in two forms: the boxed one returns null when the lookup throws,
		// and the primitive one returns defaultValue, so the caller chooses whether "unknown"
		// stays distinct from a real answer.
		try { return f.getContent().getSize(); }						
		catch (Exception ce) { }
		return null;
	}
	
	/**
	 * Same as getSize, but a failure yields defaultValue instead of null.
	 */
	public static long getSize(org.apache.commons.vfs2.FileObject f, long defaultValue) {
		try { return f.getContent().getSize(); }						
		catch (Exception ce) { }
		return defaultValue;
	}
	
	public static Long getLastModified(org.apache.commons.vfs2.FileObject f) {
		try { return f.getContent().getLastModifiedTime(); }
		catch (Exception e) { }
		return null;
	}
	
	public static long getLastModified(org.apache.commons.vfs2.FileObject f, long defaultValue) {
		try { return f.getContent().getLastModifiedTime(); }
		catch (Exception e) { }
		return defaultValue;
	}
	
	public static void setLastModified(org.apache.commons.vfs2.FileObject f, long timestamp) {
		try { f.getContent().setLastModifiedTime(timestamp); }
		catch (Exception e) {}
	}
	
	public static Boolean isFolder(org.apache.commons.vfs2.FileObject o) {
		// Only FileType.FOLDER counts, so a missing entry (IMAGINARY) gives false rather than
		// null; null comes only from a thrown exception.
		try { return Boolean.valueOf( o.getType().equals( org.apache.commons.vfs2.FileType.FOLDER )); }
		catch (Exception e) { }
		return null;
	}
	public static boolean isFolder(org.apache.commons.vfs2.FileObject o, boolean defaultValue) {
		try { return o.getType().equals( org.apache.commons.vfs2.FileType.FOLDER ); }
		catch (Exception e) { }
		return defaultValue;
	}
	
	public static Boolean isFile(org.apache.commons.vfs2.FileObject o) {
		try { return Boolean.valueOf( o.getType().equals( org.apache.commons.vfs2.FileType.FILE )); }
		catch (Exception e) { }
		return null;
	}
	public static boolean isFile(org.apache.commons.vfs2.FileObject o, boolean defaultValue) {
		try { return o.getType().equals( org.apache.commons.vfs2.FileType.FILE ); }
		catch (Exception e) { }
		return defaultValue;
	}
	
	public static Boolean exists(org.apache.commons.vfs2.FileObject o) {
		try { return Boolean.valueOf( o.exists() ); }
		catch (Exception e) { }
		return null;
	}
	public static boolean exists(org.apache.commons.vfs2.FileObject o, boolean defaultValue) {
		try { return o.exists(); }
		catch (Exception e) { }
		return defaultValue;
	}
	
	/*
	 * The permissions are read under the lock of the file's file system: an SFTP file reads them
	 * under its own lock and then takes the file system's, while a listing holds the file system's
	 * and then takes its children's; taking the file system's first keeps one order.
	 */
	public static Boolean isReadable(org.apache.commons.vfs2.FileObject o) {
		try { synchronized (o.getFileSystem()) { return Boolean.valueOf( o.isReadable() ); } }
		catch (Exception e) { }
		return null;
	}
	public static boolean isReadable(org.apache.commons.vfs2.FileObject o, boolean defaultValue) {
		try { synchronized (o.getFileSystem()) { return o.isReadable(); } }
		catch (Exception e) { }
		return defaultValue;
	}
	
	public static Boolean isWriteable(org.apache.commons.vfs2.FileObject o) {
		try { synchronized (o.getFileSystem()) { return Boolean.valueOf( o.isWriteable() ); } }
		catch (Exception e) { }
		return null;
	}
	public static boolean isWriteable(org.apache.commons.vfs2.FileObject o, boolean defaultValue) {
		try { synchronized (o.getFileSystem()) { return o.isWriteable(); } }
		catch (Exception e) { }
		return defaultValue;
	}
	
	public static Boolean hasCapability(org.apache.commons.vfs2.FileObject o, org.apache.commons.vfs2.Capability c) {
		// Capabilities belong to the file system, so every file on the same file system gets the
		// same answer.
		try { return Boolean.valueOf( o.getFileSystem().hasCapability(c) ); }
		catch (Exception e) { }
		return null;
	}
	public static boolean hasCapability(org.apache.commons.vfs2.FileObject o, org.apache.commons.vfs2.Capability c, boolean defaultValue) {
		try { return o.getFileSystem().hasCapability(c); }
		catch (Exception e) { }
		return defaultValue;
	}
	
	public static org.apache.commons.vfs2.FileObject getParent(org.apache.commons.vfs2.FileObject o) {
		// Null means both "no parent" and "lookup failed"; isRootFolder treats either one as a
		// root.
		try { return o.getParent(); }
		catch (Exception e) { }
		return null;
	}
	
	public static org.apache.commons.vfs2.FileObject resolveChildFile
	(
		org.apache.commons.vfs2.FileSystemManager fsm, org.apache.commons.vfs2.FileObject parent, String childName
	) {
		try {
			String uri = parent.toString() + (parent.toString().endsWith("/") ? "" : '/') + childName;
			if (fsm == null) fsm = getDefaultManager();
			org.apache.commons.vfs2.FileObject child = fsm.resolveFile(uri);
			// Folders, missing entries and any resolve failure all yield null, so a non-null
			// result was an existing regular file when it was checked.
			return (child.exists() && child.getType().equals(org.apache.commons.vfs2.FileType.FILE)) ? child : null;
		}
		catch (Exception e) { return null; }
	}
	
	public static java.io.File toLocalFile(
		java.io.File destinationDir, 
		org.apache.commons.vfs2.FileObject source
	) {
		try {
			// Only builds the path, with the local separator; nothing is created or copied.
			// Directory "/tmp" and source ".../a/b.txt" give "/tmp/b.txt".
			return new java.io.File( destinationDir.getAbsoluteFile() + java.io.File.separator + source.getName().getBaseName() );
		}
		catch (Exception e) { return null; }
	}
	
	public static java.io.InputStream openCachedStream(
		org.apache.commons.vfs2.FileObject file,
		java.util.Hashtable recycleCache, 
		long cacheThresholdSize)
	{
		// Any failure, including a size that cannot be read, returns null rather than a stream.
		try {
			// Without a cache, every call streams straight from the file.
			if (recycleCache == null) return file.getContent().getInputStream();
			// The cache is keyed by the FileObject itself, so a hit depends on FileObject
			// equality; cached bytes are served again without reading the file.
			byte[] payload = (byte[])recycleCache.get(file);
			if (payload != null) {
				java.io.InputStream in = new java.io.ByteArrayInputStream(payload);
				com.lf.commons.core.Messages.log(java.util.logging.Level.CONFIG, "Recycled URL data for "+getUriWithoutPassword(file, null));
				return in;
			}
			// Files up to cacheThresholdSize bytes are read whole and kept. With a threshold of
			// 65536, a 40000-byte file is cached and a 70000-byte one is streamed. Nothing here
			// removes entries, so the caller controls how large the cache grows.
			if (file.getContent().getSize() <= cacheThresholdSize) {
				byte[] data = file.getContent().getByteArray();
				recycleCache.put(file, data);
				java.io.InputStream in = new java.io.ByteArrayInputStream(data);
				return in;
			}
			else {
				return file.getContent().getInputStream();
			}
		}
		catch (Exception e) { return null; }
	}
	
	public static org.apache.commons.vfs2.FileObject resolveFile(org.apache.commons.vfs2.FileSystemManager fsm, String uri) {
		try {
			// A null manager means the shared default one, and a resolve error gives null.
			if (fsm == null) fsm = getDefaultManager();
			return fsm.resolveFile(uri);
		}
		catch (Exception e) { return null; }
	}
	
	public static javax.swing.Icon getIcon(org.apache.commons.vfs2.FileObject o, com.lf.commons.io.FileIconInfo d) {
		try {
			// A null helper or a non-Icon value ends in the catch, and a missing key gives a null
			// lookup; each of these returns null.
			return (javax.swing.Icon)d.getFileInfo(o).get(com.lf.commons.io.FileIconInfo.KEY_ICON);
		}
		catch (Exception e) { }
		return null;
	}
	
	public static String getTypeDescription(org.apache.commons.vfs2.FileObject o, com.lf.commons.io.FileIconInfo d) {
		try {
			return (String)d.getFileInfo(o).get(com.lf.commons.io.FileIconInfo.KEY_TYPE_DESCRIPTION);
		}
		catch (Exception e) { }
		return null;
	}
	
	public static boolean isAccessible(org.apache.commons.vfs2.FileObject o) {
		try {
			// Only whether exists() throws matters, so a missing file on a reachable file system
			// still counts as accessible.
			o.exists();
			return true;
		}
		catch (Exception e) { return false; }
	}
	
	/**
	 * Reads a file's type and attributes from the server again, and its children when next listed:
	 * the manager's cache keeps what it read.
	 *
	 * @return True if the file exists; false if not, or if it cannot be read.
	 */
	public static boolean refresh(org.apache.commons.vfs2.FileObject o) {
		try {
			o.refresh();
			return o.exists();
		}
		catch (Exception e) { return false; }
	}
	
	/**
	 * The arguments are passed to isAncestorOf in swapped order, so a file is never its own
	 * descendant.
	 */
	public static boolean isDescendantOf
	(
		org.apache.commons.vfs2.FileObject sourceObject,
		org.apache.commons.vfs2.FileObject refParent
	) { return com.lf.commons.connection.FileUtils.isAncestorOf( refParent, sourceObject ); }
	
	
	
	
	public static org.apache.commons.vfs2.FileObject getHomeDirectory() {
		com.lf.commons.connection.VfsFileManager fsm = com.lf.commons.connection.FileUtils.getDefaultManager();
		// The user.home path is resolved as given through the shared manager. On failure a
		// localized warning is logged and null is returned.
		try { return fsm.resolveFile(System.getProperty("user.home")); }
		catch (Exception ce) {
			com.lf.commons.core.Messages messages = com.lf.commons.core.Messages.getInstance();
			String msg = messages.getMessageSource().getMessage("COMMONS-0024", messages.getLocale(), true);
			messages.getLogger().log(java.util.logging.Level.WARNING, "[commons] "+msg);
		}
		return null;
	}
	
	public static String getPermissions(org.apache.commons.vfs2.FileObject o) {
		// The third character is always 'x', and any failed check counts as denied; a readable,
		// non-writable file gives "r-x".
		return String.valueOf
			 (com.lf.commons.connection.FileUtils.isReadable(o, false)  ? 'r' : '-')
			+(com.lf.commons.connection.FileUtils.isWriteable(o, false) ? 'w' : '-')
			+'x';
			
	}
	
	public static String getModeString(org.apache.commons.vfs2.FileObject f) {
		// Prefixes 'd' for folders: a readable, writable folder gives "drwx", and a readable-only
		// file gives "-r-x".
		return (com.lf.commons.connection.FileUtils.isFolder(f, false) ? 'd' : '-') + getPermissions(f);
	}
	
	public static String describe(org.apache.commons.vfs2.FileObject file, com.lf.commons.io.FileIconInfo helper) {
		// Missing entries, and entries whose existence cannot be read, are described as empty
		// text.
		if (!exists(file, false)) return "";
		String typeDescription = null; 
		if (helper != null) {
			try { 
				java.util.Hashtable fileInfo;
				// Every folder takes the description of the helper's sample folder, so all folders
				// share one label.
				if (isFolder(file, false))
					fileInfo  = helper.getInfo(helper.getSampleFolder());
				else
					fileInfo = helper.getInfo(file);
				typeDescription = (String)fileInfo.get(com.lf.commons.io.FileIconInfo.KEY_TYPE_DESCRIPTION); 
			}
			catch (Exception e) {}
		}
		// A blank or missing helper description falls back to the localized FILE or DIRECTORY
		// texts, and to empty text for any other type.
		if ((typeDescription == null) || (typeDescription.trim().length() == 0)) {
			if (isFile(file, false))
				typeDescription = com.lf.commons.core.Messages.getString(com.lf.commons.connection.FileUtils.class, "FILE");
			else if (isFolder(file, false))
				typeDescription = com.lf.commons.core.Messages.getString(com.lf.commons.connection.FileUtils.class, "DIRECTORY");
			else
				typeDescription = "";
		}
		return typeDescription;
	}
	
	public static String getDecodedBaseName(
		org.apache.commons.vfs2.FileObject file,
		com.lf.commons.connection.VfsConnection connection
	) {
		// Failures return the four-letter text "null", not a null reference.
		try {
			String baseName = file.getName().getBaseName();
			if (connection != null) {
				// getEncoding is passed null; a null or empty result leaves the name as VFS gives
				// it.
				String inputEncoding = connection.getEncoding(null);
				if ((inputEncoding != null) && (!inputEncoding.isEmpty())) {
					// Each character becomes one ISO-8859-1 byte (characters outside that set
					// become '?'). The bytes are decoded in the connection's encoding, turned back
					// into ISO-8859-1 bytes and decoded once more, so the name passes through the
					// encoding twice. An unknown encoding name throws.
					byte[] bytes =baseName.getBytes("ISO-8859-1");
					bytes = (new String(bytes, inputEncoding)).getBytes("ISO-8859-1");
					baseName = new String(bytes, inputEncoding);
				}
			}
			return baseName;
		}
		catch (Exception ce) { return "null"; }
	}
	
	public static String getDecodedPath(
		org.apache.commons.vfs2.FileObject file,
		com.lf.commons.connection.VfsConnection connection
	) {
		try {
			// Uses the same double decoding as getDecodedBaseName, applied to the whole path.
			String path = file.getName().getPath();
			if (connection != null) {
				String inputEncoding = connection.getEncoding(null);
				if ((inputEncoding != null) && (!inputEncoding.isEmpty())) {
					byte[] bytes = path.getBytes("ISO-8859-1");
					bytes = (new String(bytes, inputEncoding)).getBytes("ISO-8859-1");
					path = new String(bytes, inputEncoding);
				}
			}
			return path;
		} catch(Exception e){}
		return "null";
	}
	
	public static String getDecodedFriendlyUri
	(
		org.apache.commons.vfs2.FileObject file,
		com.lf.commons.connection.VfsConnection connection
		) {
	try {
		// Uses the same double decoding, applied to the friendly URI from VFS.
		String friendlyUri = file.getName().getFriendlyURI();
		if (connection != null) {
			String inputEncoding = connection.getEncoding(null);
			if ((inputEncoding != null) && (!inputEncoding.isEmpty())) {
				byte[] bytes = friendlyUri.getBytes("ISO-8859-1");
				bytes = (new String(bytes, inputEncoding)).getBytes("ISO-8859-1");
				friendlyUri = new String(bytes, inputEncoding);
			}
		}
		return friendlyUri;
	} catch (Exception e) {
	}
	return "null";
}
	
	public static String getUriWithoutPassword(
		org.apache.commons.vfs2.FileObject file,
		com.lf.commons.connection.VfsConnection connection
	) {
		try {
			String uri = file.toString(),
						 scheme = file.getName().getScheme();
			uri = uri.replaceFirst( "(^"+scheme+"://)([^:]+)(:[^@]+)(@.*$)", "$1$2$4" );
			if (connection != null) {
				String inputEncoding = connection.getEncoding(null);
				if ((inputEncoding != null) && (!inputEncoding.isEmpty())) {
					byte[] bytes = uri.getBytes("ISO-8859-1");
					bytes = (new String(bytes, inputEncoding)).getBytes("ISO-8859-1");
					uri = new String(bytes, inputEncoding);
				}
			}
			return uri;
		} catch(Exception e){ e.printStackTrace(); }
		return "null";
	}
	
	public static String getUriWithoutCredentials(
		org.apache.commons.vfs2.FileObject file,
		com.lf.commons.connection.VfsConnection connection
	) {
		try {
			String uri = file.toString(),
						 scheme = file.getName().getScheme();
			uri = uri.replaceFirst( "(^"+scheme+"://)([^:]+)(:[^@]+@)(.*$)", "$1$4" );
			if (connection != null) {
				String inputEncoding = connection.getEncoding(null);
				if ((inputEncoding != null) && (!inputEncoding.isEmpty())) {
					byte[] bytes = uri.getBytes("ISO-8859-1");
					bytes = (new String(bytes, inputEncoding)).getBytes("ISO-8859-1");
					uri = new String(bytes, inputEncoding);
				}
			}
			return uri;
		} catch(Exception e){}
		return "null";
	}
	
	public static void printNameDetails
	(
		org.apache.commons.vfs2.FileObject request
	) {
		// getName() runs outside the try, so a null request throws. Inside the try, the first
		// getter that throws ends the printout silently.
		org.apache.commons.vfs2.FileName fsName = request.getName();
		try {
			System.out.println("Base name:    "+fsName.getBaseName());
			System.out.println("Depth:        "+fsName.getDepth());
			System.out.println("Extension:    "+fsName.getExtension());
			System.out.println("Friendly URL: "+fsName.getFriendlyURI());
			System.out.println("Path:         "+fsName.getPath());
			System.out.println("Path decoded: "+fsName.getPathDecoded());
			System.out.println("Parent:       "+fsName.getParent());
			System.out.println("Root:         "+fsName.getRoot());
			System.out.println("Root URI:     "+fsName.getRootURI());
			System.out.println("Scheme:       "+fsName.getScheme());
			System.out.println("Type:         "+fsName.getType());
			System.out.println("URI :         "+fsName.getURI());
		}
		catch (Exception ce) { }
	}
	
	public static boolean isAncestorOf(org.apache.commons.vfs2.FileObject refAncestor, org.apache.commons.vfs2.FileObject refChild) {
		org.apache.commons.vfs2.FileObject
			parent = null,
			child  = refChild;
		try {
			// Starts at the child's parent, so a file is not its own ancestor. Each parent is
			// compared with equals until the root, whose getParent() is null. A lookup error
			// answers false.
			while ((parent = child.getParent()) != null) {
				if (parent.equals(refAncestor)) return true;
				child = parent;
			}
		}
		catch (Exception ce) { }
		return false;
	}
	
	public static java.util.Vector getAncestors(org.apache.commons.vfs2.FileObject o) {
		// Ancestors are collected nearest first, so the last element is the root. A root gives an
		// empty Vector, and an error returns the ancestors gathered so far.
		java.util.Vector collector = new java.util.Vector(0);
		org.apache.commons.vfs2.FileObject current = o, parent;
		try {
			while ((parent = current.getParent()) != null) {
				collector.addElement(parent); current = parent;
			}
		}
		catch (Exception ce) { }
		return collector;
	}
	
	/**
	 * Gets the remote store of a connection: the connection itself when it reaches a remote file
	 * system (any protocol but the local file system's).
	 *
	 * @param connection The connection, or null.
	 * @return The connection, or null without one or for a local one.
	 */
	public static com.lf.commons.connection.VfsConnection getRemoteStore(com.lf.commons.connection.VfsConnection connection) {
		return connection != null && !"file".equals(connection.getProtocol("file")) ? connection : null;
	}
	
	public static com.lf.commons.filebrowser2.VfsWindow getProvider(com.lf.commons.gui.ViewContext context) {
		if (context != null) {
			// When several VfsWindow views are registered, only the first one is used.
			com.lf.commons.gui.View[] handles = context.findViews(com.lf.commons.filebrowser2.VfsWindow.class);
			if (handles.length >= 1) return (com.lf.commons.filebrowser2.VfsWindow)handles[0];
		}
		return null;
	}
	
	public static String getCapabilityLabel(org.apache.commons.vfs2.Capability c) {
		// The key is "CAPA_" plus the capability's name, for example "CAPA_READ_CONTENT"; if the
		// lookup throws, null is returned.
		try { return com.lf.commons.core.Messages.getString(com.lf.commons.connection.FileUtils.class, "CAPA_"+c); }
		catch (Exception e) { return null; }
	}
	
	public static org.apache.commons.vfs2.FileObject[] getChildrenSafely(org.apache.commons.vfs2.FileObject container) throws org.apache.commons.vfs2.FileSystemException {
		// On the event thread this only warns and dumps a stack trace; the listing still runs
		// there and may block the GUI.
		if (javax.swing.SwingUtilities.isEventDispatchThread()) {
			com.lf.commons.core.Messages.log( java.util.logging.Level.WARNING, "Unsafe: Do not call getChildren() from the EDT (may block the GUI)!" );
			Thread.dumpStack();
		}
		return container.getChildren();
	}
	
	public static org.apache.commons.vfs2.FileObject[] getChildrenOr
	(
		org.apache.commons.vfs2.FileObject o,
		org.apache.commons.vfs2.FileObject[] emptyResult
	) {
		// On any error, the caller's fallback array is returned as given, so it may be null.
		try { return o.getChildren(); }
		catch (Exception e) { return emptyResult; }
	}
	
	public static boolean isRootFolder(org.apache.commons.vfs2.FileObject o) {
		// Because getParent also returns null on errors, a folder whose parent lookup fails counts
		// as a root too.
		return (isFolder(o, false) && (getParent(o) == null));
	}
	
	public static void deleteRecursively(org.apache.commons.vfs2.FileObject folderToDelete) {
		if (folderToDelete == null) throw new NullPointerException();
		// On the event thread, the work moves to a new thread running DeleteTask, and the call
		// returns before anything is deleted. DeleteTask calls back here from a non-GUI thread, so
		// that second call takes the else branch.
		if (SwingUtilities.isEventDispatchThread())
			(new Thread( new DeleteTask(folderToDelete) )).start();
		else {
			java.util.Vector victims = new java.util.Vector(0);
			// collectDescendants lists the descendants in pre-order, each folder before its
			// contents, and does not include folderToDelete itself.
			collectDescendants(folderToDelete, victims);
			// Deleting from the end removes contents before their folders: folder A holding folder
			// B holding file C gives [B, C], so C is deleted first, then B. A failed delete is
			// skipped and the loop goes on.
			int i=victims.size()-1;
			while (i >= 0) {
				try { 
					org.apache.commons.vfs2.FileObject file = (org.apache.commons.vfs2.FileObject)victims.elementAt(i--);
					file.delete();
				} catch (Exception e) {}
			}
			victims.removeAllElements();
		}
	}
	
	public static void collectDescendants
	(
		org.apache.commons.vfs2.FileObject root,
		java.util.Vector victims
	) {
		if ((root == null) || (victims == null)) return;
		// A non-folder root, or one whose type cannot be read, adds nothing.
		if (!isFolder(root, false)) return;
		try {
			// A listing error prints its trace and keeps the entries gathered so far, so deletion
			// goes ahead on a partial list.
			org.apache.commons.vfs2.FileObject[] children = com.lf.commons.connection.FileUtils.getChildrenSafely(root);
			for (int i=0; i<children.length; i++) {
				victims.addElement(children[i]);
				if (isFolder(children[i], false)) collectDescendants(children[i], victims);
			}
		}
		catch (Exception e) { e.printStackTrace(); }
	}
	
	public static boolean isExistingFile(org.apache.commons.vfs2.FileObject o) {
		return exists(o, false) && isFile(o, false);
	}
	
	public static boolean writeContent(org.apache.commons.vfs2.FileObject newFile, java.io.InputStream data) {
		java.io.OutputStream fout = null;
		// Copies in 1024-byte chunks until read returns -1. The input stream is not closed here,
		// so the caller still owns it.
		byte[] buffer = new byte[1024];
		int nLen;
		try {
			fout = newFile.getContent().getOutputStream();
			while ((nLen = data.read(buffer)) != -1)
				fout.write( buffer, 0, nLen );
			// A flush error is ignored, but a close error falls to the catch and makes the result
			// false.
			try { fout.flush(); }
			catch (Exception e) {}
			fout.close();
			return true;
		}
		catch (Exception e) {
			// the content is released when the copy failed
			try { if (fout != null) fout.close(); }
			catch (Exception e2) {}
		}
		return false;
	}
	
	public static boolean containsFile(
		java.util.Vector entries,
		org.apache.commons.vfs2.FileObject file
	) {
		try {
			// Entries match by their toString() text, not by FileObject equality. Null entries
			// compare as "null", and a null Vector ends in false.
			java.util.Iterator i = entries.iterator();
			while (i.hasNext()) 
				if (String.valueOf((org.apache.commons.vfs2.FileObject)i.next()).equals( String.valueOf(file) ))
					return true;
		}
		catch (Exception e) {}
		return false;
	}
	
	public static boolean deleteFile(org.apache.commons.vfs2.FileObject file) {
		if (file == null) throw new NullPointerException();
		// A null file throws at once, unlike most helpers here; an error during the delete returns
		// false.
		try { return file.delete(); }
		catch (Exception e) { return false; }
	}
	
	public static boolean moveToArchive 
	(
		org.apache.commons.vfs2.FileObject file, 
		String archiveSubFolderName
	) {
		if (file == null) throw new NullPointerException();
		// The archive is a subfolder of the file's own folder, ARCHIVE by default, so
		// "/data/in/x.csv" goes to "/data/in/ARCHIVE/x.csv".
		if (archiveSubFolderName == null)
			archiveSubFolderName = "ARCHIVE";
		try {
			String archivePath = file.getParent().toString() + '/' + archiveSubFolderName + '/' + file.getName().getBaseName();
			// The target is resolved through the shared default manager, whatever manager produced
			// the file.
			org.apache.commons.vfs2.FileObject archiveTarget = getDefaultManager().resolveFile( archivePath );
			// An existing target counts as success: nothing is moved or overwritten, and the
			// source stays where it is.
			if (archiveTarget.exists()) {
				com.lf.commons.core.Messages.log( java.util.logging.Level.CONFIG, "moveToArchive(): target="+FileUtils.getUriWithoutPassword(archiveTarget, null)+" exists (not overwritten)" );
				return true;
			}
			com.lf.commons.core.Messages.log( java.util.logging.Level.CONFIG, "moveToArchive(): target="+FileUtils.getUriWithoutPassword(archiveTarget, null) );
			// The target is created first, and moveTo runs only if the target then exists. A file
			// with no parent ends in the catch and returns false.
			if (!archiveTarget.exists()) archiveTarget.createFile();
			if (archiveTarget.exists()) {
				com.lf.commons.core.Messages.log( java.util.logging.Level.CONFIG, "moveToArchive(): move "+FileUtils.getUriWithoutPassword(file, null)+" to "+FileUtils.getUriWithoutPassword(archiveTarget, null) );
				file.moveTo(archiveTarget);
				return true;
			}
			else
				return false;
		}
		catch (Exception e) { e.printStackTrace(); }
		return false;
	}

	/**
	 * Tells if an entry is a folder; false when its type cannot be read.
	 *
	 * @param o The entry.
	 * @return True for a folder.
	 */
	public static boolean isDirectory(org.apache.commons.vfs2.FileObject o) {
		return isFolder(o, false);
	}

	/**
	 * Finds the VFS window of the window a component belongs to.
	 *
	 * @param component The component.
	 * @return The VFS window, or null.
	 */
	public static com.lf.commons.filebrowser2.VfsWindow findVfsWindow(java.awt.Component component) {
		return getProvider(com.lf.commons.gui.ViewRegistry.findContext(component));
	}

	/**
	 * Gets the address of a file without its password, for messages and menus, as
	 * {@link #getDecodedFriendlyUri(org.apache.commons.vfs2.FileObject, com.lf.commons.connection.VfsConnection)} does.
	 *
	 * @param file The file.
	 * @param connection The connection whose encoding the names are in, or null.
	 * @return The address.
	 */
	public static String getPath(org.apache.commons.vfs2.FileObject file, com.lf.commons.connection.VfsConnection connection) {
		return getDecodedFriendlyUri(file, connection);
	}

	/**
	 * Tells if a file is not one of the local file system.
	 *
	 * @param o The file.
	 * @param defaultValue The answer if the file system cannot tell.
	 * @return True if remote.
	 */
	public static boolean isRemote(org.apache.commons.vfs2.FileObject o, boolean defaultValue) {
		// Only the scheme is checked: "file" is local, and any other scheme, such as "sftp",
		// counts as remote.
		try { return !"file".equals(o.getName().getScheme()); }
		catch (Exception e) { return defaultValue; }
	}

	/**
	 * Tells if a file is the root folder of its file system, as {@link #isRootFolder(org.apache.commons.vfs2.FileObject)} does.
	 *
	 * @param o The file.
	 * @param defaultValue Not used: a file whose parent cannot be found is a root.
	 * @return True if a root folder.
	 */
	public static boolean isRoot(org.apache.commons.vfs2.FileObject o, boolean defaultValue) {
		return isRootFolder(o);
	}
}
