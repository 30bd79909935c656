package com.lf.commons.table;

import java.awt.Color;

/**
 * This is the base interface for table views/viewers.
 */
public interface TableView {

	/**
	 * Sets the row filter of the view
	 * 
	 * @param filter The filter
	 */
	void setRowFilter(RowFilter filter);

	/**
	 * Sets the foreground color of the values the view matches
	 * 
	 * @param color The new color to use
	 */
	void setMatchForeground(Color color);

	/**
	 * Sets the background color of the values the view matches
	 * 
	 * @param color The new color to use
	 */
	void setMatchBackground(Color color);

	/**
	 * Sets how the view matches: 1 finds the pattern in a value, 2 matches the whole value to it
	 * as a regular expression
	 * 
	 * @param mode The match mode
	 */
	void setMatchMode(int mode);

	/**
	 * Sets whether or not the view matches regardless of case
	 * 
	 * @param ignoreCase TRUE if case is ignored, FALSE if not
	 */
	void setIgnoreCase(boolean ignoreCase);

	/**
	 * Sets whether or not the view matches any word of the pattern instead of the whole pattern
	 * 
	 * @param multiValue TRUE if on, FALSE if off
	 */
	void setMultiValue(boolean multiValue);

	/**
	 * Sets whether or not the view matches its own pattern while no row filter is active
	 * 
	 * @param useOwnFilter TRUE if so, FALSE if not
	 */
	void setUseOwnFilter(boolean useOwnFilter);

	/**
	 * Sets the pattern that the view matches
	 * 
	 * @param pattern The pattern
	 */
	void setPattern(String pattern);

	/**
	 * Returns whether or not this view will accept the
	 * provided data
	 * 
	 * @param data The object
	 * 
	 * @return boolean True if this view accepts the data and
	 * false to ignore it.
	 */
	boolean accepts(Object data);
}
