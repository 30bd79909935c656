package com.lf.commons.ui;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.SwingUtilities;

/**
 * A job that runs in the background and then finishes on the event thread, like a SwingWorker:
 * {@link #doInBackground()} runs on a worker thread, {@link #done()} afterwards on the event
 * thread. Tasks of one type run one after the other, in the order they were started, so a load
 * and a search started together do not overlap.
 */
public abstract class WorkerTask {

	/**
	 * One single-thread executor per type, created on first use and kept. It is guarded by the
	 * synchronized queue method.
	 */
	private static final Map<Integer, ExecutorService> QUEUES = new HashMap<>();

	private final int type;
	private Future<?> future = null;

	/**
	 * Creates a task.
	 *
	 * @param type The type; tasks of one type share one worker thread.
	 */
	public WorkerTask(int type) {
		this.type = type;
	}

	/**
	 * Does the work, on the worker thread.
	 *
	 * @return The result, or null.
	 */
	public abstract Object doInBackground();

	/**
	 * Finishes the work on the event thread, after {@link #doInBackground()} returned or failed;
	 * does nothing unless overridden.
	 */
	public void done() {
	}

	/**
	 * Queues the task on the worker thread of its type.
	 */
	public synchronized void execute() {
		// Each call queues the task again; future holds only the last one, which cancel acts on.
		future = queue(type).submit(() -> {
			try {
				doInBackground();
			} finally {
				// In finally, so done runs even if doInBackground throws. A task cancelled before
				// it starts never runs done.
				SwingUtilities.invokeLater(this::done);
			} /* end of try-finally */
		});
	}

	/**
	 * Cancels the task: a queued task does not start, a running one is interrupted.
	 *
	 * @return False if the task was not started or has already ended.
	 */
	public synchronized boolean cancel() {
		// Passing true interrupts a running task. This gives false if execute was never called.
		return future != null && future.cancel(true);
	}

	private static synchronized ExecutorService queue(int type) {
		return QUEUES.computeIfAbsent(type, t -> Executors.newSingleThreadExecutor(r -> {
			Thread thread = new Thread(r, "[commons] Worker " + t);
			// Daemon, so idle worker threads do not keep the JVM alive.
			thread.setDaemon(true);
			return thread;
		}));
	}

}
