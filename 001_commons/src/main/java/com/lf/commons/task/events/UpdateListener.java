package com.lf.commons.task.events;

import com.lf.commons.web.WebResponse;

/**
 * Told when an update check has finished.
 */
public interface UpdateListener {

	/**
	 * Called with the answer of the update server.
	 *
	 * @param update An {@link com.lf.commons.web.updates.UpdateResponse} when the server answered,
	 * or a plain response with its status code otherwise.
	 */
	void updateChecked(WebResponse update);

}
