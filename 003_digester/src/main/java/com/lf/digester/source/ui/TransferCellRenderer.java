/*
 * Draws the transfer table's cells by looking up each view column's id in the SearchableTablePanel
 * given at construction. SOURCE and TARGET show a path with an icon: the system icon for an
 * existing local file, or, for a remote FileObject, a remote icon when the URLLocalData flag is
 * set, falling back to the document icon. MODE shows only an arrow icon with a tooltip, and SIZE
 * shows right-aligned text. One label is reused for every cell, so each branch sets its own icon
 * and alignment. Any exception is printed, and the label is returned as far as it got.
 */
package com.lf.digester.source.ui;

import com.lf.commons.core.Messages;
import com.lf.commons.io.FileIconInfo;
import com.lf.commons.table.SearchableTablePanel;
import com.lf.commons.ui.IconCache;
import com.lf.commons.connection.FileUtils;
import com.lf.digester.core.AppContext;
import com.lf.digester.check.ui.DigestEntry;
import com.lf.digester.check.ui.FileTableCellRenderer;

import java.awt.Component;
import java.beans.Beans;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.vfs2.FileObject;

/**
 * Renders the cells of the transfer table.
 * 
 */
public class TransferCellRenderer extends DefaultTableCellRenderer {

    /**
     * Used only to map a view column index to its id, so it must be the panel whose columns this
     * renderer draws.
     */
    protected SearchableTablePanel model = null;

    /**
     * Constructor
     */
    public TransferCellRenderer() throws InstantiationException {
        // Outside design time, only the constructor taking a SearchableTablePanel may be used, because
        // column ids are read from that table.
        if (!Beans.isDesignTime()) {
            // Outside design tools this constructor always throws, which keeps model from being
            // null at render time.
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * @param tableModel table whose column ids are used
     */
    public TransferCellRenderer(SearchableTablePanel tableModel) {
        super();
        this.model = tableModel;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object,
     * boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
        // The super call applies selection colours and sets the text to the value's string, but it
        // leaves the previous cell's icon in place.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        try {
            // The key is looked up by visible column, so columns the user has reordered still get
            // the right rendering.
            String columnID = model.getVisibleColumnKey(column);
            if (columnID == null) {
                // no change
            } else if (columnID.equals("SOURCE")) {
                // Any non-File value is cast to FileObject; another type throws and is caught
                // below.
                if (value instanceof File) {
                    File file = (File) value;

                    // title
                    setText(file.getAbsolutePath());

                    // A local file that no longer exists gets the flash icon, because the system
                    // icon needs an existing file.
                    if (file.exists()) {
                        // icon
                        setIcon(FileSystemView.getFileSystemView().getSystemIcon(file));
                    } else {
                        IconCache iconsRegistry = IconCache.getInstance();
                        setIcon(iconsRegistry.getIcon(FileTableCellRenderer.FLASH_ICON.toString()));
                    }
                } else {
                    FileObject remote = (FileObject) value;

                    // title
                    setText(FileUtils.getDecodedPath(remote, null));

                    if (FileUtils.isFile(remote, false)) {
                        Icon fileIcon = null;
                        // The URLLocalData message flag defaults to false; only when it is true is
                        // an icon fetched from the remote file system, and a failed fetch leaves
                        // null.
                        if (((Boolean) Messages.get("URLLocalData", Boolean.valueOf(false))).booleanValue()) {
                            try {
                                // get icon from distant fs
                                fileIcon = (Icon) FileIconInfo.getInstance().getInfo(remote).get(FileIconInfo.KEY_ICON);
                            } catch (Exception ex) {
                            }
                        }
                        // Without a remote icon the document icon is used, so a remote file never
                        // shows blank.
                        if (fileIcon == null) {
                            // icon
                            IconCache iconsRegistry = IconCache.getInstance();
                            fileIcon = iconsRegistry.getIcon(FileTableCellRenderer.DOCUMENT_ICON.toString());
                        }

                        // icon
                        setIcon(fileIcon);
                    } else {
                        IconCache iconsRegistry = IconCache.getInstance();
                        setIcon(iconsRegistry.getIcon(FileTableCellRenderer.DOCUMENT_ICON.toString()));
                    }
                }

                // The tooltip repeats the full path, which the 400-pixel column may cut off.
                setToolTipText(getText());
                setHorizontalAlignment(SwingConstants.LEFT);
            } else if (columnID.equals("SIZE")) {
                // Size cells are already formatted strings; a cell left null prints as "null"
                // through String.valueOf.
                setText(String.valueOf(value));

                setToolTipText(getText());
                // The icon is cleared here because the shared label may still hold one from a
                // SOURCE cell.
                setIcon(null);
                setHorizontalAlignment(SwingConstants.RIGHT);
            } else if (columnID.equals("MODE")) {
                // The value must be an Integer; for example, MODE_SOURCE_TARGET gives the down
                // arrow and MODE_TARGET_SOURCE the up arrow.
                int modeValue = ((Integer) value).intValue();

                if (modeValue == DigestEntry.MODE_SOURCE_TARGET) {
                    IconCache iconsRegistry = IconCache.getInstance();
                    setIcon(iconsRegistry.getIcon(FileTableCellRenderer.ARROW_DOWN_ICON.toString()));

                    String tooltip = AppContext.getString(getClass(), "MODE_SOURCE_TARGET");
                    setToolTipText(tooltip);
                } else if (modeValue == DigestEntry.MODE_TARGET_SOURCE) {
                    IconCache iconsRegistry = IconCache.getInstance();
                    setIcon(iconsRegistry.getIcon(FileTableCellRenderer.ARROW_UP_ICON.toString()));

                    String tooltip = AppContext.getString(getClass(), "MODE_TARGET_SOURCE");
                    setToolTipText(tooltip);
                } else {
                    setIcon(null);
                }

                // Mode cells carry no text, so only the centred icon and its tooltip show.
                setText(null);
                setHorizontalAlignment(SwingConstants.CENTER);
            } else if (columnID.equals("TARGET")) {
                if (value instanceof File) {
                    File file = (File) value;

                    // title
                    setText(file.getAbsolutePath());

                    if (file.exists()) {
                        // icon
                        setIcon(FileSystemView.getFileSystemView().getSystemIcon(file));
                    } else {
                        Icon fileIcon = null;

                        // For a missing local target, the row's source is read from model column 0
                        // and its path replaces the target text. For example, a missing target
                        // with an existing local source shows the source path and that source's
                        // system icon.
                        Object source = table.getModel().getValueAt(row, 0);
                        if (source instanceof File) {
                            File srcFile = (File) source;
                            setText(srcFile.getAbsolutePath());
                            if (srcFile.exists()) {
                                fileIcon = FileSystemView.getFileSystemView().getSystemIcon(srcFile);
                            }
                        } else if (source instanceof FileObject) {
                            FileObject remote = (FileObject) source;
                            setText(FileUtils.getDecodedPath(remote, null));
                            // A remote source that is a file may yield a remote icon; otherwise
                            // the document icon is set, and the fallback below sets it again.
                            if (FileUtils.isFile(remote, false)) {
                                if (((Boolean) Messages.get("URLLocalData", Boolean.valueOf(false))).booleanValue()) {
                                    try {
                                        // get icon from distant fs
                                        fileIcon = (Icon) FileIconInfo.getInstance().getInfo(remote).get(FileIconInfo.KEY_ICON);
                                    } catch (Exception ex) {
                                    }
                                }
                            } else {
                                IconCache iconsRegistry = IconCache.getInstance();
                                setIcon(iconsRegistry.getIcon(FileTableCellRenderer.DOCUMENT_ICON.toString()));
                            }

                        }
                        // Whatever the source's type, a missing icon falls back to the document
                        // icon before setIcon.
                        if (fileIcon == null) {
                            // icon
                            IconCache iconsRegistry = IconCache.getInstance();
                            fileIcon = iconsRegistry.getIcon(FileTableCellRenderer.DOCUMENT_ICON.toString());
                        }

                        // icon
                        setIcon(fileIcon);
                    }
                } else {
                    // Remote targets are drawn the same way as remote sources in the SOURCE
                    // branch.
                    FileObject remote = (FileObject) value;

                    // title
                    setText(FileUtils.getDecodedPath(remote, null));

                    if (FileUtils.isFile(remote, false)) {
                        Icon fileIcon = null;
                        if (((Boolean) Messages.get("URLLocalData", Boolean.valueOf(false))).booleanValue()) {
                            try {
                                // get icon from distant fs
                                fileIcon = (Icon) FileIconInfo.getInstance().getInfo(remote).get(FileIconInfo.KEY_ICON);
                            } catch (Exception ex) {
                            }
                        }
                        if (fileIcon == null) {
                            // icon
                            IconCache iconsRegistry = IconCache.getInstance();
                            fileIcon = iconsRegistry.getIcon(FileTableCellRenderer.DOCUMENT_ICON.toString());
                        }

                        // icon
                        setIcon(fileIcon);
                    } else {
                        IconCache iconsRegistry = IconCache.getInstance();
                        setIcon(iconsRegistry.getIcon(FileTableCellRenderer.DOCUMENT_ICON.toString()));
                    }
                }

                // Tooltip and alignment match the SOURCE column, so both path columns read the
                // same way.
                setToolTipText(getText());
                setHorizontalAlignment(SwingConstants.LEFT);
            }
        } catch (Exception e) {
            // A failed cell is not rethrown, so one bad value cannot stop the table from painting;
            // the cell shows whatever was set before the failure.
            e.printStackTrace();
        }

        // The same label is returned for every cell, which is why each branch overwrites its icon
        // and alignment.
        return this;
    }

}
