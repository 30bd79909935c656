package com.lf.digester.gui;

import java.io.File;
import java.util.logging.Level;

import com.lf.commons.logs.LogFinder;
import com.lf.digester.core.AppContext;

/**
 * Runs in a separate thread: after a short delay it looks for the
 * previous log files and hands any found on for reporting.
 */

final class PreviousLogCheckTask implements Runnable {

	/**
	 * Sleeps five seconds first so this lookup comes after startup work.
	 */
	@Override
	public void run() {
		try {
			Thread.sleep(5000);
		} catch (Exception e) {}
		
		AppContext.log(Level.CONFIG, "Check out previous log files");
		
		AppContext digester = AppContext.getInstance();
		
		// Log names are searched using the lower-cased language of the current locale.
		File[] check = LogFinder.findLogFiles(
				AppContext.getInstance().getLocaleSettings().getLanguage().toLowerCase(),
				digester.getTabs().getLogDirectory(),
				AppContext.getBundleString(LogMessages.class, "FINAL_LOG"));
		
		// With no previous logs found, nothing is reported.
		if (check.length == 0) {
			return;
		}
		
		PreviousLogsReporter.report(3, check);

	}
}
