package com.lf.commons.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * The progress of the task a status bar shows: a progress bar, a cancel button and a busy icon,
 * shown while a task runs. The panel itself shows once the progress reaches its threshold.
 */
public class ProgressTask extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JProgressBar progressBar = new TaskProgressBar(0, 100);
	private final JButton cancelButton;
	private final JLabel iconLabel;
	private final Vector<JButton> buttons = new Vector<>();
	private final Vector<ActionListener> cancelListeners = new Vector<>();
	private int threshold = 0;
	/**
	 * Volatile, because these flags are set from task threads and read on the event thread and in
	 * the buttons' isVisible.
	 */
	private volatile boolean running = false;
	private volatile boolean cancelled = false;

	/**
	 * Creates the progress of no task.
	 */
	public ProgressTask() {
		super(new BorderLayout());
		ImageIcon busy = IconCache.getInstance().get("/com/lf/commons/resource/gear_16.png");
		iconLabel = new JLabel(busy);
		cancelButton = new JButton(IconCache.getInstance().get("/com/lf/commons/resource/media_stop_red_16.png"));
		cancelButton.setToolTipText(com.lf.commons.core.Messages.getString(ProgressTask.class, "CANCEL"));
		// The panel's own cancel button also tells the cancel listeners and ends the progress.
		cancelButton.addActionListener(e -> cancel());
		progressBar.setStringPainted(false);
		add(iconLabel, BorderLayout.WEST);
		add(new JLabel(), BorderLayout.CENTER);
		// No task runs yet, so this hides the bar, the button, the icon and the panel.
		update();
	}

	/**
	 * Gets the progress bar.
	 *
	 * @return The progress bar.
	 */
	public JProgressBar getProgressBar() {
		return progressBar;
	}

	/**
	 * Gets the button that cancels the task.
	 *
	 * @return The button.
	 */
	public JButton getCancelButton() {
		return cancelButton;
	}

	/**
	 * Gets the busy icon, shown while a task runs.
	 *
	 * @return The icon's component.
	 */
	public JComponent getIconComponent() {
		return iconLabel;
	}

	/**
	 * Gets the busy icon, as {@link #getIconComponent()} does.
	 *
	 * @return The icon's component.
	 */
	public JComponent getComponent() {
		return iconLabel;
	}

	/**
	 * Gets this panel.
	 *
	 * @return This panel.
	 */
	public JPanel getPanel() {
		return this;
	}

	/**
	 * Creates a button that shows the busy icon while a task runs.
	 *
	 * @param visible True to show it also when no task runs.
	 * @return The button.
	 */
	public JButton createButton(final boolean visible) {
		JButton b = new JButton(iconLabel.getIcon()) {
			private static final long serialVersionUID = 1L;
			@Override
			public boolean isVisible() {
				// Visibility is worked out on each call, so update only needs to repaint the
				// buttons.
				return visible || running;
			}
		};
		b.setBorderPainted(false);
		b.setFocusable(false);
		buttons.add(b);
		return b;
	}

	/**
	 * Sets the progress, in percent, at which this panel shows itself.
	 *
	 * @param percent The threshold.
	 */
	public void setThreshold(int percent) {
		threshold = percent;
		update();
	}

	/**
	 * Sets the highest value of the progress.
	 *
	 * @param max The highest value.
	 */
	public void setMaximum(int max) {
		progressBar.setMaximum(max);
	}

	/**
	 * Sets the progress.
	 *
	 * @param value The value, between 0 and the highest value.
	 */
	public void setValue(int value) {
		progressBar.setValue(value);
		update();
	}

	/**
	 * Starts a task: the progress is cleared and shown, and the task is no longer cancelled.
	 */
	public void reset() {
		cancelled = false;
		running = true;
		// Progress starts at 0 percent, so the panel shows at once only if the threshold is 0 or
		// less or the bar is indeterminate.
		progressBar.setValue(progressBar.getMinimum());
		update();
	}

	/**
	 * Starts a task, as {@link #reset()} does.
	 */
	public void start() {
		reset();
	}

	/**
	 * Starts a task, as {@link #reset()} does.
	 */
	public void begin() {
		reset();
	}

	/**
	 * Ends the task: the progress is filled and hidden.
	 */
	public void finish() {
		running = false;
		progressBar.setIndeterminate(false);
		// Fills the bar; running is already false, so update hides everything.
		progressBar.setValue(progressBar.getMaximum());
		update();
	}

	/**
	 * Ends the task, as {@link #finish()} does.
	 */
	public void stop() {
		finish();
	}

	/**
	 * Cancels the task: it is marked cancelled, the listeners are told and the progress ends.
	 */
	public void cancel() {
		// Set before the listeners run, so they see isCancelled true. It stays set until the next
		// reset.
		cancelled = true;
		// Iterates over a copy, so a listener may remove itself.
		for(ActionListener l : new Vector<>(cancelListeners))
			l.actionPerformed(new java.awt.event.ActionEvent(this, 0, "cancel"));
		finish();
	}

	/**
	 * Adds a listener told when the task is cancelled.
	 *
	 * @param l The listener.
	 */
	public void addCancelListener(ActionListener l) {
		cancelListeners.add(l);
	}

	/**
	 * Removes a listener told when the task is cancelled.
	 *
	 * @param l The listener.
	 */
	public void removeCancelListener(ActionListener l) {
		cancelListeners.remove(l);
	}

	/**
	 * Tells if the task was cancelled since it started.
	 *
	 * @return True if cancelled.
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Tells if a task runs.
	 *
	 * @return True while a task runs.
	 */
	public boolean isRunning() {
		return running;
	}

	private void update() {
		Runnable r = () -> {
			progressBar.setVisible(running);
			cancelButton.setVisible(running);
			iconLabel.setVisible(running);
			double range = progressBar.getMaximum() - progressBar.getMinimum();
			// E.g. min 0, max 200, value 50 gives range 200 and 25 percent. A range of 0 gives 0
			// percent instead of dividing by zero.
			int percent = range > 0 ? (int) (100 * (progressBar.getValue() - progressBar.getMinimum()) / range) : 0;
			// Shown only while running, and once the bar is indeterminate or the percent reaches
			// the threshold.
			setVisible(running && (progressBar.isIndeterminate() || percent >= threshold));
			for(JButton b : buttons) b.repaint();
		};
		// The components are changed only on the event thread; calls from other threads are queued
		// there.
		if(SwingUtilities.isEventDispatchThread()) r.run();
		else SwingUtilities.invokeLater(r);
	}

}
