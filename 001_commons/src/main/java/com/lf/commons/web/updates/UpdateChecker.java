package com.lf.commons.web.updates;

import com.lf.commons.core.Messages;
import com.lf.commons.task.events.UpdateListener;
import com.lf.commons.web.WebResponse;

import java.net.URL;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Asks the update server for the available updates, on a thread of its own, and tells its
 * listeners the answer.
 */
public class UpdateChecker implements Runnable {

	private final URL url;
	/**
	 * A Vector, since listeners can be added from other threads while run() reads the list.
	 */
	private final Vector<UpdateListener> listeners = new Vector<>();

	/**
	 * Creates a check.
	 *
	 * @param url The address of the update server.
	 */
	public UpdateChecker(URL url) {
		this.url = url;
	}

	/**
	 * Adds a listener told the answer.
	 *
	 * @param l The listener.
	 */
	public void addUpdateListener(UpdateListener l) {
		listeners.add(l);
	}

	/**
	 * Starts the check on a thread of its own.
	 */
	public void start() {
		Thread t = new Thread(this, "[commons] Update Check");
		// A daemon thread, so a check that hangs does not keep the program running.
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Asks the server and tells the listeners.
	 */
	@Override
	public void run() {
		// 10 seconds each for connecting and for reading.
		WebResponse response = WebResponse.get(url, 10000);
		// Only a successful answer becomes an UpdateResponse, so listeners must check its type
		// before reading updates.
		if(response.isSuccessful()) response = new UpdateResponse(response);
		Messages.log(Level.CONFIG, "Update check " + url + ": status " + response.getStatusCode());
		// A copy, so a listener added while the others are told does not break the loop. Listeners
		// run on this thread, not on the event thread.
		for(UpdateListener l : new Vector<>(listeners)) l.updateChecked(response);
	}

}
