/*
 * Keeps the page-size combo boxes of linked panels on the same selected index by copying a
 * selection made in one combo to every other panel's combo.
 */
package com.lf.commons.table;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * Listener that handles combo box synchronization
 */
final class ComboSyncListener implements ItemListener {
	final SearchableTablePanel[] controls;

	ComboSyncListener(SearchableTablePanel[] controls) {
		this.controls = controls;
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		// Only the SELECTED event of a change is acted on.
		if (event.getStateChange() == ItemEvent.DESELECTED)
			return;
		JComboBox combo = (JComboBox)event.getSource();
		for (int i = 0; i < controls.length; i++) {
			JComboBox currentCombo = controls[i].getNavigation().getPageSizeCombo();
			// The combo that fired the event is skipped.
			if (currentCombo != combo)
				currentCombo.setSelectedIndex(combo.getSelectedIndex());
		}
	}
}
