package com.lf.commons.table;

/**
 * Basic interface that can be implemented to implement a row filter
 * for a table view.
 */
public interface RowFilter {
	/**
	 * Whether or not an object is being accepted by the filter
	 * 
	 * @param object The object to check
	 * 
	 * @return boolean TRUE if being accepted, FALSE if not
	 */
	boolean accepts(Object object);

	/**
	 * Flag that can be used by custom implementations to
	 * decide whether or not the filter is to be used.
	 * 
	 * @return boolean True if this filter is active, false
	 * otherwise.
	 */
	boolean isActive();
}
