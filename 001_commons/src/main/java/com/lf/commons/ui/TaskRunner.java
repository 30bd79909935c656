package com.lf.commons.ui;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Runs a piece of work in a thread of its own, framed by two steps on the event thread: a
 * preparing step (such as showing a busy state), shown only when the work lasts longer than a
 * delay, and a finishing step, which always runs once the work has ended. The preparing step never
 * runs after the finishing step. Waiting for a runner starts it.
 */
public class TaskRunner {

	private final int priority;
	private final int delay;
	private Runnable prepare;
	private Runnable work;
	private Runnable finish;
	private Thread thread = null;
	private boolean finished = false;
	private boolean ended = false;

	private TaskRunner(int priority, Runnable prepare, int delay, Runnable work, Runnable finish) {
		// Clamped to 1..10, because Thread.setPriority throws outside that range; e.g. 15 becomes
		// 10.
		this.priority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority));
		this.prepare = prepare;
		this.delay = delay;
		this.work = work;
		this.finish = finish;
	}

	/**
	 * Creates a runner; {@link #start()} starts it.
	 *
	 * @param priority The priority of the work's thread, from {@link Thread#MIN_PRIORITY}.
	 * @param prepare The preparing step, run on the event thread, or null.
	 * @param delay Milliseconds the work must last before the preparing step runs; 0 or less runs
	 *            it before the work.
	 * @param work The work, run in the runner's thread, or null.
	 * @param finish The finishing step, run on the event thread, or null.
	 * @return The runner.
	 */
	public static TaskRunner create(int priority, Runnable prepare, int delay, Runnable work, Runnable finish) {
		return new TaskRunner(priority, prepare, delay, work, finish);
	}

	/**
	 * Starts the work; a second call does nothing.
	 */
	public synchronized void start() {
		// Checked under the lock, so at most one thread is ever created.
		if(thread != null) return;
		thread = new Thread(this::run, "[commons] Task Runner");
		thread.setPriority(priority);
		thread.setDaemon(true);
		thread.start();
	}

	private void run() {
		try {
			// With no delay, the preparing step runs on the event thread and the work waits for
			// it.
			if(prepare != null && delay <= 0) onEventThread(prepare);
			else if(prepare != null) SwingUtilities.invokeLater(() -> {
				Timer timer = new Timer(delay, e -> {
					// The timer fires on the event thread, where finished is also set before the
					// finishing step. A timer firing later therefore skips the step.
					if(!finished) prepare.run();
				});
				timer.setRepeats(false);
				timer.start();
			});
			if(work != null) work.run();
		} finally {
			// In finally, so the finishing step runs even if the work throws.
			onEventThread(() -> {
				finished = true;
				if(finish != null) finish.run();
			});
			// ended is set only after the finishing step has run, so waiters return after both.
			synchronized(this) {
				ended = true;
				notifyAll();
			} /* end of synchronized */
		} /* end of try-finally */
	}

	private static void onEventThread(Runnable r) {
		try {
			if(SwingUtilities.isEventDispatchThread()) r.run();
			else SwingUtilities.invokeAndWait(r);
		} catch(InterruptedException e) {
			// Keeps the interrupt for the runner's thread; the wait for the step ends early.
			Thread.currentThread().interrupt();
		} catch(java.lang.reflect.InvocationTargetException e) {
			// An exception from the step is rethrown unchecked with its cause.
			throw new IllegalStateException(e.getCause());
		} /* end of try-catch */
	}

	/**
	 * Starts the runner unless it runs already and waits until the work and the finishing step
	 * have ended. Must not be called on the event thread.
	 *
	 * @throws InterruptedException if the waiting thread is interrupted.
	 */
	public void waitFor() throws InterruptedException {
		start();
		if(SwingUtilities.isEventDispatchThread()) {
			// On the event thread the runner's steps must still run there: a secondary loop
			// dispatches events until the runner has ended.
			final java.awt.SecondaryLoop loop = java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
			Thread waiter = new Thread(() -> {
				synchronized(this) {
					// An interrupt of this waiter stops the wait, and the loop is exited anyway.
					while(!ended) try { wait(); } catch(InterruptedException e) { break; }
				} /* end of synchronized */
				while(!loop.exit()) Thread.onSpinWait();
			}, "[commons] Task Runner Waiter");
			waiter.setDaemon(true);
			waiter.start();
			// Blocks but keeps dispatching events, so the runner's invokeAndWait steps can run
			// without a deadlock.
			loop.enter();
			return;
		} /* end of if */
		synchronized(this) {
			while(!ended) wait();
		} /* end of synchronized */
	}

	/**
	 * Starts the runner unless it runs already and waits until it has ended, as
	 * {@link #waitFor()} does; an interrupt ends the waiting and stays set on the thread.
	 */
	public void await() {
		try {
			waitFor();
		} catch(InterruptedException e) {
			Thread.currentThread().interrupt();
		} /* end of try-catch */
	}

	/**
	 * Forgets the steps and the work once the runner has ended, so that what they hold can be
	 * collected.
	 */
	public synchronized void release() {
		// Until the runner has ended, run may still use the steps, so they are kept.
		if(!ended) return;
		prepare = null;
		work = null;
		finish = null;
	}

	/**
	 * Starts the runner and waits until it has ended, as {@link #await()} does.
	 */
	public void join() {
		await();
	}
}
