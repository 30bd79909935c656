package com.lf.commons.ui.combo;

/**
 * An entry of a combo box: a value shown under a label.
 */
public class ComboItem {

	private final Object value;
	private final String label;

	/**
	 * Creates an entry.
	 *
	 * @param value The value.
	 * @param label The label shown.
	 */
	public ComboItem(Object value, String label) {
		this.value = value;
		this.label = label;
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
		// A combo box shows an entry by its toString, so this label is what the user sees, while
		// the value stays hidden.
		return label;
	}

	/**
	 * Gets the value, the key of the entry, as {@link #getValue()} does.
	 *
	 * @return The value.
	 */
	public Object getKey() {
		return value;
	}

}
