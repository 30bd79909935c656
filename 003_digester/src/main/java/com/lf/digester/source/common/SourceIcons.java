package com.lf.digester.source.common;

import java.net.URL;

/**
 * The icons of the sources of a sync.
 */
public final class SourceIcons {

	/** The icon of a remote source. */
	public static final URL REMOTE_ICON = SourceIcons.class.getResource("/com/lf/commons/resource/client_network_16.png");

	/**
	 * The class holds only constants and has no instances.
	 */
	private SourceIcons() {
	}

}
