/*
 * A stub options unit whose only state is a public constraint and a count of refreshes. It is
 * default while the constraint is null, reset clears the constraint, refresh adds one to the
 * count, and getSettings returns the constraint. Loading and saving state or settings do nothing.
 * OptionsPanelTest sets the constraint directly and reads the counter to see what the panel's
 * actions did.
 */
package com.lf.commons.gui.options;

import com.lf.commons.model.ApplicationModel;
import com.lf.commons.params.Parameters;
import com.lf.commons.table.Constraint;
import com.lf.commons.ui.AlignmentDefinition;

import javax.swing.JLabel;

/**
 * An options unit for tests: its constraint is set by the test, and it counts its refreshes.
 */
public class ConstraintUnit extends OptionsUnit {

	/**
	 * Set by tests; null marks the unit as default.
	 */
	public Constraint constraint = null;
	/**
	 * Package-private so tests in this package can check that refreshing reached the unit.
	 */
	int refreshed = 0;

	public ConstraintUnit() {
		setContent(new JLabel("constraint"));
	}

	@Override
	public Parameters getValues() {
		return new Parameters();
	}

	@Override
	public void reset() {
		constraint = null;
	}

	@Override
	public boolean isDefault() {
		return constraint == null;
	}

	@Override
	public boolean canRefresh() {
		return true;
	}

	@Override
	public void refresh() {
		refreshed++;
	}

	@Override
	public AlignmentDefinition getAlignment() {
		return null;
	}

	@Override
	public boolean isStateValid() {
		return true;
	}

	@Override
	public Constraint getSettings() {
		return constraint;
	}

	@Override
	public void loadState(String prefix, Parameters state) {
	}

	@Override
	public void saveState(String prefix, Parameters state) {
	}

	@Override
	public void loadSettings(ApplicationModel model, String prefix) {
	}

	@Override
	public void saveSettings(ApplicationModel model, String prefix) {
	}

}
