package com.lf.commons.ui.status;

import com.lf.commons.ui.IconCache;
import com.lf.commons.ui.ToolbarItem;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The message area of a status bar: it shows a text with the icon of its status type, for good or
 * for a time. The status types are the URLs of their icons.
 */
public class StatusType extends JLabel {

	private static final long serialVersionUID = 1L;
	/**
	 * Resource path from the classpath root; getResource gives null when a file is missing, and a
	 * null URL then shows the default icon.
	 */
	private static final String BASE = "/com/lf/commons/resource/";

	/** An information. */
	public static final URL INFO = StatusType.class.getResource(BASE + "information_16.png");
	/** A warning. */
	public static final URL WARNING = StatusType.class.getResource(BASE + "warning_16.png");
	/** An error. */
	public static final URL ERROR = StatusType.class.getResource(BASE + "error_16.png");
	/** An operation that succeeded. */
	public static final URL SUCCESS = StatusType.class.getResource(BASE + "check_16.png");
	/** An operation that failed. */
	public static final URL FAILURE = StatusType.class.getResource(BASE + "delete_16.png");
	/** An operation that is under way. */
	public static final URL PROGRESS = StatusType.class.getResource(BASE + "hourglass_16.png");
	/** A task that runs. */
	public static final URL RUNNING = StatusType.class.getResource(BASE + "gear_16.png");
	/** The type of a message that names none. */
	public static final URL DEFAULT_TYPE = INFO;
	/** Something was saved. */
	public static final URL SAVE_ICON = StatusType.class.getResource(BASE + "disk_blue_16.png");
	/** Something was saved under another name. */
	public static final URL SAVE_AS_ICON = StatusType.class.getResource(BASE + "disk_blue_window_16.png");
	/** Something was printed. */
	public static final URL PRINT_ICON = StatusType.class.getResource(BASE + "printer_16.png");
	/** Something was refreshed. */
	public static final URL REFRESH_ICON = StatusType.class.getResource(BASE + "refresh_16.png");

	private Icon defaultIcon;
	private Timer timer;

	/**
	 * Creates an empty message area.
	 */
	public StatusType() {
		super();
	}

	/**
	 * Sets the icon shown with texts that bring none.
	 */
	@Override
	public void setIcon(Icon icon) {
		// Only the first icon ever set becomes the default; later calls change the shown icon but
		// keep the default.
		if(defaultIcon == null) defaultIcon = icon;
		super.setIcon(icon);
	}

	/**
	 * Shows a message until the next one, as {@link #showMessage(String)} does.
	 *
	 * @param text The message, or null for none.
	 */
	public void setStatus(String text) {
		showMessage(text);
	}

	/**
	 * Shows a text with no icon, for good.
	 *
	 * @param text The text.
	 */
	public void showMessage(String text) {
		show(text, null, 0);
	}

	/**
	 * Shows a text with no icon for a time.
	 *
	 * @param text The text.
	 * @param millis How long, in milliseconds.
	 */
	public void showMessageFor(String text, int millis) {
		show(text, null, millis);
	}

	/**
	 * Shows a text with an icon for a time.
	 *
	 * @param text The text.
	 * @param icon The icon.
	 * @param millis How long, in milliseconds.
	 */
	public void showIconMessage(String text, ImageIcon icon, int millis) {
		show(text, icon, millis);
	}

	/**
	 * Shows a text with an icon for a time, as {@link #showIconMessage(String, ImageIcon, int)}
	 * does.
	 *
	 * @param text The text.
	 * @param icon The icon.
	 * @param millis How long, in milliseconds.
	 */
	public void showMessage(String text, ImageIcon icon, int millis) {
		show(text, icon, millis);
	}

	/**
	 * Shows a text with the icon of a URL for a time.
	 *
	 * @param text The text.
	 * @param url The URL of the icon, such as a status type.
	 * @param millis How long, in milliseconds.
	 */
	public void showUrlMessage(String text, URL url, int millis) {
		// A null URL passes a null icon, so a message with text still gets the default icon.
		show(text, url != null ? IconCache.getInstance().get(url.toString()) : null, millis);
	}

	/**
	 * Shows a text with an icon, for good.
	 *
	 * @param text The text.
	 * @param icon The icon.
	 */
	public void showMessageIcon(String text, ImageIcon icon) {
		show(text, icon, 0);
	}

	/**
	 * Shows a text with the icon of a URL, for good.
	 *
	 * @param text The text.
	 * @param url The URL of the icon.
	 */
	public void showMessageUrl(String text, URL url) {
		showUrlMessage(text, url, 0);
	}

	/**
	 * Shows the name and icon of a toolbar item, for good.
	 *
	 * @param item The item.
	 */
	public void showItem(ToolbarItem item) {
		show(item.getName(), item.getIcon(), 0);
	}

	/**
	 * Gets the text shown.
	 *
	 * @return The text.
	 */
	public String getMessage() {
		return getText();
	}

	/**
	 * Shows a text with an icon; after a time, when one is given, the area is cleared.
	 *
	 * @param text The text; null shows nothing.
	 * @param icon The icon; null shows the default icon with a text, and none without.
	 * @param millis How long, in milliseconds; 0 or less shows it for good.
	 */
	private void show(final String text, final Icon icon, final int millis) {
		// All changes run on the event dispatch thread; calls from other threads are queued and
		// take effect later, in call order.
		Runnable r = () -> {
			// Stops the previous message's timer so it cannot clear this newer message.
			if(timer != null) timer.stop();
			setText(text != null ? text : "");
			// super.setIcon skips the override, so a message icon never becomes the default icon.
			super.setIcon(icon != null ? icon : text != null ? defaultIcon : null);
			if(millis > 0) {
				// The Swing timer fires on the event dispatch thread, so clearing needs no further
				// handoff.
				timer = new Timer(millis, e -> {
					setText("");
					super.setIcon(null);
				});
				// One shot: the area is cleared once, then the timer stops.
				timer.setRepeats(false);
				timer.start();
			} /* end of if */
		};
		// On the event dispatch thread the message shows at once, so getMessage right after
		// returns it.
		if(SwingUtilities.isEventDispatchThread()) r.run();
		else SwingUtilities.invokeLater(r);
	}

}
