package com.lf.commons.i.b;

import com.lf.commons.ui.combo.ComboItem;

/**
 * An entry of a {@link FileComboBox}: its data is the directory and its depth,
 * {@code {FileObject, Integer}}.
 */
class DirectoryItem extends ComboItem {

	/**
	 * data must be the {directory, depth} pair, since getData hands it back unchanged.
	 */
	DirectoryItem(Object data, String label) {
		super(data, label);
	}

	/**
	 * Gets the directory and its depth.
	 *
	 * @return The data, as {@link #getValue()}.
	 */
	Object getData() {
		return getValue();
	}

}
