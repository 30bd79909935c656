package com.lf.commons.table;

/**
 * Listens to a {@link MaxFilesNotifier}: it is told when the user moves to another page or
 * changes the page size.
 */
public interface MenuPopulator {

	/**
	 * Handles a move of the pager.
	 *
	 * @param action {@link MaxFilesNotifier#TO_LOADED_PAGE}, {@link MaxFilesNotifier#TO_PAGE_SIZE},
	 *        {@link MaxFilesNotifier#TO_NEXT_PAGE} or {@link MaxFilesNotifier#TO_LAST_PAGE}.
	 */
	void handleAction(int action);

}
