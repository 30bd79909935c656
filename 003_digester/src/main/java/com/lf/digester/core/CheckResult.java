package com.lf.digester.core;

import com.lf.commons.crypto.CryptoSupport;
import com.lf.digester.check2.CheckTaskDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The check of the program's own state at start. The program cannot run without its data folder,
 * where it keeps its settings and logs: unless that is a writable folder, the status is not OK.
 * A log of this run that could not be started, or a digest algorithm that no installed provider
 * offers, flags the result: the program runs, but warns. Each call looks at the state anew, so a
 * problem fixed while the program shows the result counts as fixed.
 */
public class CheckResult {

	/** The status when the program can run. */
	public static final String OK = "OK";
	/** The status when the data folder cannot be used. */
	public static final String NO_DATA_FOLDER = "NO_DATA_FOLDER";

	private final File home;
	private final File logFile;

	/**
	 * Creates the check.
	 *
	 * @param home The data folder.
	 * @param logFile The log of this run.
	 */
	public CheckResult(File home, File logFile) {
		this.home = home;
		this.logFile = logFile;
	}

	/**
	 * Gets the status.
	 *
	 * @return {@link #OK} if the data folder is a writable folder, else {@link #NO_DATA_FOLDER}.
	 */
	public String getStatus() {
		// Checked on every call, so a folder created or made writable later turns the status to
		// OK. A missing folder or a plain file fails isDirectory.
		return home.isDirectory() && Files.isWritable(home.toPath()) ? OK : NO_DATA_FOLDER;
	}

	/**
	 * Tells if the check found problems the program can run with.
	 *
	 * @return True if the log is not written or an algorithm is missing.
	 */
	public boolean isFlagged() {
		// getMissingAlgorithms returns an empty string when every algorithm is found. Any missing
		// name makes the length positive.
		return !isLogWritten() || getMissingAlgorithms().length() > 0;
	}

	/**
	 * Gets the report: one line per thing checked.
	 *
	 * @return The report, as UTF-8 text.
	 */
	public byte[] getReportBytes() {
		return toString().getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Gets the report.
	 *
	 * @return The report: one line per thing checked.
	 */
	@Override
	public String toString() {
		// Read once so the pass mark and the listed names of the ALGORITHMS line come from the
		// same lookup.
		String missing = getMissingAlgorithms();
		return line(OK.equals(getStatus()), "DATA_FOLDER", home.getPath()) + line(isLogWritten(), "LOG", logFile.getPath())
				+ line(missing.length() == 0, "ALGORITHMS", missing.length() == 0 ? "-" : missing.trim());
	}

	private static String line(boolean passed, String key, String value) {
		return AppContext.getString(CheckResult.class, passed ? "PASSED" : "FAILED") + "\t"
				+ AppContext.getString(CheckResult.class, key, new String[] { "%value%" }, new String[] { value }) + "\n";
	}

	private boolean isLogWritten() {
		// A log that was never created fails isFile, so it counts as not written.
		return logFile.isFile() && Files.isWritable(logFile.toPath());
	}

	/**
	 * Each missing name comes with a leading space, e.g. " Tiger Whirlpool", and toString trims
	 * it. Any exception from getDigest counts as missing, not only an unknown algorithm.
	 */
	private static String getMissingAlgorithms() {
		StringBuilder missing = new StringBuilder();
		for(String algorithm : CheckTaskDialog.ALGORITHMS) {
			try {
				CryptoSupport.getDigest(algorithm);
			} catch(Exception e) {
				missing.append(' ').append(algorithm);
			} /* end of try-catch */
		} /* end of for loop */
		return missing.toString();
	}

}
