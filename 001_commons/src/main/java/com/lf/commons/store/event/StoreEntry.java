package com.lf.commons.store.event;

/**
 * An entry of a store: a value kept under a key.
 */
public class StoreEntry {

	/**
	 * The entry holds the value as given; HashCache passes the digest text.
	 */
	private final String key;
	private final Object value;

	/**
	 * Creates an entry.
	 *
	 * @param key The key.
	 * @param value The value.
	 */
	public StoreEntry(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Gets the key.
	 *
	 * @return The key.
	 */
	public String getKey() {
		return key;
	}

	/**
	 * Gets the value.
	 *
	 * @return The value.
	 */
	public Object getValue() {
		return value;
	}

}
