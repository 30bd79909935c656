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
	 * Sets the page size of the data in the view
	 * 
	 * @param rows The number of rows per page
	 */
	void setPageSize(int rows);

	/**
	 * Sets whether or not the data in the view will be auto-loaded
	 * 
	 * @param auto TRUE if auto-load on, FALSE if off
	 */
	void setAutoLoad(boolean auto);

	/**
	 * Sets whether or not status text for the view is to be shown
	 * 
	 * @param show TRUE if on, FALSE if off
	 */
	void setShowStatus(boolean show);

	/**
	 * Set whether or not the rows in this view can be selected
	 * 
	 * @param selectable TRUE if so, FALSE if not
	 */
	void setSelectable(boolean selectable);

	/**
	 * Sets the status text to display to the user
	 * 
	 * @param text The status text
	 */
	void setStatusText(String text);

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
