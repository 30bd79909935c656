package com.lf.commons.logs;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Finds the log files that earlier runs left in a log folder. The log of a run is named
 * {@code <name>_<language>.log}; when the next run starts, it is kept as
 * {@code <name>_<language>_<time>.log}.
 */
public final class LogFinder {

	private LogFinder() {
	}

	/**
	 * Gives the name of the log file of the current run.
	 *
	 * @param language The language of the log.
	 * @param name The base name of the logs.
	 * @return The file name.
	 */
	public static String getLogName(String language, String name) {
		return name + '_' + language + ".log";
	}

	/**
	 * Finds the logs of earlier runs.
	 *
	 * @param language The language of the logs.
	 * @param directory The log folder.
	 * @param name The base name of the logs.
	 * @return The files, newest first; none if the folder does not exist.
	 */
	public static File[] findLogFiles(String language, File directory, String name) {
		// The trailing underscore keeps out the current run's log, "<name>_<language>.log", and
		// languages that merely begin the same.
		final String prefix = name + '_' + language + '_';
		File[] found = directory != null ? directory.listFiles(f -> f.isFile() && f.getName().startsWith(prefix)
				&& f.getName().endsWith(".log")) : null;
		if(found == null) return new File[0];
		// Reverse name order is newest first only while the time parts sort as text in time order.
		Arrays.sort(found, Comparator.comparing(File::getName).reversed());
		return found;
	}

}
