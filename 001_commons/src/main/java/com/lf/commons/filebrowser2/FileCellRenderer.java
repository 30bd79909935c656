package com.lf.commons.filebrowser2;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.connection.VfsConnection;
import com.lf.commons.connection.FileUtils;
import com.lf.commons.core.Messages;
import com.lf.commons.io.FileIconInfo;
import com.lf.commons.ui.IconCache;
import com.lf.commons.ui.filebrowser.FileBrowserView;
import com.lf.commons.util.ArrayUtils;

/**
 * Renderer for the columns of the file table; the first column
 * shows the file name with a corresponding icon
 */
public class FileCellRenderer extends DefaultTableCellRenderer {
	/**
	 * Connection used to decode file names and paths; it may be null.
	 */
	protected VfsConnection connection = null;

	public FileCellRenderer() {
	}

	// sets the connection used to format file names and paths
	public void setConnection(VfsConnection connection) {
		this.connection = connection;
	}

	// set the cell value according to the column to which
	// the renderer is applied
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (column == 0) {
			// if this is the first column, display the document name
			// and add navigation icon
			FileObject file = (FileObject)value;

			// The panel's root entry is shown as " .." with a level-up tooltip and no icon.
			if (file.equals(FileBrowserPanel.rootFile)) {
				setText(" ..");
				setToolTipText(Messages.getString(FileBrowserView.class, "LEVEL_UP"));
				setIcon(null);
			}
			else {
				setText(FileUtils.getDecodedBaseName(file, connection));
				setToolTipText(getText());
				if (FileUtils.exists(file, false)) {
					Icon fileIcon = null;
					// System icons are used only when the URLLocalData property is true; otherwise
					// the generic icons below are used.
					if ((Boolean)Messages.getProperty("URLLocalData", Boolean.FALSE)) {
						if (FileUtils.isFolder(file, false)) {
							FileIconInfo iconCache = FileIconInfo.getInstance();
							// Every folder gets the system icon of one sample folder, not its own
							// icon.
							fileIcon = FileSystemView.getFileSystemView().getSystemIcon(iconCache.getSampleFolder());
						}
						else {
							// look up the icon in the cached file information
							try {
								FileIconInfo iconCache = FileIconInfo.getInstance();
								Hashtable properties;
								if (FileUtils.isFolder(file, false))
									properties = iconCache.getFileInfo(iconCache.getSampleFolder());
								else
									properties = iconCache.getFileInfo(file);
								// A failed cache lookup is ignored, and the generic icon below is
								// used instead.
								fileIcon = (Icon) properties.get(FileIconInfo.KEY_ICON);
							}
							catch (Exception ex) {
							}
						}
					}
					// Falls back to the generic folder or file icon whenever no system icon was
					// found.
					if (fileIcon == null) {
						if (FileUtils.isFolder(file, false)) fileIcon = IconCache.getInstance().getIcon(FileBrowserView.ICON_FOLDER.toString());
						else fileIcon = IconCache.getInstance().getIcon(FileBrowserView.ICON_FILE.toString());
					}
					setIcon(fileIcon);
				}
				else {
					// Entries that no longer exist show the missing icon.
					setIcon(IconCache.getInstance().getIcon(FileBrowserView.ICON_MISSING.toString()));
				}
			}

			setHorizontalAlignment(LEFT);
			super.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
		}
		// if this is the second column, show the path to the item
		else if (column == 1 && value instanceof FileObject) {
			setText(FileUtils.getDecodedPath((FileObject) value, connection));
			setToolTipText(getText());
			setIcon(null);
			setHorizontalAlignment(LEFT);
		}
		// the second and fourth columns show their values as text
		else if (column == 1 || column == 3) {
			if (value != null) setText(value.toString());
			else setText(null);
			
			setToolTipText(null);
			setIcon(null);
			setHorizontalAlignment(LEFT);
			super.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
		}
		else if (column == 2) {
			// The value must be a non-null Long; the trailing spaces keep the text away from the
			// right edge, and the tooltip gives the exact byte count.
			setText(ArrayUtils.formatSize(((Long)value).longValue()) + "   ");
			String bytes = ArrayUtils.formatBytes(((Long)value).longValue()); 
			String unit = Messages.getString(FileBrowserController.class, "BYTES") + ' ';
			setToolTipText(bytes + ' ' + unit);
			setIcon(null);
			setHorizontalAlignment(RIGHT);
			super.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));
		}
		else if (column == 4) {
			if (value != null) setText(value.toString());
			else setText(null);
			setToolTipText(getText());
			setIcon(null);
			setHorizontalAlignment(LEFT);
			super.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
		}
		// the sixth column gets no special rendering
		else if (column == 5) {
		}
		else {
			// The value must not be null here, or toString throws.
			System.out.println("Unknown column with value " + value.toString());
		}
		
		return this;
	}
}
