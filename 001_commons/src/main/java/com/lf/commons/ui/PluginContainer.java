package com.lf.commons.ui;

import java.util.Vector;

/**
 * Holds the plug-ins of an application, found by their type.
 */
public class PluginContainer {

	private final Vector<Object> plugins = new Vector<>();

	/**
	 * Adds a plug-in.
	 *
	 * @param plugin The plug-in.
	 */
	public void addPlugin(Object plugin) {
		plugins.add(plugin);
	}

	/**
	 * Finds the first plug-in of a type.
	 *
	 * @param type The type.
	 * @return The plug-in, or null if none has that type.
	 */
	public Object getPlugin(Class<?> type) {
		// Iterates over a copy, so a plug-in added meanwhile does not disturb the loop. The first
		// one added wins.
		for(Object p : new Vector<>(plugins))
			if(type.isInstance(p)) return p;
		return null;
	}

}
