package com.lf.commons.table;

/**
 * Listens to a {@link PageNavigator}: it is told when the user moves to another page or
 * changes the page size.
 */
public interface NavigationListener {

	/**
	 * Handles a move of the pager.
	 *
	 * @param action {@link PageNavigator#TO_LOADED_PAGE}, {@link PageNavigator#TO_PAGE_SIZE},
	 *        {@link PageNavigator#TO_NEXT_PAGE} or {@link PageNavigator#TO_LAST_PAGE}.
	 */
	void handleAction(int action);

}
