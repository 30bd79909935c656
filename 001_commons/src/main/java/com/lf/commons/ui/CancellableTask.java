package com.lf.commons.ui;

/**
 * A piece of work that reports its progress and can be cancelled while it runs; a
 * {@link WorkerTask} runs it in the background.
 */
public abstract class CancellableTask implements Runnable {

	/**
	 * The number of items done so far; the task counts it up as it goes.
	 */
	protected int completed = 0;

	/**
	 * Volatile, so a worker thread sees a cancel set from another thread without locking.
	 */
	private volatile boolean cancelled = false;

	/**
	 * Tells if the task was asked to stop; the task checks it as it goes.
	 *
	 * @return True if cancelled.
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Asks the task to stop, or clears that request before a new run; a cancelled task is also
	 * paused, so that a fetch it waits for stops at once.
	 *
	 * @param cancelled True to cancel.
	 */
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
		// Clearing the cancel also resumes the task, because setPaused receives false.
		setPaused(cancelled);
	}

	/**
	 * Pauses or resumes the work; tasks pass it on to what they wait for.
	 *
	 * @param paused True to pause.
	 */
	public void setPaused(boolean paused) {
	}

	/**
	 * Tells if the progress cannot be measured, which is so while more rows may come.
	 *
	 * @return True if indeterminate.
	 */
	public boolean isIndeterminate() {
		// Progress counts as unmeasurable only while hasMoreRows says so, and that is never by
		// default.
		return hasMoreRows();
	}

	/**
	 * Gets the progress: the rows done so far.
	 *
	 * @return The progress.
	 */
	public int getProgress() {
		// By default the progress is the completed counter the task keeps.
		return getRowCount();
	}

	/**
	 * Tells if more rows may come than are known now.
	 *
	 * @return False unless the task says otherwise.
	 */
	public boolean hasMoreRows() {
		return false;
	}

	/**
	 * Gets the number of rows done so far.
	 *
	 * @return The count of completed items.
	 */
	public int getRowCount() {
		return completed;
	}

}
