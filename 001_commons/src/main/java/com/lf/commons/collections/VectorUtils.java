package com.lf.commons.collections;

import java.util.Vector;

/**
 * Helpers for vectors.
 */
public final class VectorUtils {

	private VectorUtils() {
	}

	/**
	 * Copies the elements of a vector into an array, from its start.
	 *
	 * @param vector The vector.
	 * @param array The array; it must be at least as long as the vector.
	 */
	public static void copyInto(Vector<?> vector, Object[] array) {
		// Throws if the array is shorter than the vector; array slots after the vector's size keep
		// their values.
		vector.copyInto(array);
	}

}
