package com.lf.commons.io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * Helpers that read and list local files.
 */
public final class FileLister {

	private FileLister() {
	}

	/**
	 * Reads a text file.
	 *
	 * @param file The file.
	 * @param encoding The encoding, or null for the platform's.
	 * @return The text.
	 * @throws IOException if the file cannot be read.
	 */
	public static char[] readText(File file, String encoding) throws IOException {
		Charset cs = encoding != null ? Charset.forName(encoding) : Charset.defaultCharset();
		return new String(Files.readAllBytes(file.toPath()), cs).toCharArray();
	}

}
