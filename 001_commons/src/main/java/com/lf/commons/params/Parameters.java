package com.lf.commons.params;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.TreeMap;

/**
 * A map of named values kept as text, in the order they were set, with the attributes of its file
 * format (comment, compression, sorting, ordered, secure); it is stored and loaded in the format of
 * {@link Properties}. Nested maps are kept under a key prefix.
 */
public class Parameters {

	/** Sorting: the keys are written in the order they were set. */
	public static final int SORTING_NONE = 0;
	/** Sorting: the keys are written in ascending order. */
	public static final int SORTING_ASCENDING = 1;

	/**
	 * Insertion order is kept, and setting a key that already exists leaves it in its first place.
	 */
	private final Map<String, String> values = new LinkedHashMap<>();
	private String comment = null;
	private String compression = "none";
	private int sorting = SORTING_NONE;
	private boolean secure = false;
	private boolean valid = true;

	/**
	 * Creates an empty map.
	 */
	public Parameters() {
	}

	/**
	 * Gets a value as text.
	 *
	 * @param key The key.
	 * @return The value or null.
	 */
	public synchronized String getString(String key) {
		return values.get(key);
	}

	/**
	 * Gets a value converted to a type (String, Boolean, Integer, Long, Double or Parameters for a
	 * nested map).
	 *
	 * @param key The key, or the prefix of a nested map.
	 * @param type The type.
	 * @param def The value given when the key is absent or the text cannot be converted.
	 * @return The value.
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T> T get(String key, Class<T> type, T def) {
		// A nested map is looked up by prefix before any exact key, so an entry stored under the
		// prefix itself is never returned for this type.
		if(type == Parameters.class) {
			Parameters nested = getNested(key);
			return nested != null ? (T) nested : def;
		} /* end of if */
		String s = values.get(key);
		if(s == null) return def;
		try {
			// Boolean.valueOf gives false for any text but "true" in any case, so it never fails.
			// Numbers are trimmed first.
			if(type == String.class || type == Object.class) return (T) s;
			if(type == Boolean.class) return (T) Boolean.valueOf(s);
			if(type == Integer.class) return (T) Integer.valueOf(s.trim());
			if(type == Long.class) return (T) Long.valueOf(s.trim());
			if(type == Double.class) return (T) Double.valueOf(s.trim());
		} catch(NumberFormatException e) {
			return def;
		} /* end of try-catch */
		// This is reached only when the key is present; for an absent key any type returns def.
		throw new IllegalArgumentException("Unsupported type " + type.getName());
	}

	/**
	 * Gets a value converted to a type.
	 *
	 * @param key The key.
	 * @param type The type.
	 * @return The value or null.
	 */
	public <T> T getValue(String key, Class<T> type) {
		return get(key, type, null);
	}

	/**
	 * Gets a value converted to a type.
	 *
	 * @param key The key.
	 * @param type The type.
	 * @param def The value given when the key is absent.
	 * @return The value.
	 */
	public <T> T getValue(String key, Class<T> type, T def) {
		return get(key, type, def);
	}

	/**
	 * Gets a flag.
	 *
	 * @param key The key.
	 * @return The flag.
	 * @throws NoSuchElementException if the key is absent.
	 */
	public synchronized boolean getBoolean(String key) {
		String s = values.get(key);
		if(s == null) throw new NoSuchElementException(key);
		return Boolean.parseBoolean(s.trim());
	}

	/**
	 * Gets a flag.
	 *
	 * @param key The key.
	 * @param def The flag given when the key is absent.
	 * @return The flag.
	 */
	public boolean getBoolean(String key, boolean def) {
		// Goes through get, so unlike getBoolean(String) it never throws for an absent key.
		return get(key, Boolean.class, def);
	}

	/**
	 * Gets a number.
	 *
	 * @param key The key.
	 * @return The number.
	 * @throws NoSuchElementException if the key is absent.
	 * @throws NumberFormatException if the value is no number.
	 */
	public synchronized int getInt(String key) {
		String s = values.get(key);
		if(s == null) throw new NoSuchElementException(key);
		// Trimmed, so " 42 " reads as 42.
		return Integer.parseInt(s.trim());
	}

	/**
	 * Gets a number.
	 *
	 * @param key The key.
	 * @param def The number given when the key is absent or no number.
	 * @return The number.
	 */
	public int getInt(String key, int def) {
		return get(key, Integer.class, def);
	}

	/**
	 * Sets a value; null removes the key.
	 *
	 * @param key The key.
	 * @param value The value.
	 */
	public synchronized void set(String key, String value) {
		if(value == null) values.remove(key);
		else values.put(key, value);
	}

	/**
	 * Sets a number.
	 *
	 * @param key The key.
	 * @param value The number.
	 */
	public void set(String key, int value) {
		set(key, String.valueOf(value));
	}

	/**
	 * Sets a flag.
	 *
	 * @param key The key.
	 * @param value The flag.
	 */
	public void set(String key, boolean value) {
		set(key, String.valueOf(value));
	}

	/**
	 * Sets a nested map: its keys are stored behind the given prefix, replacing those there before.
	 *
	 * @param prefix The prefix.
	 * @param nested The nested map; null removes it.
	 */
	public synchronized void set(String prefix, Parameters nested) {
		// Every key starting with the prefix goes, even when nested is null. An empty prefix
		// clears the whole map, and prefix "ab" also removes "abc".
		values.keySet().removeIf(k -> k.startsWith(prefix));
		if(nested != null)
			for(Map.Entry<String, String> e : nested.entries().entrySet())
				values.put(prefix + e.getKey(), e.getValue());
	}

	/**
	 * Sets a value.
	 *
	 * @param key The key.
	 * @param value The value; null removes the key.
	 */
	public void setString(String key, String value) {
		set(key, value);
	}

	/**
	 * Sets a value.
	 *
	 * @param key The key.
	 * @param value The value; null removes the key.
	 */
	public void setValue(String key, String value) {
		set(key, value);
	}

	/**
	 * Sets a flag.
	 *
	 * @param key The key.
	 * @param value The flag.
	 */
	public void setBoolean(String key, boolean value) {
		set(key, value);
	}

	/**
	 * Sets a number.
	 *
	 * @param key The key.
	 * @param value The number.
	 */
	public void setInt(String key, int value) {
		set(key, value);
	}

	/**
	 * Removes a key.
	 *
	 * @param key The key.
	 * @return The value it had, or null.
	 */
	public synchronized String remove(String key) {
		return values.remove(key);
	}

	/**
	 * Tells if a key is present.
	 *
	 * @param key The key.
	 * @return True if present.
	 */
	public synchronized boolean containsKey(String key) {
		return values.containsKey(key);
	}

	/**
	 * Gets the keys in their order.
	 *
	 * @return A copy of the keys.
	 */
	public synchronized List<String> keys() {
		return new ArrayList<>(values.keySet());
	}

	/**
	 * Gets all entries in their order.
	 *
	 * @return A copy of the entries.
	 */
	public synchronized Map<String, String> entries() {
		return new LinkedHashMap<>(values);
	}

	/**
	 * Removes all entries.
	 */
	public synchronized void clear() {
		values.clear();
	}

	/**
	 * Tells if the last load succeeded; a new map is valid.
	 *
	 * @return True if valid.
	 */
	public boolean isValid() {
		return valid;
	}

	private synchronized Parameters getNested(String prefix) {
		Parameters p = null;
		for(Map.Entry<String, String> e : values.entrySet()) {
			if(e.getKey().startsWith(prefix)) {
				if(p == null) p = new Parameters();
				// The prefix is cut off: with prefix "win." the key "win.width" becomes "width".
				// The nested map gets default attributes, not this map's comment or sorting.
				p.values.put(e.getKey().substring(prefix.length()), e.getValue());
			} /* end of if */
		} /* end of for loop */
		return p;
	}

	/**
	 * Loads entries in the format of {@link Properties} and adds them to this map, in the order
	 * they stand; the map is invalid afterwards if reading fails.
	 *
	 * @param in The stream; it is not closed.
	 * @throws IOException if reading fails.
	 */
	public void load(InputStream in) throws IOException {
		final Map<String, String> read = new LinkedHashMap<>();
		// Each entry is recorded as Properties reads it, so the file's order survives; Properties
		// itself is a hash table.
		Properties p = new Properties() {
			private static final long serialVersionUID = 1L;
			@Override
			public synchronized Object put(Object k, Object v) {
				read.put((String) k, (String) v);
				return super.put(k, v);
			}
		};
		try {
			p.load(in);
			valid = true;
		} catch(IOException | IllegalArgumentException e) {
			valid = false;
			throw e instanceof IOException ? (IOException) e : new IOException(e);
		} /* end of try-catch */
		// Entries are added only after the whole stream was read, so a failing load leaves the
		// entries unchanged. Keys read overwrite existing ones, and other keys are kept.
		synchronized(this) {
			values.putAll(read);
		} /* end of synchronized block */
	}

	/**
	 * Stores the entries in the format of {@link Properties}, with the comment as header and the
	 * keys in their order, or sorted if so set.
	 *
	 * @param out The stream; it is flushed, not closed.
	 * @throws IOException if writing fails.
	 */
	public void store(OutputStream out) throws IOException {
		// TreeMap sorts keys by String order, so upper case comes before lower case ("B" before
		// "a").
		final Map<String, String> copy = sorting == SORTING_ASCENDING ? new TreeMap<>(entries()) : entries();
		Properties p = new Properties() {
			private static final long serialVersionUID = 1L;
			@Override
			public java.util.Set<Map.Entry<Object, Object>> entrySet() {
				Map<Object, Object> m = new LinkedHashMap<>(copy);
				return Collections.unmodifiableMap(m).entrySet();
			}
		};
		// The values are put as well, so methods other than entrySet also see them.
		p.putAll(copy);
		// Properties.store also writes a date line, so two stores of the same map differ in bytes.
		// A null comment writes no comment line.
		p.store(out, comment);
		out.flush();
	}

	/**
	 * Gets the comment written at the top of a stored map.
	 *
	 * @return The comment or null.
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * Sets the comment written at the top of a stored map.
	 *
	 * @param comment The comment or null.
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Gets the compression of the stored format.
	 *
	 * @return "none": stored maps are plain text.
	 */
	public String getCompression() {
		return compression;
	}

	/**
	 * Gets the order in which keys are stored.
	 *
	 * @return {@link #SORTING_NONE} or {@link #SORTING_ASCENDING}.
	 */
	public int getSorting() {
		return sorting;
	}

	/**
	 * Sets the order in which keys are stored.
	 *
	 * @param sorting {@link #SORTING_NONE} or {@link #SORTING_ASCENDING}.
	 */
	public void setSorting(int sorting) {
		this.sorting = sorting;
	}

	/**
	 * Tells if stored keys keep the order in which they were set.
	 *
	 * @return True unless sorted.
	 */
	public boolean isOrdered() {
		return sorting == SORTING_NONE;
	}

	/**
	 * Tells if the stored values are protected.
	 *
	 * @return False: values are stored as plain text.
	 */
	public boolean isSecure() {
		return secure;
	}

	/**
	 * Gets the character encoding of the stored format.
	 *
	 * @return "ISO-8859-1", the encoding of the {@link Properties} format.
	 */
	public String getEncoding() {
		return "ISO-8859-1";
	}

	@Override
	public String toString() {
		return entries().toString();
	}

	/**
	 * Sets a value given as an object, by its text.
	 *
	 * @param key The key.
	 * @param value The value; null removes the key.
	 */
	public void setValue(String key, Object value) {
		set(key, value != null ? String.valueOf(value) : null);
	}

}
