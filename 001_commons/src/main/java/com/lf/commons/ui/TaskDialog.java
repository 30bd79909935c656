package com.lf.commons.ui;

import com.lf.commons.core.DialogManager;
import com.lf.commons.core.Messages;
import com.lf.commons.task.Task;
import com.lf.commons.task.TaskListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A dialog that runs a task in the background and shows its progress and messages. Subclasses do
 * the work in {@link #execute()}; its button cancels the work while it runs and closes the dialog
 * afterwards.
 */
public abstract class TaskDialog extends JDialog implements Task {

	private static final long serialVersionUID = 1L;

	protected final JLabel messageLabel = new JLabel(" ");
	protected final JProgressBar progressBar = new JProgressBar(0, 100);
	protected final JButton button = new JButton();
	private final Vector<TaskListener> listeners = new Vector<>();
	/**
	 * Volatile, because the work thread writes these and the event thread and callers read them.
	 */
	private volatile boolean started = false;
	private volatile boolean finished = false;
	private volatile boolean cancelled = false;
	private volatile Object result = null;
	private volatile int resultCode = RESULT_NONE;
	private volatile Throwable error = null;

	/**
	 * Creates the dialog of a task.
	 *
	 * @param title The title.
	 * @param icon The icon shown beside the message, or null.
	 */
	protected TaskDialog(String title, Icon icon) {
		// Not modal, so the caller goes on while the work runs.
		super(DialogManager.findFrame(), title, false);
		// The close box is handled by the listener below: it cancels while the work runs and
		// disposes only once finished.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		messageLabel.setIcon(icon);
		progressBar.setIndeterminate(true);
		button.setText(Messages.getString(TaskDialog.class, "CANCEL"));
		button.addActionListener(e -> {
			if(finished) dispose();
			else cancel();
		});
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				if(finished) dispose();
				else cancel();
			}
		});
		JPanel content = new JPanel(new BorderLayout(8, 8));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(messageLabel, BorderLayout.NORTH);
		content.add(progressBar, BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		buttons.add(button);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		setSize(new Dimension(420, 150));
	}

	/**
	 * Does the work; runs on a background thread.
	 *
	 * @return The result.
	 * @throws Exception if the work fails.
	 */
	protected abstract Object execute() throws Exception;

	@Override
	public synchronized void start() {
		// Synchronized with this flag, so each dialog runs its work at most once; a second start
		// does nothing.
		if(started) return;
		started = true;
		Thread t = new Thread(this::runWork, "[commons] Task " + getTitle());
		// Daemon, so unfinished work does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
	}

	private void runWork() {
		Object value = null;
		int code;
		try {
			value = execute();
			// cancel only sets a flag, so execute must poll isCancelled. A cancel seen by the time
			// execute returns marks the result cancelled.
			code = cancelled ? RESULT_CANCELLED : RESULT_OK;
		} catch(Throwable e) {
			error = e;
			code = cancelled ? RESULT_CANCELLED : RESULT_FAILED;
			Messages.log(Level.WARNING, "Task " + getTitle() + " failed: " + e);
		} /* end of try-catch */
		// Written before the volatile finished, so a thread that sees finished true also sees the
		// result and the code.
		result = value;
		resultCode = code;
		finished = true;
		final int done = code;
		SwingUtilities.invokeLater(() -> {
			progressBar.setIndeterminate(false);
			progressBar.setValue(progressBar.getMaximum());
			button.setText(Messages.getString(TaskDialog.class, "CLOSE"));
			if(done == RESULT_FAILED)
				messageLabel.setText(Messages.getString(TaskDialog.class, "FAILED", new String[] { "%error%" },
						new String[] { String.valueOf(error) }));
			else if(done == RESULT_CANCELLED)
				messageLabel.setText(Messages.getString(TaskDialog.class, "CANCELLED"));
		});
		// Listeners run on the work thread, possibly before the queued label change shows. The
		// copy lets them remove themselves.
		for(TaskListener l : new Vector<>(listeners)) l.taskFinished(this);
	}

	/**
	 * Shows the progress of the work; callable from any thread.
	 *
	 * @param value The amount done.
	 * @param max The whole amount; 0 or less shows an indeterminate progress.
	 */
	protected void setProgress(final int value, final int max) {
		SwingUtilities.invokeLater(() -> {
			// A max of 0 or less makes the bar indeterminate and leaves its value unchanged.
			progressBar.setIndeterminate(max <= 0);
			if(max > 0) {
				progressBar.setMaximum(max);
				progressBar.setValue(value);
			} /* end of if */
		});
	}

	/**
	 * Shows a message about the work; callable from any thread.
	 *
	 * @param message The message.
	 */
	public void setMessage(final String message) {
		SwingUtilities.invokeLater(() -> messageLabel.setText(message));
	}

	/**
	 * Tells if the work was asked to stop.
	 *
	 * @return True if cancelled.
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void cancel() {
		cancelled = true;
	}

	@Override
	public boolean isFinished() {
		return finished;
	}

	@Override
	public Object getResult() {
		return result;
	}

	@Override
	public int getResultCode() {
		return resultCode;
	}

	/**
	 * Gets the error the work ended with.
	 *
	 * @return The error, or null.
	 */
	public Throwable getError() {
		return error;
	}

	@Override
	public TaskDialog getDialog() {
		return this;
	}

	@Override
	public void addTaskListener(TaskListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeTaskListener(TaskListener listener) {
		listeners.remove(listener);
	}

}
