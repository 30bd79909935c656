package com.lf.commons.store.event;

/**
 * Listens to the changes of a store: before and after an entry at a path changes, and when
 * entries are added, removed, loaded or saved.
 */
public interface StoreListener {

	/**
	 * Called before an entry changes.
	 *
	 * @param event The change.
	 * @param path The path (key) of the entry.
	 * @param entry The entry as it will be.
	 */
	void beforeChange(StoreEvent event, String path, StoreEntry entry);

	/**
	 * Called after an entry has changed.
	 *
	 * @param event The change.
	 * @param path The path (key) of the entry.
	 * @param entry The entry as it is now.
	 */
	void afterChange(StoreEvent event, String path, StoreEntry entry);

	/**
	 * Called when an entry was added.
	 *
	 * @param entry The entry.
	 */
	void entryAdded(StoreEntry entry);

	/**
	 * Called when an entry was removed.
	 *
	 * @param entry The entry.
	 */
	void entryRemoved(StoreEntry entry);

	/**
	 * Called when an entry was loaded.
	 *
	 * @param entry The entry.
	 */
	void entryLoaded(StoreEntry entry);

	/**
	 * Called when an entry was saved.
	 *
	 * @param entry The entry.
	 */
	void entrySaved(StoreEntry entry);

}
