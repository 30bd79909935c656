package com.lf.commons.i.b;

import com.lf.commons.core.Messages;
import com.lf.commons.ui.IconCache;
import com.lf.commons.ui.filebrowser.FileBrowserView;
import com.lf.commons.io.FileIconInfo;
import com.lf.commons.util.ArrayUtils;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.filechooser.FileSystemView;
import javax.swing.plaf.basic.BasicListUI;

import org.apache.commons.vfs2.FileObject;

/**
 * Renderer for use with a file/directory combo box.
 */
class DirectoryCellRenderer extends DefaultListCellRenderer {

	/**
	 * Held by the renderer but not read in this class.
	 */
	final FileComboBox owner;
	
	/**
	 * Constructor.
	 */
	DirectoryCellRenderer(FileComboBox owner) {

		this.owner = owner;
	}

	/**
	 * (non-Javadoc)
	 * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
	 */
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {

		try {
			
			// colors
			if (isSelected || hasFocus) {
				super.setBackground(list.getSelectionBackground());
				super.setForeground(list.getSelectionForeground());
			}
			else {
				super.setBackground(list.getBackground());
				super.setForeground(list.getForeground());
			}
			
			// get text and icon
			DirectoryItem userObject = (DirectoryItem)value;
			Object[] data = userObject != null ? (Object[])userObject.getData() : null;
			if (data == null) {
				super.setText(null);
				super.setIcon(null);
			}
			else {
				String directoryName = ((FileObject)data[0]).getName().getBaseName();
				// A root has an empty base name, shown as "/".
				super.setText(directoryName == null || directoryName.isEmpty() ? "/" : directoryName);
				super.setHorizontalAlignment(LEFT);
				
				ImageIcon icon = null;

				// the depth overlay is only drawn where the list UI has a paintCell method
				boolean renderOverlay = ArrayUtils.hasMethod(BasicListUI.class, "paintCell");

				// get actual local resource icon?
		    	boolean isLocal = ((Boolean)Messages.getValue("URLLocalData", false)).booleanValue();
				if (isLocal) {

					try {

						// try to get the local folder icon
						FileIconInfo localDataSource = FileIconInfo.getInstance();
						
						FileSystemView view = FileSystemView.getFileSystemView();
						// Every folder gets the icon of the local data root, not of its own
						// directory; a non-ImageIcon result throws and is ignored.
						icon = (ImageIcon)view.getSystemIcon(localDataSource.getRootFile());
					}
					catch (Exception ignore) {

						// bad luck, just keep the default icon
					}
				}

				// use custom icon? ;)
				if (icon == null) {
					icon = IconCache.getInstance().getIcon(FileBrowserView.ICON_FOLDER.toString());
				}
				
				// get index and icon
				if (renderOverlay) {
					int majorIndex = ((Integer)data[1]).intValue();
					// With the overlay on but no icon found, the previous icon stays, since this
					// component is reused for every cell.
					if (icon != null) {
						super.setIcon(IconOverlay.overlayIndex(icon, majorIndex, this));
					}
				}
				else {
					super.setIcon(icon);
				}
			}
		}
		catch (Exception e) {

			e.printStackTrace();
		}
		
		// finally
		return this;
	}
}
