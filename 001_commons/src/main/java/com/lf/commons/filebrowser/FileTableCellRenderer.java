/*
 * Draws each cell of the file browser's table, choosing text, tooltip, icon, alignment and border
 * by column. Column 0 holds a File, column 2 a Long byte count, and columns 1, 3 and 4 are shown
 * as text. The row whose File equals the browser's placeholder file is drawn as a " .." level-up
 * entry. Column 5 keeps the default look from the superclass, and any other column index is
 * reported on standard output.
 */
package com.lf.commons.filebrowser;

import java.awt.Component;
import java.io.File;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.DefaultTableCellRenderer;

import com.lf.commons.core.Messages;
import com.lf.commons.util.ArrayUtils;

/** Render the value for a cell in the file table. */
public class FileTableCellRenderer
	extends DefaultTableCellRenderer {
	/**
	 * Resolved once from the classpath; Class.getResource gives null when the resource is not
	 * there.
	 */
	public static final URL FLASH_ICON_URL =
		FileTableCellRenderer.class.getResource(
			"/com/lf/commons/resource/flash_16.png");

	/** Render the value in the specified cell. */
	@Override
	public Component getTableCellRendererComponent(
		JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row,
		int column) {
		// The superclass call sets colours, font and a default text for the cell; the branches
		// below then override text, icon and alignment for this column.
		super.getTableCellRendererComponent(
			table,
			value,
			isSelected,
			hasFocus,
			row,
			column);
		if (column == 0) 
		{
			final File file=(File)value;
			final FileSystemView fileSystemView=FileSystemView.getFileSystemView();
			// The placeholder file fills row 0 when the listed directory has a parent, so that row
			// reads " .." with a level-up tooltip and no icon.
			if (file.equals(FileBrowserPanel.placeholderFile)) {
				setText(" ..");
				setToolTipText(Messages.getString(FileTableCellRenderer.class,"LEVEL_UP"));
				setIcon(null);
			}
			else 
			{
				// Other files get the platform's display name and icon, and the name also serves
				// as the tooltip so a truncated name can still be read.
				setText(fileSystemView.getSystemDisplayName(file));
				setToolTipText(getText());
				setIcon(fileSystemView.getSystemIcon(file));
			}
			setHorizontalAlignment(LEFT);
			super.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
			setHorizontalAlignment(LEFT);
		}
		else if (column == 1) 
		{
			setText(String.valueOf(value));
			setToolTipText(getText());
			setIcon(null);
			setHorizontalAlignment(LEFT);
		}
		else if (column == 3) {
			setText(value.toString());
			setToolTipText(getText());
			setIcon(null);
			setHorizontalAlignment(LEFT);
			super.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
		}
		else if (column == 2) {
			// Column 2 must hold a Long byte count. The trailing spaces keep the right-aligned
			// size clear of the edge.
			setText(ArrayUtils.formatSize(((Long) value).longValue()) + "   ");
			
			// The tooltip pairs a full byte count with the localized bytes label, while the cell
			// itself shows the shorter size.
			final String description=ArrayUtils.formatBytes(((Long) value).longValue());
			final String bytesLabel=Messages.getString(getClass(),"BYTES")+' ';
			setToolTipText(description+' '+bytesLabel);
			
			setIcon(null);
			setHorizontalAlignment(SwingConstants.RIGHT);
			super.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));
		}
		else if (column == 4) {
			setText(value.toString());
			setToolTipText(getText());
			setIcon(null);
			setHorizontalAlignment(LEFT);
			super.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
		}
		else if (column != 5) 
		{
			// Column 5 falls through here without any change, keeping the text the superclass set.
			System.out.println("Unknown column with value " + value.toString());
		}
		return this;
	}
}
