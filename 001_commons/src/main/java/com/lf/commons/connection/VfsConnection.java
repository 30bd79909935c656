package com.lf.commons.connection;

import com.lf.commons.params.Parameters;
import com.lf.commons.params.ValueMapUtils;
import com.lf.commons.core.Messages;
import com.lf.commons.filebrowser2.VfsWindow;
import com.lf.commons.util.ArrayUtils;

import java.beans.Beans;
import java.net.URI;
import java.util.UUID;
import java.util.Vector;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemOptions;

/**
 * A connection whose settings live in a Parameters map under the keys below. The URL is rebuilt
 * from those settings on every call, so a change to host, port, path or user shows in every later
 * URL.
 */
public class VfsConnection {

	//	======== Constants ========

	// global
	public static final String connectionId = "VAR_CONNECTION_ID"; // String
	public static final String connectionName = "VAR_CONNECTION_NAME"; // String
	// - connection
	public static final String protocol = "VAR_PROTOCOL"; // String
	public static final String readOnly = "VAR_READONLY"; // boolean
	// - expert
	public static final String expertMaxWait = "VAR_EXPERT_MAX_WAIT"; // boolean
	public static final String expertMaxWaitSeconds = "VAR_EXPERT_MAX_WAIT_SECONDS"; // int
	public static final String expertAutoReconnect = "VAR_EXPERT_AUTO_RECONNECT"; // boolean
	public static final String expertKeepAlive = "VAR_EXPERT_KEEP_ALIVE"; // boolean
	public static final String expertKeepAliveSeconds = "VAR_EXPERT_KEEP_ALIVE_SECONDS"; // int
	public static final String expertKeepAlivePing = "VAR_EXPERT_KEEP_ALIVE_PING"; // boolean
	public static final String expertKeepAliveResolve = "VAR_EXPERT_KEEP_ALIVE_RESOLVE"; // boolean
	public static final String expertDisplayBefore = "VAR_EXPERT_DISPLAY_BEFORE"; // boolean
	public static final String expertEncoding = "VAR_EXPERT_ENCODING"; // String
	// - destination
	public static final String host = "PARAM_HOST"; // String
	/**
	 * A port of -1 means none, as in java.net.URI; the built URL then has no port.
	 */
	public static final String port = "PARAM_PORT"; // int
	public static final String path = "PARAM_PATH"; // String
	// credential
	public static final String user = "PARAM_USER"; // String
	public static final String userPwd = "PARAM_USER_PWD"; // String
	public static final String savePwd = "PARAM_SAVE_PWD"; // boolean


	//	======== Variables ========

	protected Parameters settings = null;
	protected VfsFileManager manager = null;


	//	======== Constructors ========

	public VfsConnection() throws InstantiationException {
		// needed for JavaBeans

		if (!Beans.isDesignTime()) {
			// Only JavaBeans tools at design time may use this constructor. At run time it always
			// throws, because without a manager and settings no method would work.
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	//		Note:
	//		default settings are created by this constructor
	public VfsConnection(final VfsFileManager theManager, final String theConnectionId) {
		super();

		// The manager and the id are required; every other setting gets a default below.
		if (theManager == null) {
			throw new NullPointerException();
		}
		if (theConnectionId == null) {
			throw new NullPointerException();
		}


		// init
		manager = theManager;

		// create settings
		settings = new Parameters();

			// set global
			settings.setString(connectionId, theConnectionId);
			settings.setString(connectionName, Messages.getString(VfsWindow.class, "UNKNOWN"));

			// set connection
			settings.setString(protocol, "");
			settings.setBoolean(readOnly, false);

			// set expert
			settings.setBoolean(expertMaxWait, false);
			// Both timeouts are in seconds: 30 for the wait, 60 for keep-alive.
			settings.setInt(expertMaxWaitSeconds, 30);
			settings.setBoolean(expertAutoReconnect, false);
			settings.setBoolean(expertKeepAlive, false);
			settings.setInt(expertKeepAliveSeconds, 60);
			settings.setBoolean(expertKeepAlivePing, true);
			settings.setBoolean(expertKeepAliveResolve, false);
			settings.setBoolean(expertDisplayBefore, false);
			settings.setString(expertEncoding, "");

			// set destination
			settings.setString(host, "");
			settings.setInt(port, -1);
			settings.setString(path, "");

			// set credential
			settings.setString(user, "");
			settings.setString(userPwd, "");
			settings.setBoolean(savePwd, false); // save password across sessions ?
	}

	public VfsConnection(final VfsFileManager theManager, final String theConnectionId, final Parameters theParameters) {
		super();


		if (theManager == null) {
			throw new NullPointerException();
		}
		if (theConnectionId == null) {
			throw new NullPointerException();
		}
		if (theParameters == null) {
			throw new NullPointerException();
		}


		// init
		manager = theManager;
		// The given map is kept, not copied, so changes through this connection show in the
		// caller's map. Only the id is overwritten.
		settings = theParameters;

		// store connection id
		settings.setString(connectionId, theConnectionId);
	}


	//	======== Accessors ========

	// manager
	public VfsFileManager getManager() {
		return manager;
	}

	// options
	public FileSystemOptions getOptions(final String theScheme) {
		return manager.getOptions(theScheme);
	}

	// is supported (support detection)
	public boolean isSupported() {
		// Any exception while asking the manager or comparing counts as not supported.
		boolean resultCode = false;

		try {
			// get supported protocols
			final String[] protocols = manager.getSchemes();

			// compare protocol
			resultCode = ArrayUtils.contains(getProtocol(null), protocols);
		} catch (Exception ex) {
			resultCode = false;
		}

		return resultCode;
	}

	// connection id
	public String getConnectionId(final String theDefaultValue) {
		return settings.getValue(VfsConnection.connectionId, String.class, theDefaultValue);
	}

	// - name
	public String getConnectionName(final String theDefaultValue) {
		return settings.getValue(VfsConnection.connectionName, String.class, theDefaultValue);
	}
	public void setConnectionName(final String theValue) {
		if (theValue != null) {
			settings.setString(connectionName, theValue);
		} else {
			// Null removes the key, so later reads give the caller's default rather than the empty
			// default set at construction.
			settings.remove(connectionName);
		}
	}

	// - protocol
	public String getProtocol(final String theDefaultValue) {
		return settings.getValue(VfsConnection.protocol, String.class, theDefaultValue);
	}
	public void setProtocol(final String theValue) {
		if (theValue != null) {
			settings.setString(protocol, theValue);
		} else {
			settings.remove(protocol);
		}
	}

	// - read-only
	public boolean isReadOnly(final boolean theDefaultValue) {
		return settings.getBoolean(readOnly, theDefaultValue);
	}
	public void setReadOnly(final boolean theValue) {
		settings.setBoolean(readOnly, theValue); // boolean can never be reset to null!
	}

	// - expert (max wait)
	public boolean isExpertMaxWait(final boolean theDefaultValue) {
		return settings.getBoolean(expertMaxWait, theDefaultValue);
	}

	// - expert (max wait seconds)
	public int getExpertMaxWaitSeconds(final int theDefaultValue) {
		return settings.getInt(expertMaxWaitSeconds, theDefaultValue);
	}

	// - expert (auto reconnect)
	public boolean isExpertAutoReconnect(final boolean theDefaultValue) {
		return settings.getBoolean(expertAutoReconnect, theDefaultValue);
	}

	// - expert (keep alive)
	public boolean isExpertKeepAlive(final boolean theDefaultValue) {
		return settings.getBoolean(expertKeepAlive, theDefaultValue);
	}

	// - expert (keep alive seconds)
	public int getExpertKeepAliveSeconds(final int theDefaultValue) {
		return settings.getInt(expertKeepAliveSeconds, theDefaultValue);
	}

	// - expert (keep alive ping)
	public boolean isExpertKeepAlivePing(final boolean theDefaultValue) {
		return settings.getBoolean(expertKeepAlivePing, theDefaultValue);
	}

	// - expert (keep alive resolve)
	public boolean isExpertKeepAliveResolve(final boolean theDefaultValue) {
		return settings.getBoolean(expertKeepAliveResolve, theDefaultValue);
	}

	// - expert (display before)
	public boolean isExpertDisplayBefore(final boolean theDefaultValue) {
		return settings.getBoolean(expertDisplayBefore, theDefaultValue);
	}

	// - expert (encoding)
	public String getExpertEncoding(final String theDefaultValue) {
		return settings.getValue(VfsConnection.expertEncoding, String.class, theDefaultValue);
	}

	/**
	 * Gets the encoding of the names on the server, as {@link #getExpertEncoding(String)} does.
	 *
	 * @param theDefaultValue The value when none is set.
	 * @return The encoding, empty or the default when none is set.
	 */
	public String getEncoding(final String theDefaultValue) {
		return getExpertEncoding(theDefaultValue);
	}




	// - host
	public String getHost(final String theDefaultValue) {
		return settings.getValue(VfsConnection.host, String.class, theDefaultValue);
	}
	// - port
	public int getPort(final int theDefaultValue) {
		return settings.getInt(VfsConnection.port, theDefaultValue);
	}
	// - path
	public String getPath(final String theDefaultValue) {
		return settings.getValue(VfsConnection.path, String.class, theDefaultValue);
	}

	// - user
	public String getUser(final String theDefaultValue) {
		return settings.getValue(VfsConnection.user, String.class, theDefaultValue);
	}
	public void setUser(final String theValue) {
		settings.setString(VfsConnection.user, theValue);
	}

	// - user password
	public String getUserPwd(final String theDefaultValue) {
		return settings.getValue(VfsConnection.userPwd, String.class, theDefaultValue);
	}
	public void setUserPwd(final String theValue) {
		settings.setString(userPwd, theValue);
	}

	// - save password
	public boolean isSavePwd(final boolean theDefaultValue) {
		return settings.getBoolean(VfsConnection.savePwd, theDefaultValue);
	}
	public void setSavePwd(final boolean theValue) {
		settings.setBoolean(savePwd, theValue); // boolean can never be reset to null!
	}


	// settings
	public Parameters getSettings() {
		return settings;
	}


	//	======== Utils ========

	// valid ?
	public boolean isValid() {
		return settings.isValid();
	}

	// generate unique connection id
	public static String generateUniqueId(final Vector theConnections) {

		// init
		String resultCode = null;
		// Every element must be a VfsConnection or the cast throws. A connection without an id
		// counts as the empty id.
		final int numberOfConnections = theConnections.size();

		// detect existing connection ids
		String[] existingConnectionIds = new String[numberOfConnections];
		for (int i = 0; i < numberOfConnections; i++) {
			final VfsConnection current = (VfsConnection)theConnections.elementAt(i);
			existingConnectionIds[i] = current.getConnectionId("");
		}

		// generate
		resultCode = UUID.randomUUID().toString();
		// Draws random UUIDs until one matches no existing id. A clash is very unlikely, so the
		// loop body almost never runs.
		while (ArrayUtils.contains(resultCode, existingConnectionIds)) {
			resultCode = UUID.randomUUID().toString();
		}

		return resultCode;
	}

	// factories
	public static VfsConnection create(final VfsFileManager theManager, final String theUrl, final String theConnectionId) {
		// Gives null when the manager or URL is null or the URL does not parse. A null id makes
		// the constructor throw rather than give null.
		VfsConnection resultCode = null;

		// ensure valid parameters
		if (theManager == null) {
			// do nothing
		} else if (theUrl == null) {
			// do nothing
		} else {
			// create default instance
			resultCode = new VfsConnection(theManager, theConnectionId);

			// take over the parts of the URL; an invalid URL gives no connection
			try {
				// Parts the URL lacks get defaults: no host gives an empty host, and no port gives
				// -1.
				final URI uri = new URI(theUrl);
				resultCode.setProtocol(uri.getScheme());
				resultCode.settings.setString(host, uri.getHost() != null ? uri.getHost() : "");
				resultCode.settings.setInt(port, uri.getPort());
				resultCode.settings.setString(path, uri.getPath());
				if (uri.getUserInfo() != null) {
					final String[] userInfo = uri.getUserInfo().split(":", 2);
					resultCode.setUser(userInfo[0]);
					resultCode.setUserPwd(userInfo.length > 1 ? userInfo[1] : "");
				}
			} catch (Exception ex) {
				resultCode = null;
			}
		}

		return resultCode;
	}

	/**
	 * A null manager or name gives null. The name is only checked, never stored, so the name in
	 * the given settings stays. A null id or null settings make the constructor throw.
	 */
	public static VfsConnection create(final VfsFileManager theManager, final String theConnectionName, final String theConnectionId, final Parameters theParameters) {
		VfsConnection resultCode = null;

		// ensure valid parameters
		if (theManager == null) {
			// do nothing
		} else if (theConnectionName == null) {
			// do nothing
		} else {
			// create default instance
			resultCode = new VfsConnection(theManager, theConnectionId, theParameters);
		}

		return resultCode;
	}

	// to string
	@Override
	public String toString() {
		return getConnectionId(null);
	}

	// is resolvable ?
	public boolean isResolvable() {

		// init
		boolean resultCode = true;

		// resolve file
		final FileObject file = FileUtils.resolveFile(manager, getUrl());

		// check accessible status
		if (!FileUtils.isAccessible(file)) {
			// not accessible
			resultCode = false;
		}

		return resultCode;
	}

	// host name
	public String getHostName() {

		// init
		String resultCode = null;

		// Gives null when no URL can be built or the URL has no host.
		try {
			// create URI from URL
			URI uri = new URI(getUrl());

			// get host
			resultCode = uri.getHost();
		} catch (Exception ex) {
			resultCode = null;
		}

		return resultCode;
	}

	// has URL
	public boolean hasUrl() {
		return getUrl() != null;
	}

	// can resolve file ?
	public boolean canResolveFile() {
		FileObject file = null;

		// Errors are caught as well as exceptions, so a failing provider gives false instead of
		// ending the caller.
		try {
			file = manager.resolveFile(getUrl());
		} catch (Exception | Error ex) {
			// do nothing
		}

		return file != null;
	}

	// duplicate
	public VfsConnection duplicate() {

		final VfsConnection resultCode;

		// copy settings
		Parameters newSettings = new Parameters();
		// The new connection gets its own map, so later settings on one do not show in the other.
		// It keeps the same id, so the two cannot be told apart by id.
		ValueMapUtils.copy(settings, newSettings);

		// create new connection
		resultCode = new VfsConnection(manager, getConnectionId(null), newSettings);

		return resultCode;
	}

	// URL (format: scheme://[userInfo@]host[:port]/path)
	public String getUrl() {
		// The URL holds the password when one is set; getUrlWithoutPassword gives text fit for
		// display.
		return buildUrl(null, null);
	}

	public String buildUrl(final String theUser, final String theUserPwd) {

		//		Note:
		//		user and password could be overwritten by the given values

		String resultCode = null;

		try {
			// A null argument falls back to the stored value. An empty argument is kept, so that
			// part is left out.
			String user = theUser;
			if (user == null) {
				user = getUser("");
			}
			String userPwd = theUserPwd;
			if (userPwd == null) {
				userPwd = getUserPwd("");
			}

			String userInfo = null;
			// The password is added only with a user, so a password without a user is dropped.
			// Example: user bob and password x give bob:x.
			if (user.length() >= 1) {
				userInfo = user;
				if (userPwd.length() >= 1) {
					userInfo += (':' + userPwd);
				}
			}

			// This URI constructor quotes characters that are illegal in each part, and leaves out
			// a port of -1 and the null query and fragment. Any failure gives null, for example a
			// path without a leading slash while a host is set.
			URI uri = new URI(getProtocol(null), userInfo, getHost(null), getPort(-1), getPath(null), null, null);
			resultCode = uri.toString();
		} catch (Exception ex) {
			resultCode = null;
		}

		return resultCode;
	}

	// URL without password
	public String getUrlWithoutPassword() {

			String resultCode = null;

			try {
				String userInfo = null;
				// Built as buildUrl builds it, but never with the password.
				if (getUser("").length() >= 1) {
					userInfo = getUser("");
				}

				URI uri = new URI(getProtocol(null), userInfo, getHost(null), getPort(-1), getPath(null), null, null);
				resultCode = uri.toString();
			} catch (Exception ex) {
				resultCode = null;
			}

			return resultCode;
	}

	// matching host ? (URI is without password, user is from connection definition)
	public boolean matchesHost(FileObject f) {

		boolean resultCode = false;

		// resolve user
		try {
			// The user comes from the settings, not the file, so with no user set only file URIs
			// without user info match. Paths are left out on both sides, so any file with the same
			// scheme, user, host and port matches.
			String userInfo = null;
			if (getUser("").length() >= 1) {
				userInfo = getUser("");
			}

			// create ideal URI (for matching, user is from connection definition)
			URI base = new URI(getProtocol(null), userInfo, getHost(null), getPort(-1), null, null, null);

			// get URI for current file 'f' without password
			URI uri = new URI(FileUtils.getUriWithoutPassword(f, null));

			// cleanup URI (deliberately removing path on both)
			uri = new URI(uri.getScheme(), uri.getUserInfo(), uri.getHost(), uri.getPort(), null, null, null);

			// check if hosts are equal
			resultCode = base.toString().equals(uri.toString());
		} catch (Exception ex) {
			// Any failure, such as a file URI that does not parse, counts as no match.
			resultCode = false;
		}

		return resultCode;
	}

	// clone
	@Override
	public Object clone() {
		// Gives a connection with the same id and its own settings map. super.clone is never
		// called, so the class needs no Cloneable.
		return duplicate();
	}

}
