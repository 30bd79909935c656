package com.lf.commons.event;

import com.lf.commons.task.ScheduledTask;

import java.util.Hashtable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the scheduled jobs of connections, such as their keep-alive jobs, one per connection id.
 */
public class ConnectionObserver {

	/**
	 * One daemon thread runs all jobs one after another and does not keep the JVM alive.
	 */
	private final ScheduledExecutorService timer = new ScheduledThreadPoolExecutor(1, r -> {
		Thread t = new Thread(r, "[commons] Connection Observer");
		t.setDaemon(true);
		return t;
	});
	private final Hashtable<String, ScheduledTask> tasks = new Hashtable<>();
	private final Hashtable<String, ScheduledFuture<?>> runs = new Hashtable<>();

	/**
	 * Tells if a job is scheduled for a connection.
	 *
	 * @param id The connection id.
	 * @return True if so.
	 */
	public boolean hasTask(String id) {
		return tasks.containsKey(id);
	}

	/**
	 * Gets the job scheduled for a connection.
	 *
	 * @param id The connection id.
	 * @return The job, or null.
	 */
	public ScheduledTask getTask(String id) {
		return tasks.get(id);
	}

	/**
	 * Schedules a job for a connection, in place of one it had.
	 *
	 * @param id The connection id.
	 * @param task The job.
	 */
	public synchronized void addTask(String id, final ScheduledTask task) {
		// Cancels the job the id had before, so each id has at most one run scheduled.
		removeTask(id);
		tasks.put(id, task);
		// Intervals are in seconds, and 0 or less becomes 1, because scheduleWithFixedDelay
		// rejects a delay of 0.
		long interval = Math.max(1, task.getInterval());
		runs.put(id, timer.scheduleWithFixedDelay(() -> {
			// The priority is set on the shared thread, so it carries over to the next job run
			// there.
			Thread.currentThread().setPriority(task.getPriority());
			task.run();
		}, task.isImmediate() ? 0 : interval, interval, TimeUnit.SECONDS));
	}

	/**
	 * Ends the job of a connection.
	 *
	 * @param id The connection id.
	 */
	public synchronized void removeTask(String id) {
		tasks.remove(id);
		ScheduledFuture<?> run = runs.remove(id);
		// false lets a run already in progress finish.
		if(run != null) run.cancel(false);
	}

	/**
	 * Ends all jobs.
	 */
	public synchronized void dispose() {
		// The keys are copied first, because removeTask changes the table while it is being
		// walked.
		for(String id : tasks.keySet().toArray(new String[0]))
			removeTask(id);
		// After shutdown the executor rejects new jobs, so addTask can no longer be used.
		timer.shutdown();
	}

}
