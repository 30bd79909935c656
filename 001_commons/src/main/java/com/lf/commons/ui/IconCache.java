package com.lf.commons.ui;

import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Loads icons once and keeps them, keyed by the text of their URL or by their class path.
 */
public final class IconCache {

	private static final IconCache INSTANCE = new IconCache();
	/**
	 * Hashtable locks each call, so icons may be fetched from any thread. Two threads missing the
	 * same key may both load it; the later put wins.
	 */
	private final Map<String, ImageIcon> icons = new Hashtable<>();

	private IconCache() {
	}

	/**
	 * Gets the single instance.
	 *
	 * @return The cache.
	 */
	public static IconCache getInstance() {
		return INSTANCE;
	}

	/**
	 * Gets an icon.
	 *
	 * @param location The text of the icon's URL, or its class path such as
	 * "/com/lf/commons/resource/folder_16.png".
	 * @return The icon, or null if it cannot be found.
	 */
	public static ImageIcon getIcon(String location) {
		return INSTANCE.get(location);
	}

	/**
	 * Gets an icon, as {@link #getIcon(String)} does.
	 *
	 * @param location The text of the icon's URL or its class path.
	 * @return The icon, or null if it cannot be found.
	 */
	public ImageIcon getImage(String location) {
		return get(location);
	}

	/**
	 * Gets an icon, as {@link #getIcon(String)} does.
	 *
	 * @param location The text of the icon's URL or its class path.
	 * @return The icon, or null if it cannot be found.
	 */
	public ImageIcon get(String location) {
		if(location == null) return null;
		ImageIcon icon = icons.get(location);
		if(icon != null) return icon;
		try {
			// A colon after the second character marks a URL, e.g. "jar:..." at index 3. "C:..."
			// at index 1 is looked up on the class path.
			URL url = location.indexOf(':') > 1 ? new URL(location) : IconCache.class.getResource(location);
			if(url == null) return null;
			icon = new ImageIcon(url);
		} catch(Exception e) {
			// Failures are not cached, so the next call tries again.
			return null;
		} /* end of try-catch */
		icons.put(location, icon);
		return icon;
	}

}
