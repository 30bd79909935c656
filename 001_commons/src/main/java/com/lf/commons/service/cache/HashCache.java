package com.lf.commons.service.cache;

import com.lf.commons.service.Service;
import com.lf.commons.store.event.StoreEntry;
import com.lf.commons.store.event.StoreEvent;
import com.lf.commons.store.event.StoreListener;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A window's store of digests already calculated, by a key that names the file's content (e.g.
 * its address, size and time of change and the algorithm), so that unchanged files are not read
 * again. Its listeners hear of each digest added.
 */
public class HashCache implements Service {

	/**
	 * Hashtable takes no null key or digest. put then throws NullPointerException after the
	 * listeners have already heard beforeChange.
	 */
	private final Hashtable<String, String> digests = new Hashtable<>();
	private final Vector<StoreListener> listeners = new Vector<>();

	/**
	 * Gets a digest.
	 *
	 * @param key The key.
	 * @return The digest, or null if not known.
	 */
	public String get(String key) {
		return digests.get(key);
	}

	/**
	 * Keeps a digest; the listeners hear of it.
	 *
	 * @param key The key.
	 * @param digest The digest.
	 */
	public void put(String key, String digest) {
		StoreEvent event = new StoreEvent(this);
		StoreEntry entry = new StoreEntry(key, digest);
		// Listeners are called over a copy, so one may add or remove listeners during its call.
		for(StoreListener l : new Vector<>(listeners)) l.beforeChange(event, key, entry);
		// Only a new key counts as added. Replacing a digest gives only the before and after
		// calls.
		boolean added = digests.put(key, digest) == null;
		for(StoreListener l : new Vector<>(listeners)) {
			if(added) l.entryAdded(entry);
			l.afterChange(event, key, entry);
		} /* end of for loop */
	}

	/**
	 * Adds a listener.
	 *
	 * @param listener The listener.
	 */
	public void addStoreListener(StoreListener listener) {
		listeners.add(listener);
	}

	/**
	 * Removes a listener.
	 *
	 * @param listener The listener.
	 */
	public void removeStoreListener(StoreListener listener) {
		listeners.remove(listener);
	}

}
