package com.lf.commons.ui;

import com.lf.commons.core.Messages;
import com.lf.commons.ui.status.StatusType;

import java.awt.Toolkit;

class ClipboardClearTask implements Runnable {

	final ClipboardButtonListener listener;

	ClipboardClearTask(ClipboardButtonListener listener) {
		super();
		this.listener = listener;
	}

	public void run() {

		// Any failure, such as a clipboard that cannot be opened, is ignored and no message is
		// shown.
		try {

			// Clear the clipboard
			AlignmentUtils.clearClipboard(Toolkit.getDefaultToolkit().getSystemClipboard());

			// Show the "clipboard cleared" message in the status bar
			// for a limited time
			String msg = Messages.getString(StatusBar.class, "CLIPBOARD_CLEARED");
			// The message shows for three seconds (3000 milliseconds).
			listener.statusBar.showUrlMessage(msg, StatusType.SAVE_ICON, 3000);

		} catch(Exception e) {
		} /* end of try-catch */

	}

}
