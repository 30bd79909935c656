package com.lf.commons.ui;

import com.lf.commons.core.Messages;

import java.awt.Toolkit;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.ImageIcon;

class StatusUpdater implements Runnable {

	final StatusBar statusBar;

	StatusUpdater(StatusBar statusBar) {
		super();
		this.statusBar = statusBar;
	}

	public void run() {

		// Null forces the icon and tooltip to be set on the first pass through either clipboard
		// mode.
		String lastClipboardText = null;
		boolean lastClipboardState = false;

		// Continually update the time display
		while(true) {

			// Update the status bar time label; if the time visible
			// flag is up, show the localized date as its tooltip
			// (i.e. formatter is Locale-sensitive)
			Date date = new Date();
			// Runs on this worker thread, not the event dispatch thread.
			statusBar.timeLabel.setText(' '+statusBar.timeFormat.format(date)+' ');
			statusBar.timeLabel.setToolTipText(statusBar.timeVisible ? statusBar.dateFormat.format(date) : "");

			// Control the clipboard button status
			if(statusBar.clipboardMode == StatusBar.CLIPBOARD_MODE_HIDDEN) {
				statusBar.clipboardButton.setVisible(false);
			} else if(statusBar.clipboardMode == StatusBar.CLIPBOARD_MODE_SHOW_ALWAYS) {
				boolean cbp = AlignmentUtils.isClipboardPresent(Toolkit.getDefaultToolkit().getSystemClipboard());
				// The icon changes only when presence changes, so the clipboard text is not
				// fetched every 250 ms.
				if(lastClipboardText == null || cbp != lastClipboardState) {
					URL icon = cbp ? StatusBar.CLIPBOARD_ICON : StatusBar.CLIPBOARD_EMPTY_ICON;
					ImageIcon image = IconCache.getInstance().getIcon(icon.toString());
					statusBar.clipboardButton.setIcon(image);
					if(cbp) lastClipboardText = Messages.getString(StatusBar.class, "CLIPBOARD_PRESENT");
					else lastClipboardText = Messages.getString(StatusBar.class, "CLIPBOARD_EMPTY");
					statusBar.clipboardButton.setToolTipText(lastClipboardText);
				} /* end of if */
				statusBar.clipboardButton.setVisible(true);
				lastClipboardState = cbp;
			} else if(statusBar.clipboardMode == StatusBar.CLIPBOARD_MODE_SHOW_WHEN_PRESENT) {
				boolean cbp = AlignmentUtils.isClipboardPresent(Toolkit.getDefaultToolkit().getSystemClipboard());
				if(lastClipboardText == null || cbp != lastClipboardState) {
					if(cbp) {
						URL icon = StatusBar.CLIPBOARD_ICON;
						ImageIcon image = IconCache.getInstance().getIcon(icon.toString());
						statusBar.clipboardButton.setIcon(image);
						lastClipboardText = Messages.getString(StatusBar.class, "CLIPBOARD_PRESENT");
						statusBar.clipboardButton.setToolTipText(lastClipboardText);
					} else {
						lastClipboardText = Messages.getString(StatusBar.class, "CLIPBOARD_EMPTY");
						statusBar.clipboardButton.setToolTipText(lastClipboardText);
					} /* end of if */
				} /* end of if */
				lastClipboardState = cbp;
				statusBar.clipboardButton.setVisible(cbp);
			} /* end of if-else if */

			// Run repeatedly all other tasks
			synchronized(statusBar.tasks) {
				for(Enumeration e = statusBar.tasks.elements() ; e.hasMoreElements() ; ) {
					Runnable r = (Runnable) e.nextElement();
					// A failing task does not keep the tasks after it from running.
					try {
						r.run();
					} catch(Exception ex) {
						ex.printStackTrace();
					} /* end of catch */
				} /* end of for loop */
			} /* end of synchronized block */

			// Wait until we can do this again
			// If we get an interruption exception, assume we must exit
			try {
				// The loop runs about four times a second; an interrupt here ends the thread.
				Thread.sleep(250);
			} catch(Exception e) {
				// Stop the updater...
				return;
			} /* end of try-catch interruption block */

		} /* end of while(true) loop which continually updates the time on the form */

	}

}
