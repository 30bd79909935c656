package com.lf.commons.messaging;

/**
 * Listens to the messages of a target: they are received, and later cleared again.
 */
public interface MessageListener {

	/**
	 * Called when a message for a target has been received.
	 *
	 * @param msg The message.
	 * @param targetId The id of the target.
	 */
	void onMessageReceived(Message msg, String targetId);

	/**
	 * Called when a message of a target has been cleared.
	 *
	 * @param msg The message.
	 * @param targetId The id of the target.
	 */
	void onMessageCleared(Message msg, String targetId);

}
