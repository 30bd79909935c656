/*
 * Draws all six DigestTablePanel columns with one reused label, choosing text, icon, tooltip and
 * alignment by column index. Source and target show file paths or friendly URIs with system or
 * document icons, size and duration show right-aligned text, the mode shows an arrow, and the
 * comment may carry a status icon. A missing file gets the flash icon in either file column,
 * except a missing local target, which borrows its row's source icon. Remote FileObject icons come
 * from FileIconInfo only when the URLLocalData message flag is true, and otherwise fall back to
 * the document icon.
 */
package com.lf.digester.check.ui;

import com.lf.commons.core.Messages;
import com.lf.commons.ui.IconCache;
import com.lf.commons.io.FileIconInfo;
import com.lf.commons.connection.FileUtils;
import com.lf.digester.core.AppContext;

import java.awt.Component;
import java.io.File;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.vfs2.FileObject;

/**
 * A table cell renderer, for tables using File and FileObject instances as values.
 */
public class FileTableCellRenderer extends DefaultTableCellRenderer {

   /**
    * Icon resources are looked up once as URLs; IconCache is queried with each URL's string form.
    */
   public final static URL DOCUMENT_ICON         =  FileTableCellRenderer.class.getResource("/com/lf/commons/resource/document_16.png");
   public final static URL GEAR_ICON             =  FileTableCellRenderer.class.getResource("/com/lf/digester/resource/gear_16.png");
   public final static URL INFORMATION_ICON      =  FileTableCellRenderer.class.getResource("/com/lf/digester/resource/information_16.png");
   public final static URL WARNING_ICON          =  FileTableCellRenderer.class.getResource("/com/lf/digester/resource/warning_16.png");
   public final static URL FLASH_ICON            =  FileTableCellRenderer.class.getResource("/com/lf/digester/resource/flash_16.png");
   public final static URL FOLDER_FORBIDDEN_ICON =  FileTableCellRenderer.class.getResource("/com/lf/digester/resource/folder_forbidden_16.png");
   public final static URL ARROW_DOWN_ICON       =  FileTableCellRenderer.class.getResource("/com/lf/digester/resource/arrow_down_green_16.png");
   public final static URL ARROW_UP_ICON         =  FileTableCellRenderer.class.getResource("/com/lf/digester/resource/arrow_up_red_16.png");

   @Override
   public Component getTableCellRendererComponent(
         JTable table, Object value,
         boolean isSelected, boolean hasFocus,
         int row, int column) {

      // The superclass sets colors, font and border for selection and focus. Every branch below
      // then sets icon and alignment, because the same label instance is returned for every cell
      // and would otherwise keep the previous cell's values.
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

      // Set text
      // .. source/target
      if (column == 0) {
         // Anything that is not a File is cast to FileObject, matching the two types DigestEntry
         // accepts.
         if (value instanceof File) {
            File file = (File) value;
            setText(file.getAbsolutePath());
            // Local files show the platform's system icon; a path that does not exist shows the
            // flash icon.
            if (file.exists())
               setIcon(FileSystemView.getFileSystemView().getSystemIcon(file));
            else
               setIcon(IconCache.getInstance().getImage(FLASH_ICON.toString()));
         } else {
            FileObject file = (FileObject) value;
            // Remote entries show a decoded friendly URI instead of the raw URI text.
            setText(FileUtils.getDecodedFriendlyUri(file, null));
            if (FileUtils.exists(file, false)) {
               Icon icon = null;
               // Per-file icons for remote files are fetched only when the URLLocalData message is
               // true, with false as the default; a failed lookup is swallowed and leaves the
               // document icon.
               if ((Boolean) Messages.get("URLLocalData", false))
                  try {
                     icon = (Icon) FileIconInfo.getInstance().getFileInfo(file).get(FileIconInfo.KEY_ICON);
                  } catch (Exception ee) {
                  }
               if (icon == null)
                  icon = IconCache.getInstance().getImage(DOCUMENT_ICON.toString());
               setIcon(icon);
            } else
               setIcon(IconCache.getInstance().getImage(FLASH_ICON.toString()));
         }
         // The tooltip repeats the full path so it stays readable when the column is narrower than
         // the text.
         setToolTipText(getText());
         setHorizontalAlignment(LEFT);
      }
      // .. size
      else if (column == 1) {
         setText(String.valueOf(value));
         setToolTipText(getText());
         setIcon(null);
         setHorizontalAlignment(RIGHT);
      }
      // .. duration
      else if (column == 2) {
         setText(String.valueOf(value));
         setToolTipText(getText());
         setIcon(null);
         setHorizontalAlignment(RIGHT);
      }
      // .. mode
      else if (column == 3) {
         // Unboxes the Integer that refreshRows stored: mode 0 gives the down arrow and 1 the up
         // arrow, each with a localized tooltip.
         int mode = (Integer) value;
         if (mode == DigestEntry.MODE_SOURCE_TARGET) {
            setIcon(IconCache.getInstance().getImage(ARROW_DOWN_ICON.toString()));
            setToolTipText(AppContext.getString(getClass(), "MODE_SOURCE_TARGET"));
         } else if (mode == DigestEntry.MODE_TARGET_SOURCE) {
            setIcon(IconCache.getInstance().getImage(ARROW_UP_ICON.toString()));
            setToolTipText(AppContext.getString(getClass(), "MODE_TARGET_SOURCE"));
         } else
            setIcon(null);
         // Text is cleared so the cell shows only the centered icon.
         setText(null);
         setHorizontalAlignment(CENTER);
      }
      // .. target
      else if (column == 4) {
         if (value instanceof File) {
            File file = (File) value;
            setText(file.getAbsolutePath());
            if (file.exists())
               setIcon(FileSystemView.getFileSystemView().getSystemIcon(file));
            else {
               // Missing target: show the source's icon instead
               Icon icon = null;
               // A missing local target borrows the icon of the source in column 0 of the same
               // model row; a missing local source leaves the icon null, which falls back to the
               // document icon.
               Object src = table.getModel().getValueAt(row, 0);
               if (src instanceof File) {
                  File srcFile = (File) src;
                  if (srcFile.exists())
                     icon = FileSystemView.getFileSystemView().getSystemIcon(srcFile);
               } else {
                  FileObject srcFile = (FileObject) src;
                  icon = null;
                  if ((Boolean) Messages.get("URLLocalData", false))
                     try {
                        icon = (Icon) FileIconInfo.getInstance().getFileInfo(srcFile).get(FileIconInfo.KEY_ICON);
                     } catch (Exception ee) {
                     }
                  if (icon == null)
                     icon = IconCache.getInstance().getImage(DOCUMENT_ICON.toString());
                  setIcon(icon);
               }
               // Final choice for a missing local target: the borrowed icon, or the document icon
               // when none was found.
               setIcon(icon != null ? icon : IconCache.getInstance().getImage(DOCUMENT_ICON.toString()));
            }
         } else {
            FileObject file = (FileObject) value;
            setText(FileUtils.getDecodedFriendlyUri(file, null));
            if (FileUtils.exists(file, false)) {
               Icon icon = null;
               if ((Boolean) Messages.get("URLLocalData", false))
                  try {
                     icon = (Icon) FileIconInfo.getInstance().getFileInfo(file).get(FileIconInfo.KEY_ICON);
                  } catch (Exception ee) {
                  }
               if (icon == null)
                  icon = IconCache.getInstance().getImage(DOCUMENT_ICON.toString());
               setIcon(icon);
            } else
               setIcon(IconCache.getInstance().getImage(FLASH_ICON.toString()));
         }
         setToolTipText(getText());
         setHorizontalAlignment(LEFT);
      }
      // .. comment
      else if (column == 5) {
         DigestEntry entry = (DigestEntry) value;
         String comment = entry.getComment();
         if (comment == null)
            comment = "";
         setText(comment);
         setIcon(null);
         // Status icons appear only beside non-blank text: a WARNING entry with the comment "  "
         // gets no icon and no tooltip. STATUS_DONE shows no icon even with text, as with the
         // "algorithm digest" comments from addDigest.
         if (comment.trim().length() > 0) {
            int status = entry.getStatus();
            if (status == DigestEntry.STATUS_NEW)
               setIcon(IconCache.getInstance().getImage(GEAR_ICON.toString()));
            else if (status == DigestEntry.STATUS_DONE)
               setIcon(null);
            else if (status == DigestEntry.STATUS_WARNING)
               setIcon(IconCache.getInstance().getImage(WARNING_ICON.toString()));
            else if (status == DigestEntry.STATUS_ERROR)
               setIcon(IconCache.getInstance().getImage(FLASH_ICON.toString()));
            else if (status == DigestEntry.STATUS_FORBIDDEN)
               setIcon(IconCache.getInstance().getImage(FOLDER_FORBIDDEN_ICON.toString()));
            // The full comment also serves as the tooltip when the text is wider than the column.
            setToolTipText(comment);
         } else
            setToolTipText(null);
         setHorizontalAlignment(LEFT);
      }

      return this;
   }

}
