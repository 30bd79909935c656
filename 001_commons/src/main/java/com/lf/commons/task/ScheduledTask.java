package com.lf.commons.task;

/**
 * A job that runs again and again at a fixed interval, as a {@link com.lf.commons.event.ConnectionObserver}
 * schedules it.
 */
public class ScheduledTask implements Runnable {

	private final Runnable task;
	private final String description;
	private final String id;
	private final int interval;
	private final int priority;
	private final boolean immediate;

	/**
	 * Creates a scheduled job.
	 *
	 * @param task The job.
	 * @param description What the job does, for the user.
	 * @param id The name of the job, also the name of its thread.
	 * @param interval The seconds between two runs.
	 * @param priority The priority of the job's thread, from {@link Thread#MIN_PRIORITY}.
	 * @param immediate True to run the job at once, false to run it first after one interval.
	 */
	public ScheduledTask(Runnable task, String description, String id, int interval, int priority, boolean immediate) {
		// Values are kept as given; nothing here checks the interval or the priority range.
		this.task = task;
		this.description = description;
		this.id = id;
		this.interval = interval;
		this.priority = priority;
		this.immediate = immediate;
	}

	@Override
	public void run() {
		// Runs the job in the caller's thread; scheduling, thread name and priority are left to
		// whoever schedules this object.
		task.run();
	}

	/**
	 * Gets what the job does.
	 *
	 * @return The description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Gets the name of the job.
	 *
	 * @return The name.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Gets the seconds between two runs.
	 *
	 * @return The interval.
	 */
	public int getInterval() {
		return interval;
	}

	/**
	 * Gets the priority of the job's thread.
	 *
	 * @return The priority.
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * Tells if the job runs at once when it is scheduled.
	 *
	 * @return True if so.
	 */
	public boolean isImmediate() {
		return immediate;
	}

}
