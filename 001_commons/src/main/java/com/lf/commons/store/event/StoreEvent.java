package com.lf.commons.store.event;

import java.util.EventObject;

/**
 * A change of a store; its source is the store.
 */
public class StoreEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates the event of a change.
	 *
	 * @param store The store that changes.
	 */
	public StoreEvent(Object store) {
		// EventObject throws IllegalArgumentException for a null source.
		super(store);
	}

}
