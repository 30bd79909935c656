package com.lf.commons.io;

/**
 * The class loaders of the library.
 */
public final class ClassLoaders {

	private ClassLoaders() {
	}

	/**
	 * Gets the class loader of the library and the program, which finds their classes, the
	 * providers of the file systems and parsers they use, and their resources.
	 *
	 * @return The class loader.
	 */
	public static ClassLoader getDefault() {
		// This is the loader that loaded this library, not the thread's context loader.
		return ClassLoaders.class.getClassLoader();
	}

}
