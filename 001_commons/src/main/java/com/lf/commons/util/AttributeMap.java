package com.lf.commons.util;

import java.util.LinkedHashMap;

/**
 * Named attributes of an object, kept in the order they were added; null values are allowed.
 */
public class AttributeMap extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates an empty map.
	 *
	 * @param capacity The initial capacity.
	 */
	public AttributeMap(int capacity) {
		// Math.max keeps a negative capacity from making the LinkedHashMap constructor throw
		// IllegalArgumentException.
		super(Math.max(capacity, 1));
	}

}
