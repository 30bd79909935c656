package com.lf.digester.core;

import java.util.Hashtable;
import java.util.Map;

/**
 * The program's registry of shared objects, found by key.
 */
public final class Services {

	/** Key of the dialog that shows the result of the start-up check. */
	public static final String DIALOG_KEY = "StatusDialog";
	/** Key of the plug-in container that holds the update handler. */
	public static final String UPDATE_KEY = "UpdatePlugins";

	/**
	 * The only instance, since the constructor is private.
	 */
	private static final Services REGISTRY = new Services();
	/**
	 * Hashtable locks each call and rejects null: a null key or object throws
	 * NullPointerException, in lookup too.
	 */
	private final Map<String, Object> objects = new Hashtable<>();

	private Services() {
	}

	/**
	 * Gets the registry.
	 *
	 * @return The registry.
	 */
	public static Services getRegistry() {
		return REGISTRY;
	}

	/**
	 * Registers an object under a key, replacing the one there.
	 *
	 * @param key The key.
	 * @param object The object.
	 */
	public void register(String key, Object object) {
		objects.put(key, object);
	}

	/**
	 * Finds the object of a key.
	 *
	 * @param key The key.
	 * @return The object, or null.
	 */
	public Object lookup(String key) {
		return objects.get(key);
	}

}
