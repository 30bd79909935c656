package com.lf.commons.table;

import java.awt.Component;

/**
 * This is the base interface that can be used to implement
 * a filter for a component (see {@link FieldDescriptor}).
 * 
 * @see #accepts
 */
public interface ComponentFilter {
	/**
	 * Checks if a given component is being accepted.
	 * 
	 * @param comp The component to check
	 * @return boolean TRUE if being accepted, FALSE if not
	 */
	boolean accepts(Component comp);
}
