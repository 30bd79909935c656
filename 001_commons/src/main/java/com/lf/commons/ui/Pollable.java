package com.lf.commons.ui;

/**
 * Represents a tool that is polled for a count.
 */
public interface Pollable {

	/**
	 * Gets the current count.
	 * 
	 * @return The count, in integer format.
	 */
	public int getCount();

	/**
	 * Resets the current count.
	 */
	public void reset();

}
