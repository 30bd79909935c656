package com.lf.digester.gui;

import com.lf.commons.ui.IconCache;
import com.lf.digester.core.AppContext;

import java.io.File;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Reports the logs that earlier runs left: it names the newest of them in the main window's
 * message bar and in the log.
 */
final class PreviousLogsReporter {

	private PreviousLogsReporter() {
	}

	/**
	 * Reports logs of earlier runs.
	 *
	 * @param max How many of the newest logs to name.
	 * @param files The logs, newest first.
	 */
	static void report(int max, File[] files) {
		StringBuilder names = new StringBuilder();
		// For max 3 and five files this gives "a, b, c, ..." while %count% is 5.
		for(int i = 0 ; i < files.length && i < max ; i++) {
			if(i > 0) names.append(", ");
			names.append(files[i].getName());
		} /* end of for loop */
		if(files.length > max) names.append(", ...");
		final String text = AppContext.getString(PreviousLogsReporter.class, "PREVIOUS_LOGS",
				new String[] { "%count%", "%files%" }, new String[] { String.valueOf(files.length), names.toString() });
		AppContext.log(Level.INFO, text);
		final MainFrame frame = AppContext.getInstance().getMainFrame();
		// Without a main window the report goes only to the log.
		if(frame == null) return;
		final ImageIcon icon = IconCache.getInstance().get("/com/lf/digester/resource/information_16.png");
		// The message bar is changed on the event thread, as report may be called from another
		// thread; it stays 15 seconds.
		SwingUtilities.invokeLater(() -> frame.messageBar.showMessage(text, icon, 15000));
	}

}
