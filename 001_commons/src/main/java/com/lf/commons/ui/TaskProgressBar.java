package com.lf.commons.ui;

import javax.swing.BoundedRangeModel;
import javax.swing.JProgressBar;

/**
 * The progress bar used in the task panel.  This progress bar is always
 * displayable.
 */
public class TaskProgressBar extends JProgressBar {

	/** Creates a default progress bar. */
	public TaskProgressBar() {
		super();
	}

	/**
	 * Creates a new progress bar with the stated model.
	 * 
	 * @param newModel The model for the new progress bar.
	 */	
	public TaskProgressBar(BoundedRangeModel newModel) {
		super(newModel);
	}

	/**
	 * Creates a new progress bar with the stated orientation.
	 * 
	 * @param newOrientation The orientation of the new progress bar.
	 */	
	public TaskProgressBar(int newOrientation) {
		super(newOrientation);
	}

	/**
	 * Creates a new progress bar, based on the minimum and maximum values.
	 * 
	 * @param newMin Minimum value for the new progress bar range.
	 * @param newMax Maximum value for the new progress bar range.
	 */	
	public TaskProgressBar(int newMin, int newMax) {
		super(newMin, newMax);
	}

	/**
	 * Creates a new progress bar, based on the orientation, minimum and maximum values.
	 * 
	 * @param newOrientation The new progress bar orientation.
	 * @param newMin Minimum value for the new progress bar range.
	 * @param newMax Maximum value for the new progress bar range.
	 */	
	public TaskProgressBar(int newOrientation, int newMin, int newMax) {
		super(newOrientation, newMin, newMax);
	}

	/**
	 * Returns true to indicate that this component is displayable.
	 * 
	 * @return The method returns true, always.
	 */
	public boolean isDisplayable() {
		return true;
	}

}
