package com.lf.commons.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A hash table that keeps its keys in an order: the order in which they were put, unless the
 * order is changed through {@link #getKeyOrder()}. {@link #keys()} enumerates the keys in that
 * order; a key taken out of the order stays in the table but is no longer enumerated.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class OrderedMap extends Hashtable {

	private static final long serialVersionUID = 1L;

	// Key order; put, remove and clear keep it in step with the table.
	private final Vector keyOrder;

	/**
	 * Creates an empty map.
	 */
	public OrderedMap() {
		this(0);
	}

	/**
	 * Creates an empty map.
	 *
	 * @param capacity The initial capacity.
	 */
	public OrderedMap(int capacity) {
		super(capacity);
		keyOrder = new Vector(capacity);
	}

	/**
	 * Puts a value; a new key goes to the end of the order, a known one keeps its place.
	 */
	@Override
	public synchronized Object put(Object key, Object value) {
		// Hashtable rejects null keys and values, so a null old value always means a new key.
		Object old = super.put(key, value);
		if(old == null) keyOrder.addElement(key);
		return old;
	}

	/**
	 * Removes a key and its value, and the key from the order.
	 */
	@Override
	public synchronized Object remove(Object key) {
		keyOrder.removeElement(key);
		return super.remove(key);
	}

	/**
	 * Removes all keys and values.
	 */
	@Override
	public synchronized void clear() {
		if(keyOrder != null) keyOrder.removeAllElements();
		super.clear();
	}

	/**
	 * Enumerates the keys in their order.
	 */
	@Override
	public synchronized Enumeration keys() {
		// Enumerates a copy, so the order can change during the enumeration; keys taken out of the
		// order are left out.
		return new Vector(keyOrder).elements();
	}

	/**
	 * Gets the order of the keys; changing the vector changes the order.
	 *
	 * @return The keys in their order.
	 */
	public Vector getKeyOrder() {
		// The live vector, not synchronized on the map; Vector locks only itself.
		return keyOrder;
	}

	/**
	 * Gets the keys in their order.
	 *
	 * @return A new vector of the keys.
	 */
	public synchronized Vector getKeys() {
		return new Vector(keyOrder);
	}

	/**
	 * Gets the values in the order of their keys.
	 *
	 * @return A new vector of the values.
	 */
	public synchronized Vector getValueOrder() {
		Vector values = new Vector(keyOrder.size());
		// A key in the order but no longer in the table adds a null value.
		for(Object key : keyOrder) values.addElement(get(key));
		return values;
	}

	/**
	 * Gets the values in the order of their keys, as {@link #getValueOrder()} does.
	 *
	 * @return A new vector of the values.
	 */
	public Vector orderedValues() {
		return getValueOrder();
	}

}
