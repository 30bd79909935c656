package com.lf.commons.ui.list;

import com.lf.commons.util.OrderedMap;

import java.util.Collections;

import javax.swing.AbstractListModel;

/**
 * The entries of a list, by their keys, in the order shown; entries can move up and down.
 */
public class EntryListModel extends AbstractListModel<ListEntry> {

	private static final long serialVersionUID = 1L;

	private final OrderedMap entries = new OrderedMap();

	/**
	 * Gets the entries by their keys, in the order shown.
	 *
	 * @return The entries (live).
	 */
	public OrderedMap getEntries() {
		// Changes made through this map fire no list events; call changed or the other methods to
		// update the list.
		return entries;
	}

	/**
	 * Adds an entry at the end.
	 *
	 * @param entry The entry.
	 */
	public void add(ListEntry entry) {
		entries.put(entry.getKey(), entry);
		// The new entry is the last, e.g. the third one gives the interval 2..2.
		fireIntervalAdded(this, getSize() - 1, getSize() - 1);
	}

	/**
	 * Tells the list that an entry has changed, e.g. its name.
	 *
	 * @param index The entry's position.
	 */
	public void changed(int index) {
		fireContentsChanged(this, index, index);
	}

	/**
	 * Moves an entry one place up; the first one stays.
	 *
	 * @param index The entry's position.
	 */
	public void moveUp(int index) {
		// Position 0 and positions out of range leave the order unchanged.
		if(index > 0 && index < getSize()) swap(index - 1, index);
	}

	/**
	 * Moves an entry one place down; the last one stays.
	 *
	 * @param index The entry's position.
	 */
	public void moveDown(int index) {
		// The last position and positions out of range leave the order unchanged.
		if(index >= 0 && index < getSize() - 1) swap(index, index + 1);
	}

	private void swap(int i, int j) {
		// Only the order of the keys changes; the map's entries stay, and getElementAt follows the
		// new order.
		Collections.swap(entries.getKeyOrder(), i, j);
		// One event covers both rows, as i and j are neighbours.
		fireContentsChanged(this, i, j);
	}

	@Override
	public int getSize() {
		return entries.size();
	}

	@Override
	public ListEntry getElementAt(int index) {
		return (ListEntry) entries.get(entries.getKeyOrder().elementAt(index));
	}

	/**
	 * Removes all entries.
	 */
	public void clear() {
		// The size is read before clearing, so that the removed interval can be reported; an empty
		// model fires nothing.
		int size = getSize();
		entries.clear();
		if(size > 0) fireIntervalRemoved(this, 0, size - 1);
	}

}
