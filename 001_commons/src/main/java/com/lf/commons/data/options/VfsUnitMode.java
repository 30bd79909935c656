package com.lf.commons.data.options;

/**
 * The modes of the VFS window, the setting {@code VFSUnitMode}.
 */
public final class VfsUnitMode {

	/** The window reads its connections when its settings load. */
	public static final int DEFAULT_MODE = 0;
	/** The window also reopens the sessions of the last run, in the background. */
	public static final int THREADED_MODE = 1;

	/**
	 * The class holds only constants and is never instantiated.
	 */
	private VfsUnitMode() {
	}

}
