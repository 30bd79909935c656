/*
 * Renders the source table's path column and size column; other columns keep the default text and
 * get only the selection or plain background. Column 1 shows a local File as its absolute path or
 * a VFS FileObject as its decoded friendly path, and picks an icon from whether the entry exists.
 * Rows whose value is in the owning SourcePanel's highlighted array are painted pink. Column 2
 * formats a Long byte count right-aligned, with the exact count in the tooltip.
 */
package com.lf.digester.source.ui;

import com.lf.commons.ui.IconCache;

import java.awt.Color;
import java.awt.Component;
import java.beans.Beans;
import java.io.File;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.vfs2.FileObject;

import com.lf.digester.core.AppContext;

/**
* Flash icon is shown for sources that do not exist or cannot be reached.
*/
public class FileCellRenderer
extends DefaultTableCellRenderer {

   public static final URL flashIconUrl = FileCellRenderer.class.getResource("/com/lf/digester/resource/flash_16.png");

   protected SourcePanel panel = null;

   /**
    * The no-argument constructor exists only for GUI builders at design time; at run time it
    * throws, so code must pass a SourcePanel.
    */
   public FileCellRenderer() throws InstantiationException { if (!Beans.isDesignTime()) throw new InstantiationException("Do not use this constructor!"); }
   public FileCellRenderer(final SourcePanel panel) { this.panel = panel; }

   @Override
   public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {

      super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);

      // One component is reused for every cell, so the background is reset on each call; otherwise
      // the pink of a highlighted row would carry into later cells.
      if (isSelected) setBackground(UIManager.getDefaults().getColor("Table.selectionBackground")); else setBackground(UIManager.getDefaults().getColor("Table.background"));

      if (column == 1) {

         if (value instanceof File) {
            final File f = (File) value;
            setText(f.getAbsolutePath());
            if (f.exists()) {
               setIcon(FileSystemView.getFileSystemView().getSystemIcon(f));
            } else {
               setIcon(IconCache.getInstance().getIcon(flashIconUrl.toString()));
            }
         } else if (value instanceof FileObject) {
            final FileObject fo = (FileObject) value;
            setText(com.lf.commons.connection.FileUtils.getDecodedFriendlyUri(fo,null));
            if (com.lf.commons.connection.FileUtils.exists(fo,false)) {
               Icon custom = null;
               // A per-entry icon is looked up only when the URLLocalData setting is true, and any
               // failure in that lookup falls back to the remote icon.
               if ((Boolean)com.lf.commons.core.Messages.get("URLLocalData",false)) try { custom = (Icon) com.lf.commons.io.FileIconInfo.getInstance().getInfo(fo).get(com.lf.commons.io.FileIconInfo.KEY_ICON); } catch (Exception ex) { }
               if (custom != null) setIcon(custom); else setIcon(IconCache.getInstance().getIcon(com.lf.digester.source.common.SourceIcons.REMOTE_ICON.toString()));
            } else {
               setIcon(IconCache.getInstance().getIcon(flashIconUrl.toString()));
            }
            // For VFS entries that can be reached, the icon in model column 4 replaces the one chosen above.
            if (com.lf.commons.connection.FileUtils.exists(fo,false)) setIcon((Icon) table.getModel().getValueAt(row,4));
         }

         setToolTipText(getText());
         setHorizontalAlignment(SwingConstants.LEFT);

         // The pink highlight replaces the selection background set above.
         if (panel != null && panel.highlighted != null && com.lf.commons.util.ArrayUtils.contains(value,panel.highlighted)) setBackground(Color.PINK);

      } else if (column == 2) {

         if (value != null) {

            // The size is right-aligned, so the trailing spaces keep the text off the cell's right
            // edge.
            setText(com.lf.commons.util.ArrayUtils.formatSize(((Long)value).longValue())+"   ");

            // The cell shows the short formatSize text, while the tooltip gives the full formatted
            // count followed by the localized bytes unit.
            final String clarification = com.lf.commons.util.ArrayUtils.formatNumber(((Long)value).longValue());
            final String unit = AppContext.getString(getClass(),"BYTES")+' ';
            final String tooltip = clarification+' '+unit;

            setToolTipText(tooltip);

         } else {
            // A null size shows the localized not-available text and clears any tooltip left over
            // from an earlier cell.
            setText(AppContext.getString(FileCellRenderer.class,"NOT_AVAILABLE"));
            setToolTipText(null);
         }
         // The icon is cleared because the shared component may still carry one from a path cell.
         setIcon(null);
         setHorizontalAlignment(SwingConstants.RIGHT);
      }

      return this;
   }
}
