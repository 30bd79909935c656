package com.lf.commons.params;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Helpers for value maps: copying, serializing and normalizing keys.
 */
public final class ValueMapUtils {

	private ValueMapUtils() {
	}

	/**
	 * Copies all entries of one map into another.
	 *
	 * @param from The source.
	 * @param to The target.
	 */
	public static void copy(Parameters from, Parameters to) {
		// Resolves to set(String, String). The entries hold no null values, so this overwrites and
		// never removes; keys only in the target are kept.
		from.entries().forEach(to::set);
	}

	/**
	 * Serializes a map in its stored format.
	 *
	 * @param p The map.
	 * @return The bytes.
	 */
	public static byte[] toBytes(Parameters p) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// A ByteArrayOutputStream does not fail on write; any IOException is rethrown
			// unchecked so callers need not catch it.
			p.store(out);
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		} /* end of try-catch */
		return out.toByteArray();
	}

	/**
	 * Serializes properties in their stored format.
	 *
	 * @param p The properties.
	 * @param comments The header comment or null.
	 * @return The bytes.
	 */
	public static byte[] propertiesToBytes(Properties p, String comments) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			p.store(out, comments);
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		} /* end of try-catch */
		return out.toByteArray();
	}

	/**
	 * Gives a key prefix that ends with exactly one separator dot.
	 *
	 * @param p The map the prefix is used with; not read.
	 * @param prefix The prefix or null.
	 * @return The prefix ending with a dot, or an empty string for an empty prefix.
	 */
	public static String normalize(Parameters p, String prefix) {
		if(prefix == null || prefix.length() == 0) return "";
		// "view" gives "view." and "view." stays as it is.
		return prefix.endsWith(".") ? prefix : prefix + '.';
	}

}
