package com.lf.commons.swing;

import com.lf.commons.core.DialogManager;
import com.lf.commons.core.Messages;
import com.lf.commons.util.DialogSettings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * A dialog that runs a task in a thread of its own as soon as it is shown, and shows what the task
 * reports: its messages, one a line, its progress and its result. The task asks
 * {@link #isStopped()} whether the user has stopped it; stopping also interrupts its thread. When
 * the task has ended, the cancel button becomes a close button.
 */
public class ProgressDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/** State: the task is running. */
	public static final int RUNNING = 1;
	/** State: the task succeeded. */
	public static final int SUCCESS = 2;
	/** State: the task refused its input. */
	public static final int INVALID = 4;
	/** State: the task failed. */
	public static final int FAILED = 5;
	/** State: the task was stopped. */
	public static final int CANCELLED = 6;

	private final Runnable task;
	private final String threadName;
	private final boolean autoClose;
	private final boolean cancelable;
	private final boolean showElapsedTime;
	private final boolean showTimeLeft;
	private final JProgressBar bar = new JProgressBar();
	private final JTextArea log = new JTextArea(6, 40);
	private final JLabel timeLabel = new JLabel(" ");
	private final JButton button = new JButton(Messages.getString(ProgressDialog.class, "CANCEL"));
	private final Timer clock;
	/**
	 * Written on the event thread and read by the task's thread.
	 */
	private volatile boolean stopped;
	/**
	 * Written by the task's thread through setMessage and read on the event thread in ended.
	 */
	private volatile int state = RUNNING;
	private Thread worker;
	private boolean ended;
	private long startTime;
	private Runnable callback;

	/**
	 * Creates the dialog; the task starts when it is shown.
	 *
	 * @param task The task.
	 * @param title The window title.
	 * @param note The text above the messages.
	 * @param threadName The name of the task's thread.
	 * @param dialogType {@link DialogSettings#MODAL} or {@link DialogSettings#MODELESS}.
	 * @param autoClose True to close the dialog when the task has ended without error.
	 * @param resizable True if the user may resize the dialog.
	 * @param maximum The progress value that means done; 0 or less for 100.
	 * @param indeterminate True if the task reports no progress values.
	 * @param icon The icon of the window, or null.
	 * @param showElapsedTime True to show the time the task has run.
	 * @param useLogo True to show the icon beside the note.
	 * @param cancelable True if the user may stop the task.
	 * @param showTimeLeft True to show the time the task still needs, estimated from its progress.
	 * @param helpId The help id of the help button, or null for none.
	 * @param onTop True to keep the dialog above other applications' windows.
	 */
	public ProgressDialog(Runnable task, String title, String note, String threadName, int dialogType,
			boolean autoClose, boolean resizable, int maximum, boolean indeterminate, Icon icon,
			boolean showElapsedTime, boolean useLogo, boolean cancelable, boolean showTimeLeft, String helpId,
			boolean onTop) {
		super(DialogManager.findFrame(), title, dialogType == DialogSettings.MODAL);
		this.task = task;
		this.threadName = threadName;
		this.autoClose = autoClose;
		this.cancelable = cancelable;
		this.showElapsedTime = showElapsedTime;
		this.showTimeLeft = showTimeLeft;
		if(icon instanceof ImageIcon) setIconImage(((ImageIcon) icon).getImage());
		setResizable(resizable);
		setAlwaysOnTop(onTop);
		bar.setMaximum(maximum > 0 ? maximum : 100);
		bar.setIndeterminate(indeterminate);
		log.setEditable(false);
		button.setEnabled(cancelable);
		button.addActionListener(e -> closeOrStop());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
		if(helpId != null) {
			JButton help = new JButton(Messages.getString(ProgressDialog.class, "HELP"));
			help.addActionListener(e -> Messages.showHelp(helpId));
			buttons.add(help);
		} /* end of if */
		buttons.add(button);
		JPanel south = new JPanel(new BorderLayout(4, 4));
		south.add(bar, BorderLayout.NORTH);
		south.add(timeLabel, BorderLayout.WEST);
		south.add(buttons, BorderLayout.EAST);
		JPanel content = new JPanel(new BorderLayout(4, 4));
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		content.add(new JLabel(note, useLogo ? icon : null, SwingConstants.LEADING), BorderLayout.NORTH);
		content.add(new JScrollPane(log), BorderLayout.CENTER);
		content.add(south, BorderLayout.SOUTH);
		setContentPane(content);
		clock = new Timer(1000, e -> showTime());
		// The close box must go through closeOrStop: while the task runs, closing stops it instead
		// of disposing the window.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				// The task starts here, not in the constructor: setVisible blocks for a modal
				// dialog, so the opened event is where it can begin.
				start();
			}

			@Override
			public void windowClosing(WindowEvent e) {
				closeOrStop();
			}
		});
		pack();
		Messages.getDialogManager().place(this);
	}

	/**
	 * Gets the task.
	 *
	 * @return The task.
	 */
	public Runnable getTask() {
		return task;
	}

	/**
	 * Sets what to run on the event thread when the task has ended.
	 *
	 * @param callback The callback or null.
	 */
	public void setCallback(Runnable callback) {
		this.callback = callback;
	}

	/**
	 * Tells whether the user has stopped the task.
	 *
	 * @return True if stopped.
	 */
	public boolean isStopped() {
		return stopped;
	}

	/**
	 * Shows a message on a line of its own.
	 *
	 * @param message The message; a line break at its end is dropped.
	 */
	public void setMessage(String message) {
		// Only one trailing line break is dropped, so "a\n\n" still shows an empty line.
		String line = message.endsWith("\n") ? message.substring(0, message.length() - 1) : message;
		// A break is put before every line but the first, so the log never ends with an empty
		// line.
		SwingUtilities.invokeLater(() -> log.append(log.getDocument().getLength() > 0 ? "\n" + line : line));
	}

	/**
	 * Sets the state of the task and shows a message.
	 *
	 * @param state The state, such as {@link #RUNNING} or {@link #SUCCESS}.
	 * @param message The message.
	 */
	public void setMessage(int state, String message) {
		// The state is set at once in the caller's thread, while the message appears later on the
		// event thread.
		this.state = state;
		setMessage(message);
	}

	/**
	 * Sets the result of the task and shows a message, as {@link #setMessage(int, String)} does.
	 *
	 * @param result The result, such as {@link #SUCCESS} or {@link #FAILED}.
	 * @param message The message.
	 */
	public void finish(int result, String message) {
		setMessage(result, message);
	}

	/**
	 * Sets the progress.
	 *
	 * @param value The value, from 0 to the maximum (100 unless the dialog was given one).
	 */
	public void setProgress(float value) {
		// Rounded to the nearest whole value, e.g. 49.5 shows as 50.
		SwingUtilities.invokeLater(() -> bar.setValue(Math.round(value)));
	}

	/**
	 * Computes how far a value is between two bounds.
	 *
	 * @param min The start.
	 * @param max The end.
	 * @param value The value.
	 * @return The percentage, 100 if the bounds are equal.
	 */
	public static float computePercentage(long min, long max, long value) {
		// With min 0, max 200 and value 50 this gives 25. The result is not clamped, so a value
		// past max gives more than 100. Equal or reversed bounds give 100.
		return max > min ? 100f * (value - min) / (max - min) : 100f;
	}

	/**
	 * Stops the clock and closes the dialog.
	 */
	@Override
	public void dispose() {
		// The clock is stopped so it no longer updates a closed window.
		clock.stop();
		super.dispose();
	}

	private synchronized void start() {
		// Guards against a second opened event starting a second thread.
		if(worker != null) return;
		startTime = System.currentTimeMillis();
		if(showElapsedTime || showTimeLeft) clock.start();
		worker = new Thread(() -> {
			try {
				task.run();
			} finally {
				// ended runs on the event thread even when the task throws, so the button always
				// becomes a close button.
				SwingUtilities.invokeLater(this::ended);
			} /* end of try-catch */
		}, threadName);
		worker.start();
	}

	private void ended() {
		ended = true;
		clock.stop();
		showTime();
		bar.setIndeterminate(false);
		// Only success fills the bar; other results leave it where the task left it.
		if(state == SUCCESS) bar.setValue(bar.getMaximum());
		button.setText(Messages.getString(ProgressDialog.class, "CLOSE"));
		button.setEnabled(true);
		// The callback runs before any automatic close.
		if(callback != null) callback.run();
		// state < INVALID means RUNNING or SUCCESS. A task that never set a result is still
		// RUNNING and closes too, while INVALID, FAILED and CANCELLED keep the dialog open.
		if(autoClose && state < INVALID) dispose();
	}

	private void closeOrStop() {
		// Without a worker the task never started, so there is nothing to stop.
		if(ended || worker == null) {
			dispose();
		} else if(cancelable && !stopped) {
			stopped = true;
			button.setEnabled(false);
			// The interrupt only wakes a task that is blocked in sleep or wait; the task must
			// still check isStopped.
			worker.interrupt();
		} /* end of if */
	}

	private void showTime() {
		long elapsed = System.currentTimeMillis() - startTime;
		String text = " ";
		if(showElapsedTime) text = Messages.getString(ProgressDialog.class, "ELAPSED", new String[] { "%time%" },
				new String[] { formatTime(elapsed) });
		// A value of 0 would divide by zero, and no estimate is possible without progress.
		if(showTimeLeft && !ended && !bar.isIndeterminate() && bar.getValue() > 0) {
			// The remaining time is assumed linear in progress: 30000 ms elapsed at 25 of 100
			// gives 30000 × 75 / 25 = 90000 ms, shown as 0:01:30.
			long left = elapsed * (bar.getMaximum() - bar.getValue()) / bar.getValue();
			text += "  " + Messages.getString(ProgressDialog.class, "LEFT", new String[] { "%time%" },
					new String[] { formatTime(left) });
		} /* end of if */
		timeLabel.setText(text);
	}

	private static String formatTime(long ms) {
		long s = ms / 1000;
		// 3725000 ms gives "1:02:05". Hours are not wrapped at 24.
		return String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

}
