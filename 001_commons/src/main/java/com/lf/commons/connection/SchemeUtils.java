package com.lf.commons.connection;

import com.lf.commons.util.ArrayUtils;

import org.apache.commons.vfs2.provider.UriParser;

/**
 * Helpers for the schemes of VFS addresses.
 */
public final class SchemeUtils {

	/** The schemes whose connections log in with a user and a password. */
	private static final String[] LOGIN_SCHEMES = {"ftp", "ftps", "sftp", "http", "https", "webdav", "webdav4", "webdav4s", "smb"};

	private SchemeUtils() {
	}

	/**
	 * Gets the scheme of an address.
	 *
	 * @param uri The address, such as {@code sftp://host/path}.
	 * @return The scheme, such as {@code sftp}, or null if the address has none.
	 */
	public static String getScheme(String uri) {
		// A null address gives null without calling the parser; an address without a scheme also
		// gives null.
		return uri == null ? null : UriParser.extractScheme(uri);
	}

	/**
	 * Tells if connections of a scheme log in with a user and a password and the default file
	 * system manager serves them.
	 *
	 * @param scheme The scheme.
	 * @return True if so.
	 */
	public static boolean isSupportedScheme(String scheme) {
		// The list is checked first, so a scheme outside it never reaches the manager; both checks
		// must pass.
		return ArrayUtils.contains(scheme, LOGIN_SCHEMES) && FileUtils.getDefaultManager().hasProvider(scheme);
	}

}
