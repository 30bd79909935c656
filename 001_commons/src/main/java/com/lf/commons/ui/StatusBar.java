package com.lf.commons.ui;

import com.lf.commons.params.Parameters;
import com.lf.commons.core.Messages;
import com.lf.commons.gui.View;
import com.lf.commons.model.ApplicationModel;
import com.lf.commons.model.Persistable;
import com.lf.commons.ui.status.StatusType;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Dimension;
import java.awt.event.MouseListener;
import java.beans.Beans;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

/**
 * Bean that implements a specialized status bar; the status bar comprises partitions for
 * various kinds of information. 
 */
public class StatusBar extends JPanel implements Persistable, View {

	/** Icon URL displayed when the clipboard is empty. */
	public static final URL CLIPBOARD_EMPTY_ICON = StatusBar.class.getResource("/com/lf/commons/resource/clipboard_empty_16.png");
	/** Icon URL displayed when the clipboard is not empty. */
	public static final URL CLIPBOARD_ICON = StatusBar.class.getResource("/com/lf/commons/resource/clipboard_16.png");

	/** Clipboard contents are not displayed. */
	public static final int CLIPBOARD_MODE_HIDDEN = 1;
	/** Clipboard contents are displayed only when present. */
	public static final int CLIPBOARD_MODE_SHOW_WHEN_PRESENT = 2;
	/** Clipboard contents are displayed permanently, even when clipboard is empty. */
	public static final int CLIPBOARD_MODE_SHOW_ALWAYS = 3;

	// Format used for printing date and time
	DateFormat timeFormat = null, dateFormat = null;

	// Priority at which the updater and all runnables will run
	private int priority = Thread.MIN_PRIORITY;

	// Background worker thread that runs all tasks added through
	// calls to addTask()
	private Thread updater;

	// Level above which the multicounter becomes visible, by default
	private int threshold = 75;

	// Controls the visibility of the clipboard status button
	int clipboardMode = StatusBar.CLIPBOARD_MODE_HIDDEN;

	// Clipboard status button
	JButton clipboardButton = null;

	/**
	 * Guarded by its own monitor in StatusUpdater, while addTask and removeTask lock the StatusBar
	 * instead, so the two paths do not exclude each other.
	 */
	Vector tasks = new Vector(1);

	// Holds if the date is shown as the time label's tooltip
	boolean timeVisible = true;

	private JPanel leftPanel;
	private StatusType messageBar;
	private JPanel rightPanel;
	private JToolBar toolBar;
	JLabel timeLabel;
	private ProgressTask infoPanel;

	/**
	 * Creates a new StatusBar object.
	 */
	public StatusBar() {

		// Create components
		super();
		initComponents();
		// In a design tool the bar has no formats, clipboard button or updater thread, so code
		// that uses those must not run there.
		if(Beans.isDesignTime()) return;

		showMessageIcon(null, null);
		// The locale comes from a message resource, so the default time and date text follow the
		// translation rather than the platform locale.
		Locale loc = new Locale(com.lf.commons.core.Messages.getString(StatusBar.class, "DATE_TIME_LOCALE"));
		timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM, loc);
		dateFormat = DateFormat.getDateInstance(DateFormat.FULL, loc);
		JProgressBar progress = infoPanel.getProgressBar();

		// Add the progress bar and cancel button to the toolbar
		toolBar.add(progress, 0);
		JButton b = infoPanel.getCancelButton();
		toolBar.add(b, 0);

		// Add the clipboard button to the toolbar
		ImageIcon ii = IconCache.getInstance().getIcon(CLIPBOARD_EMPTY_ICON.toString());
		clipboardButton = new JButton(ii);
		clipboardButton.addActionListener(new ClipboardButtonListener(this));
		toolBar.add(clipboardButton, 0);
		// The info panel starts hidden; setThreshold gives it the level at which it shows itself.
		infoPanel.setVisible(false);
		infoPanel.setThreshold(threshold);
		addButton(infoPanel.createButton(false));

		// Fire up the background updater thread
		// This thread updates the time label and the clipboard button,
		// and runs the added tasks
		startUpdater();
	}

	/**
	 * Stops the status updater thread.
	 *  
	 * @throws Throwable if the instance cannot be finalized.
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		try {
			// If the bar was built in design time, updater is null and the resulting exception is
			// swallowed here.
			updater.interrupt();
		} catch(Exception e) {
		} /* end of try-catch */
		if(tasks != null) tasks.removeAllElements();
	}

	/**
	 * Starts the status updater thread again when the bar is shown again.
	 */
	public void addNotify() {
		super.addNotify();
		if(!Beans.isDesignTime()) startUpdater();
	}

	/**
	 * Stops the status updater thread when the bar is no longer shown, since the running thread
	 * keeps the bar reachable, so that finalize would never stop it.
	 */
	public void removeNotify() {
		stopUpdater();
		super.removeNotify();
	}

	/**
	 * Shows plain, no-icon text for a status bar segment.
	 * 
	 * @param text The text to display.
	 */
	public void showMessage(String text) {
		messageBar.showMessage(text);
	}

	/** 
	 * Shows plain, no-icon text for a status bar segment for a given time.
	 * 
	 * @param text The text to display.
	 * @param millis How long to show before clearing resource, in milliseconds.
	 */
	public void showMessageFor(String text, int millis) {
		messageBar.showMessageFor(text, millis);
	}

	/**
	 * Shows an icon-text combination for a status bar segment for a given time.
	 * 
	 * @param text The text to display.
	 * @param image The icon to display. 
	 * @param millis How long to show before clearing resource, in milliseconds.
	 */
	public void showIconMessage(String text, ImageIcon image, int millis) {
		messageBar.showIconMessage(text, image, millis);
	}

	/**
	 * Shows an icon-text combination for a status bar segment for a given time.
	 * 
	 * @param text The text to display.
	 * @param url The resource URL pointing at the icon to display. 
	 * @param millis How long to show before clearing resource, in milliseconds.
	 */
	public void showUrlMessage(String text, URL url, int millis) {
		messageBar.showUrlMessage(text, url, millis);
	}

	/**
	 * Shows a text with the icon of a status type for a given time.
	 *
	 * @param text The text to display.
	 * @param type The status type, such as {@link StatusType#INFO}.
	 * @param millis How long to show it, in milliseconds.
	 */
	public void showStatus(String text, URL type, int millis) {
		showUrlMessage(text, type, millis);
	}

	/**
	 * Shows a text with the icon of a status type for a given time.
	 *
	 * @param text The text to display.
	 * @param type The status type.
	 * @param millis How long to show it, in milliseconds.
	 */
	public void showMessage(String text, URL type, int millis) {
		showUrlMessage(text, type, millis);
	}

	/**
	 * Shows a text with the icon of a status type for a given time.
	 *
	 * @param text The text to display.
	 * @param type The status type.
	 * @param millis How long to show it, in milliseconds.
	 */
	public void showTimedStatus(String text, URL type, int millis) {
		showUrlMessage(text, type, millis);
	}

	/**
	 * Shows a text with the icon of a status type until the next message.
	 *
	 * @param text The text to display.
	 * @param type The status type.
	 */
	public void showStatus(String text, URL type) {
		showMessageUrl(text, type);
	}

	/**
	 * Shows plain text until the next message.
	 *
	 * @param text The text to display.
	 */
	public void setStatusText(String text) {
		showMessage(text);
	}

	/**
	 * Shows plain text until the next message.
	 *
	 * @param text The text to display.
	 */
	public void setMessage(String text) {
		showMessage(text);
	}

	/**
	 * Shows plain text until the next message.
	 *
	 * @param text The text to display.
	 */
	public void setStatus(String text) {
		showMessage(text);
	}

	/**
	 * Shows an icon-text combination for a status bar segment.
	 * 
	 * @param text The text to display.
	 * @param image The icon to display.
	 */
	public synchronized void showMessageIcon(String text, ImageIcon image) {
		messageBar.showMessageIcon(text, image);
	}

	/** 
	 * Shows an icon-text combination for a status bar segment.
	 * 
	 * @param text The application's text to display.
	 * @param url The resource URL pointing at the icon to display. 
	 */
	public synchronized void showMessageUrl(String text, URL url) {
		messageBar.showMessageUrl(text, url);
	}

	/**
	 * Shows an icon-text combination for a status bar segment.
	 * 
	 * @param item the toolbar item to display.
	 */
	public void showItem(ToolbarItem item) {
		messageBar.showItem(item);		
	}

	/** 
	 * Gets the text for the status bar segment.
	 * 
	 * @return The text shown for the status bar segment.
	 */
	public String getMessage() {
		return messageBar.getMessage();
	}

	/** 
	 * Adds a button to the status bar
	 * 
	 * @param b The button to add. 
	 */
	public synchronized void addButton(JButton b) {
		// New buttons take the info panel's current size once it has been laid out; before that, a
		// width of 0 leaves the button's own size.
		Dimension d = infoPanel.getPanel().getSize();
		if(d.width > 0) b.setPreferredSize(d);
		toolBar.add(b, 0);
	}

	/** 
	 * Removes a button from the status bar
	 * 
	 * @param b The button to remove. 
	 */
	public synchronized void removeButton(JButton b) {
		// Hidden before removal so it stops painting even if the toolbar is not laid out again.
		b.setVisible(false);
		toolBar.remove(b);
	}

	/** 
	 * Sets the priority of this status bar's main worker thread.
	 * 
	 * @param i The new priority.
	 */
	public void setPriority(int i) {
		// Only read when a new updater thread is started, so a running thread keeps its old
		// priority until the next stop and start.
		priority = i;
	}

	/**
	 * Gets the priority of this status bar's main worker thread.
	 * 
	 * @return The current priority.
	 */
	public int getPriority() {
		return priority;
	}

	/** 
	 * Gets this status bar's multicounter panel.
	 * @return The Multicounter for this status bar.
	 */
	public ProgressTask getInfoPanel() {
		return infoPanel;
	}

	/**
	 * Starts this status bar's main worker thread.
	 * This thread runs all tasks added through addTask().
	 * If this method is called while a worker thread is still
	 * running, the call is ignored.
	 */
	public synchronized void startUpdater() {
		// Verify that a worker thread is not yet running
		if(updater != null) return;
		// Create and start the updater
		StatusUpdater su = new StatusUpdater(this);
		updater = new Thread(su, "[commons] Status Bar Updater");
		updater.setPriority(priority);
		updater.start();
	}

	/**
	 * Stops this status bar's main worker thread.
	 * If it is currently running, the updater is interrupted, but the
	 * current task is not necessarily completed. 
	 */
	public synchronized void stopUpdater() {
		// Shut down the updater
		try {
			// Interrupting only ends the thread while it sleeps or is about to sleep; a task
			// running at that moment still finishes.
			updater.interrupt();
		} catch(Exception e) {
		} /* end of try-catch */
		// Cleared so that startUpdater can create a fresh thread.
		updater = null;
	}

	/**
	 * Sets the visibility of the time label in the status bar.  If visible,
	 * the date is shown as the label's tooltip, according to the current locale. 
	 * 
	 * @param newTimeVisible True to show the time label and the date, and false to hide them.
	 */
	public void setTimeVisible(boolean newTimeVisible) {
		timeVisible = newTimeVisible;
		if(timeVisible) {
			// Cell 2 is the third column of the layout built in initComponents; calling this with
			// true twice just re-adds the same label.
			this.add(timeLabel, new TableLayoutConstraints(2, 0));
		} else {
			this.remove(timeLabel);
		} /* end of if-else block */
		this.getLayout().layoutContainer(this);
	}

	/**
	 * Gets the visibility of the time label in the status bar.  If visible,
	 * the date is shown as the label's tooltip, according to the current locale. 
	 * 
	 * @return True if the time label and the date are shown, and false if not.
	 */
	public boolean isTimeVisible() {
		return timeVisible;
	}

	/** 
	 * Sets the format for the time stamp displayed in the status bar.
	 * <p>
	 * The pattern string rules are those of java.text.SimpleDateFormat.
	 *
	 * @param newTimeFormat The textual pattern that defines the format
	 *     of the status bar time stamp.
	 */
	public void setTimeFormat(String newTimeFormat) {
		// The pattern uses the default locale, not the one chosen in the constructor; an invalid
		// pattern throws and keeps the old format.
		timeFormat = new SimpleDateFormat(newTimeFormat);
	}

	/**
	 * Gets the time format for the status bar's time stamp
	 *
	 * @return The formatter used when printing the status bar's time stamp.
	 */
	public DateFormat getTimeFormat() {
		return timeFormat;
	}

	/** 
	 * Sets the format for the date part of the extended time stamp displayed in the status bar.  Note
	 * that the date is only visible if the isTimeVisible flag is turned on.
	 * <p>
	 * The pattern string rules are those of java.text.SimpleDateFormat.
	 *
	 * @param newDateFormat The textual pattern that defines the format
	 *     of the status bar date stamp.
	 */
	public void setDateFormat(String newDateFormat) {
		dateFormat = new SimpleDateFormat(newDateFormat);
	}

	/**
	 * Gets the date format for the status bar's date stamp
	 *
	 * @return The formatter used when printing the status bar's date stamp.
	 */
	public DateFormat getDateFormat() {
		return dateFormat;
	}

	/**
	 * Sets the level between (0..100)% below which the Multicounter panel is not visible.
	 *
	 * @param newThreshold The level, expressed in percentage (i.e. between 0 and 100), below which
	 *     the multicounter panel is not visible.
	 */
	public void setThreshold(int newThreshold) {
		// Both ends are allowed, so 0 and 100 are accepted and 101 or -1 are rejected.
		if(newThreshold < 0 || newThreshold > 100)
			throw new IllegalArgumentException("Visibility threshold is invalid");
		threshold = newThreshold;
		infoPanel.setThreshold(threshold);
	}

	/**
	 * Gets the level between (0..100)% below which the Multicounter panel is not visible.
	 *
	 * @return Threshold level, expressed in percentage (i.e. between 0 and 100), below which
	 *     the multicounter panel is not visible.
	 */
	public int getThreshold() {
		return threshold;
	}

	/** 
	 * Sets the clipboard mode for this status bar.
	 * 
	 * @param newMode The new clipboard button mode.
	 */
	public void setClipboardMode(int newMode) {
		// Any int is stored; a value other than the three modes makes the updater leave the
		// clipboard button as it is.
		clipboardMode = newMode;
	}

	/** 
	 * Adds a task to be run by this status bar at the current priority
	 * level.
	 * 
	 * @param task A task which is runnable repeatedly until removed, by
	 * a call to removeTask().
	 */
	public synchronized void addTask(Runnable task) {
		// A null task throws here, before anything is added.
		Messages.log(Level.CONFIG, "Added status bar task " + task.getClass().getName());
		tasks.addElement(task);
	}

	/** 
	 * Removes a status bar task so that it is no longer run by this status
	 * bar's worker thread.
	 * 
	 * @param task The task to remove.
	 */
	public synchronized void removeTask(Runnable task) {
		Messages.log(Level.CONFIG, "Removed status bar task " + task.getClass().getName());
		tasks.removeElement(task);
	}

	/**
	 * Adds a mouse listener to the message bar, the multicounter panel and
	 * the time label of the status bar.
	 * 
	 * @param ml The mouse listener to register.
	 */
	public void addMouseListener(MouseListener ml) {
		// This replaces the panel's own listener registration, so listeners go to the three parts
		// and never to the bar itself.
		messageBar.addMouseListener(ml);
		infoPanel.addMouseListener(ml);
		timeLabel.addMouseListener(ml);
	}

	/**
	 * Gets the label containing the current time and date, to let
	 * components add mouse listeners on it.
	 *
	 * @return The label containing the current time and date.
	 */
	public JLabel getTimeLabel() {
		return timeLabel;
	}

	/**
	 * Loads this instance state from a parameters object and a prefix.
	 *
	 * @param prefix The identifying prefix for this instance's state information.
	 * @param p The parameters from which to load this instance data.
	 */
	public void loadState(String prefix, Parameters p) {
		try {
			// Each key is read separately, so a missing or bad time flag still lets the threshold
			// load.
			setTimeVisible(p.getBoolean(prefix+":timevisible"));
		} catch(Exception e) { } 
		try {
			// An out-of-range stored threshold throws inside setThreshold and is ignored, keeping
			// the current value.
			setThreshold(p.getInt(prefix+":mcthreshold"));
		} catch(Exception e) { } 
	}

	/**
	 * Saves this instance state to a parameters object and a prefix.
	 *
	 * @param prefix The identifying prefix for this instance's state information.
	 * @param p The parameters from which to save this instance data.
	 */
	public void saveState(String prefix, Parameters p) {
		try {
			// If setting the first key fails, the threshold is not saved either.
			p.setBoolean(prefix+":timevisible", isTimeVisible());
			p.setInt(prefix+":mcthreshold", threshold);
		} catch(Exception e) { } 
	}

	/**
	 * Loads this instance state from a model and a prefix.
	 *
	 * @param m The model from which to load this instance data.
	 * @param prefix The identifying prefix for this instance's state information.
	 */
	public void loadSettings(ApplicationModel m, String prefix) {
		// Nothing to load
	}

	/**
	 * Saves this instance state to a model and a prefix.
	 *
	 * @param m The model from which to save this instance data.
	 * @param prefix The identifying prefix for this instance's state information.
	 */
	public void saveSettings(ApplicationModel m, String prefix) {
		// Nothing to save
	}

	/**
	 * Sets the visibility of status bar borders.
	 * 
	 * @param newBordersVisible True to display borders around status bar sections,
	 * and false if not.
	 */
	public void setBordersVisible(boolean newBordersVisible) {
		if(newBordersVisible) {
			this.setBorder(new EmptyBorder(3, 0, 0, 0));
			leftPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
			rightPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
			timeLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));
			infoPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
			((TableLayout)leftPanel.getLayout()).setColumn(new double[] { 3,  TableLayout.FILL });
		} else {
			this.setBorder(null);
			leftPanel.setBorder(null);
			rightPanel.setBorder(null);
			timeLabel.setBorder(null);
			infoPanel.setBorder(null);
			((TableLayout)leftPanel.getLayout()).setColumn(new double[] { 0,  TableLayout.FILL });			
		} /* end of if-else block */
		this.getLayout().layoutContainer(this);
	}

	/**
	 * Gets the visibility of status bar borders.
	 * 
	 * @return True if borders are visible, and false if not.
	 */
	public boolean isBevelBordered() {
		// Reads only the left panel, so it stays in step with setBordersVisible, which changes all
		// borders together.
		return leftPanel.getBorder() instanceof BevelBorder;
	}

	/**
	 * Gets the current tasks being run by this status bar's updater thread.
	 * 
	 * @return The tasks run by this separate thread.
	 */
	public Vector getTasks() {
		// Returns the live vector, so changes made through it bypass the logging in addTask and
		// removeTask.
		return tasks;
	}

	/**
	 * Gets this status bar, the component of its view.
	 *
	 * @return This status bar.
	 */
	public java.awt.Component getComponent() {
		return this;
	}

	/**
	 * Gets no title: the status bar is a view of its window, not one shown in its view area.
	 *
	 * @return Null.
	 */
	public String getTitle() {
		return null;
	}

	/**
	 * Gets the message bar section of the status bar.
	 *
	 * @return The message bar type.
	 */
	public StatusType getMessageBar() {
		return messageBar;
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		leftPanel = new JPanel();
		messageBar = new StatusType();
		rightPanel = new JPanel();
		toolBar = new JToolBar();
		timeLabel = new JLabel();
		infoPanel = new ProgressTask();

		//======== this ========
		setOpaque(false);
		setBorder(new EmptyBorder(3, 0, 0, 0));
		// Column FILL takes the remaining width and PREFERRED ones their own, so the message area
		// grows while the toolbar and time label keep their width.
		setLayout(new TableLayout(new double[][] {
			{TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED},
			{25}}));

		//======== leftPanel ========
		{
			leftPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
			leftPanel.setLayout(new TableLayout(new double[][] {
				{3, TableLayout.FILL},
				{TableLayout.FILL}}));
			messageBar.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/information_16.png")));
			messageBar.setPreferredSize(new Dimension(86, 22));
			leftPanel.add(messageBar, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
		}
		add(leftPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));

		//======== rightPanel ========
		{
			rightPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
			rightPanel.setLayout(new TableLayout(new double[][] {
				{TableLayout.PREFERRED},
				{25}}));

			//======== toolBar ========
			{
				toolBar.setFloatable(false);
				toolBar.setRollover(true);
				toolBar.setOpaque(false);
			}
			rightPanel.add(toolBar, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
		}
		add(rightPanel, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));

		//---- timeLabel ----
		timeLabel.setText(" 16:13:07 ");
		timeLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));
		add(timeLabel, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

		//---- infoPanel ----
		infoPanel.setPreferredSize(new Dimension(150, 24));
		infoPanel.setOpaque(false);
		infoPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
	}

}
