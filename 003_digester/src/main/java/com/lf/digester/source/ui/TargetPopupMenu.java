package com.lf.digester.source.ui;

import com.lf.digester.core.AppContext;
import com.lf.digester.source.config.ConfigNode;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The popup menu of the list of the targets: its items carry the key of the target clicked as
 * their action command. It also reads the record that a sync keeps in the program's settings
 * under its title (see {@link ConfigNode}).
 */
class TargetPopupMenu extends JPopupMenu {

	private static final long serialVersionUID = 1L;

	/**
	 * The order of ITEMS must match the order of the menu items, since show pairs getComponent(i)
	 * with ITEMS[i].
	 */
	private static final String[] ITEMS = { "ITEM_FLIP", "ITEM_THIS", "ITEM_ALL", "ITEM_RENAME", "ITEM_ADD", "ITEM_MOVE_UP", "ITEM_MOVE_DOWN" };

	/**
	 * Creates the menu.
	 *
	 * @param listener The listener of its items.
	 */
	TargetPopupMenu(final ActionListener listener) {
		for(String key : ITEMS) {
			JMenuItem item = new JMenuItem(AppContext.getString(SyncPanel.class, key));
			item.addActionListener(listener);
			add(item);
		} /* end of for loop */
	}

	/**
	 * Shows the menu for a target; the items that act on one are enabled only with a target.
	 *
	 * @param invoker The component the menu is shown on.
	 * @param x The horizontal position.
	 * @param y The vertical position.
	 * @param key The key of the target, or null when none was clicked.
	 */
	void show(final Component invoker, final int x, final int y, final String key) {
		for(int i = 0 ; i < ITEMS.length ; i++) {
			JMenuItem item = (JMenuItem) getComponent(i);
			// Every item carries the clicked target's key as its command, null when none was
			// clicked.
			item.setActionCommand(key);
			// Only "ITEM_ALL" and "ITEM_ADD" stay enabled without a target.
			item.setEnabled(key != null || ITEMS[i].equals("ITEM_ALL") || ITEMS[i].equals("ITEM_ADD"));
		} /* end of for loop */
		show(invoker, x, y);
	}

	/**
	 * A new node is read from the stored settings on each call, so it reflects what the last sync
	 * stored there under that title.
	 */
	private static ConfigNode getNode(final String title) {
		return new ConfigNode(AppContext.getInstance().getRegistry().getStoredSettings(), title);
	}

	/**
	 * Gets the step the last run of a sync reached.
	 *
	 * @param title The title of the sync.
	 * @return The step, or null.
	 */
	String getSyncState(final String title) {
		return getNode(title).getState();
	}

	/**
	 * Tells if the last run of a sync synced up.
	 *
	 * @param title The title of the sync.
	 * @return True if it synced up.
	 */
	boolean isSyncUp(final String title) {
		return getNode(title).isSyncUp();
	}

	/**
	 * Gets the settings kept for a sync that override those of the sync view.
	 *
	 * @param title The title of the sync.
	 * @return The settings.
	 */
	Hashtable getSyncOptions(final String title) {
		return getNode(title).getOptions();
	}

	/**
	 * Gets the patterns of file names kept for a sync that it leaves out.
	 *
	 * @param title The title of the sync.
	 * @return The patterns, by the names of the filters.
	 */
	Hashtable getSyncFilters(final String title) {
		return getNode(title).getFilters();
	}

}
