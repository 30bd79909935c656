package com.lf.commons.ui.list;

/**
 * An entry of a list: a value shown under a name and found by a key that stays when the name
 * changes.
 */
public class ListEntry {

	/**
	 * The key is final, so an entry is still found by it after its name changes.
	 */
	private final String key;
	private String name;
	private final Object value;

	/**
	 * Creates an entry.
	 *
	 * @param key The key.
	 * @param name The name shown.
	 * @param value The value.
	 */
	public ListEntry(String key, String name, Object value) {
		this.key = key;
		this.name = name;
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
	 * Gets the name.
	 *
	 * @return The name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 *
	 * @param name The name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the value.
	 *
	 * @return The value.
	 */
	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		// The list shows the entry by its name, which setName can change.
		return name;
	}

}
