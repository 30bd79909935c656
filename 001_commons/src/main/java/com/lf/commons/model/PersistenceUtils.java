package com.lf.commons.model;

import com.lf.commons.params.Parameters;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;

/**
 * Keeps the state of Swing controls in {@link Parameters}, each under the key
 * {@code prefix:key}: the selection of a button or a combo box, the text of a text field, the
 * column widths of a table, and of any other container the state of the controls it holds.
 */
public final class PersistenceUtils {

	private PersistenceUtils() {
	}

	private static String key(String prefix, String key) {
		// A null or empty prefix gives the bare key, so both address the same entries; prefix
		// "win" and key "tab" give "win:tab".
		return prefix == null || prefix.length() == 0 ? key : prefix + ':' + key;
	}

	/**
	 * Restores whether a button is selected, if the parameters hold it.
	 *
	 * @param prefix The prefix of the key.
	 * @param state The parameters.
	 * @param button The button.
	 * @param key The key of the button.
	 */
	public static void loadSelection(String prefix, Parameters state, AbstractButton button, String key) {
		String k = key(prefix, key);
		// The check comes first because getBoolean throws NoSuchElementException for an absent
		// key; without a stored value the button keeps its current selection.
		if(state.containsKey(k)) button.setSelected(state.getBoolean(k));
	}

	/**
	 * Keeps whether a button is selected.
	 *
	 * @param prefix The prefix of the key.
	 * @param state The parameters.
	 * @param button The button.
	 * @param key The key of the button.
	 */
	public static void saveSelection(String prefix, Parameters state, AbstractButton button, String key) {
		state.setBoolean(key(prefix, key), button.isSelected());
	}

	/**
	 * Restores the selected entry of a combo box, if the parameters hold one it has.
	 *
	 * @param prefix The prefix of the key.
	 * @param state The parameters.
	 * @param box The combo box.
	 * @param key The key of the box.
	 */
	public static void loadSelection(String prefix, Parameters state, JComboBox<?> box, String key) {
		// -1 stands for an absent or non-numeric value. An index outside the box's current items
		// is skipped, and so is the -1 saved when nothing was selected.
		int i = state.getInt(key(prefix, key), -1);
		if(i >= 0 && i < box.getItemCount()) box.setSelectedIndex(i);
	}

	/**
	 * Keeps the index of the selected entry of a combo box.
	 *
	 * @param prefix The prefix of the key.
	 * @param state The parameters.
	 * @param box The combo box.
	 * @param key The key of the box.
	 */
	public static void saveSelection(String prefix, Parameters state, JComboBox<?> box, String key) {
		state.setInt(key(prefix, key), box.getSelectedIndex());
	}

	/**
	 * Restores the state of a control, or of the controls a container holds.
	 *
	 * @param prefix The prefix of the key.
	 * @param state The parameters.
	 * @param c The control.
	 * @param key The key of the control; those of a container's controls add their position.
	 */
	public static void load(String prefix, Parameters state, Component c, String key) {
		String k = key(prefix, key);
		// Branch order matters: buttons, combo boxes, text components and tables are all
		// Containers. They must be matched before the Container branch, or their inner parts would
		// be walked instead.
		if(c instanceof AbstractButton) {
			loadSelection(prefix, state, (AbstractButton) c, key);
		} else if(c instanceof JComboBox) {
			loadSelection(prefix, state, (JComboBox<?>) c, key);
		} else if(c instanceof JTextComponent) {
			if(state.containsKey(k)) ((JTextComponent) c).setText(state.getString(k));
		} else if(c instanceof JTable) {
			String widths = state.getString(k);
			TableColumnModel m = ((JTable) c).getColumnModel();
			if(widths == null) return;
			// The widths are stored as comma-separated text such as "120,80,200". Values beyond
			// the column count are ignored, missing ones leave columns as they are, and a
			// non-number throws NumberFormatException.
			String[] w = widths.split(",");
			for(int i = 0 ; i < w.length && i < m.getColumnCount() ; i++)
				m.getColumn(i).setPreferredWidth(Integer.parseInt(w[i]));
		} else if(c instanceof Container) {
			// A child's key is its parent's key plus its position, e.g. "panel:0" or "panel:0:2",
			// so adding or reordering children shifts the keys of those after them. The prefix is
			// passed on unchanged and applied only once, at each leaf.
			Component[] children = ((Container) c).getComponents();
			for(int i = 0 ; i < children.length ; i++)
				load(prefix, state, children[i], key + ':' + i);
		} /* end of if-else block */
	}

	/**
	 * Keeps the state of a control, or of the controls a container holds.
	 *
	 * @param prefix The prefix of the key.
	 * @param state The parameters.
	 * @param c The control.
	 * @param key The key of the control; those of a container's controls add their position.
	 */
	public static void save(String prefix, Parameters state, Component c, String key) {
		String k = key(prefix, key);
		if(c instanceof AbstractButton) {
			saveSelection(prefix, state, (AbstractButton) c, key);
		} else if(c instanceof JComboBox) {
			saveSelection(prefix, state, (JComboBox<?>) c, key);
		} else if(c instanceof JTextComponent) {
			state.setString(k, ((JTextComponent) c).getText());
		} else if(c instanceof JTable) {
			TableColumnModel m = ((JTable) c).getColumnModel();
			StringBuilder widths = new StringBuilder();
			// Writes the same comma-separated form that load splits; a table with no columns
			// stores an empty string.
			for(int i = 0 ; i < m.getColumnCount() ; i++)
				widths.append(i > 0 ? "," : "").append(m.getColumn(i).getPreferredWidth());
			state.setString(k, widths.toString());
		} else if(c instanceof Container) {
			Component[] children = ((Container) c).getComponents();
			for(int i = 0 ; i < children.length ; i++)
				save(prefix, state, children[i], key + ':' + i);
		} /* end of if-else block */
	}

	/**
	 * Restores the state of a control, as {@link #load(String, Parameters, Component, String)}
	 * does.
	 *
	 * @param prefix The prefix of the key.
	 * @param state The parameters.
	 * @param c The control.
	 * @param key The key of the control.
	 */
	public static void loadState(String prefix, Parameters state, Component c, String key) {
		load(prefix, state, c, key);
	}

	/**
	 * Keeps the state of a control, as {@link #save(String, Parameters, Component, String)} does.
	 *
	 * @param prefix The prefix of the key.
	 * @param state The parameters.
	 * @param c The control.
	 * @param key The key of the control.
	 */
	public static void saveState(String prefix, Parameters state, Component c, String key) {
		save(prefix, state, c, key);
	}

}
