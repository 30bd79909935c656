package com.lf.commons.ui.handlers;

import com.lf.commons.core.DialogManager;
import com.lf.commons.core.Messages;
import com.lf.commons.web.WebResponse;
import com.lf.commons.web.updates.UpdateResponse;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Keeps the last answer of the update server and, as the update action, shows the updates it
 * announced.
 */
public class UpdateHandler implements ActionListener {

	/**
	 * The field is volatile, so an answer stored on one thread is seen by the thread that shows
	 * it.
	 */
	private volatile WebResponse last = null;

	/**
	 * Takes the answer of an update check.
	 *
	 * @param response The answer.
	 */
	public void handle(WebResponse response) {
		last = response;
	}

	/**
	 * Gets the last answer.
	 *
	 * @return The answer, or null before the first check.
	 */
	public WebResponse getLastResponse() {
		return last;
	}

	/**
	 * Shows the updates of the last answer, or that none is known.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String text;
		// A null answer, an answer of another kind, or one with no updates all show the no-updates
		// text; otherwise the updates are listed one per line.
		if(last instanceof UpdateResponse && ((UpdateResponse) last).getUpdateCount() > 0)
			text = Messages.getString(UpdateHandler.class, "UPDATES", new String[] { "%updates%" },
					new String[] { String.join("\n", ((UpdateResponse) last).getUpdates()) });
		else
			text = Messages.getString(UpdateHandler.class, "NO_UPDATES");
		JOptionPane.showMessageDialog(DialogManager.findFrame(), text, Messages.getString(UpdateHandler.class, "TITLE"),
				JOptionPane.INFORMATION_MESSAGE);
	}

}
