/*
 * Finds the first table row whose first cell's text equals the label. It optionally selects that
 * single row and scrolls the table until the cell is visible. With no match it does nothing.
 */
package com.lf.commons.filebrowser2;

import java.awt.Rectangle;

class ScrollToRowTask implements Runnable
{

	final String label;

	final boolean select;
	
	final FileBrowserPanel panel;

	/**
	 * Create a new instance of a ScrollToRowTask.
	 */

	ScrollToRowTask(FileBrowserPanel panel, String label, boolean select)
	{
		super();

		this.panel = panel;
		this.label = label;
		this.select = select;
	}

	@Override
	public void run()
	{
		// Rows after the first match are never examined.
		for (int j = 0; j < panel.rowData.length; j++)
			if (panel.rowData[j][0].toString().equals(label))
			{
				if (select)
					panel.tableFiles.getSelectionModel().setSelectionInterval(j, j);

				Rectangle bounds = panel.tableFiles.getCellRect(j, 0, true);

				panel.tableFiles.scrollRectToVisible(bounds);
				break;
			}
	}

}
