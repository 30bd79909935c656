package com.lf.commons.ui.combo;

import com.lf.commons.connection.VfsConnection;

import java.util.List;

import javax.swing.JComboBox;

/**
 * Fills combo boxes.
 */
public final class ComboModels {

	private ComboModels() {
	}

	/**
	 * Fills a combo box with connections, each shown under its name; the connection with the id
	 * of the one selected before stays selected.
	 *
	 * @param combo The combo box, or null.
	 * @param connections The connections.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void populate(JComboBox combo, List connections) {
		if(combo == null) return;
		// The selection is read before the items are removed, because removing all items also
		// clears it.
		ComboItem selected = (ComboItem) combo.getSelectedItem();
		// Every item is taken to hold a VfsConnection; an item with another value fails this cast.
		String id = selected != null ? ((VfsConnection) selected.getValue()).getConnectionId("") : null;
		combo.removeAllItems();
		for(Object o : connections) {
			VfsConnection c = (VfsConnection) o;
			ComboItem item = new ComboItem(c, c.getConnectionName(c.getConnectionId("")));
			combo.addItem(item);
			// Only the entry with the same id as the old selection is reselected; with no old
			// selection, id is null and nothing matches.
			if(c.getConnectionId("").equals(id)) combo.setSelectedItem(item);
		} /* end of for loop */
	}

	/**
	 * Finds the entry of a combo box whose value is a key.
	 *
	 * @param combo The combo box of {@link ComboItem}s.
	 * @param key The key.
	 * @return The entry, or null if none has the key.
	 */
	public static ComboItem findItem(JComboBox<?> combo, Object key) {
		for(int i = 0 ; i < combo.getItemCount() ; i++) {
			ComboItem item = (ComboItem) combo.getItemAt(i);
			// Values compare by equals, and a null value matches only a null key; every item must
			// be a ComboItem or the cast fails.
			if(item.getValue() == null ? key == null : item.getValue().equals(key)) return item;
		} /* end of for loop */
		return null;
	}

}
