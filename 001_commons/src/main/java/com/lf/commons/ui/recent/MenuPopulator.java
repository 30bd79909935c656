/*
 * Rebuilds the window's recent-files menu from window.recentFiles while holding the menu's lock.
 * Each key is a VFS FileObject or a java.io.File and becomes a numbered item with a shortened path
 * label and an icon. Its action command encodes the key's position and its stored integer value,
 * which RecentItemListener parses back. The menu ends with a separator and the shared clear item.
 * It is disabled when there are no entries, and left empty when there are none or maxRecentFiles
 * is zero or less.
 */
package com.lf.commons.ui.recent;

import com.lf.commons.connection.FileUtils;
import com.lf.commons.core.Messages;
import com.lf.commons.io.FileIconInfo;
import com.lf.commons.ui.IconCache;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.filechooser.FileSystemView;

import org.apache.commons.vfs2.FileObject;

class MenuPopulator implements Runnable {
    
    final EditorWindow window;

    MenuPopulator(EditorWindow window) {
        this.window = window;
    }

    public void run() {
        
        synchronized (window.recentMenu) {
    
            window.recentMenu.removeAll();
    
            boolean enabled = (window.recentFiles != null && !window.recentFiles.isEmpty());
            window.recentMenu.setEnabled(enabled);
            if (window.maxRecentFiles <= 0 || !enabled) return;
    
            // get systemIcons, v will contain FileObjects or Files
            FileSystemView fsv = FileSystemView.getFileSystemView();
            Vector v = window.recentFiles.getKeys();
            int length = window.recentFiles.size();
    
            // decide what icons to use 
            Object object = null;
            JMenuItem menuItem = null;
            String absPath = null;
            Icon icon = null;
            for (int i = 0; i < length; i++) {
                object = v.elementAt(i);
                icon = null;
                if (object instanceof FileObject) {
                    FileObject fo = (FileObject) object;
                    absPath = FileUtils.getPath(fo, null);
                    // Example: a 200-character path keeps its last 150 characters behind an
                    // ellipsis, giving a 153-character label.
                    if (absPath.length() > 150) 
                        absPath = "..." + absPath.substring(absPath.length() - 150);
                    
                    // Remote objects look for a cached icon only when the URLLocalData property is
                    // true, and roots read the metadata of the icon info's root. If the property
                    // is off, or the lookup fails or holds no icon, the missing-file icon below is
                    // used.
                    if (FileUtils.isRemote(fo, false)) {
                        boolean cache = (Boolean) Messages.getProperty(
                                "URLLocalData", new Boolean(false));
                        if (cache) {
                            try {
                                FileIconInfo mc = 
                                    FileIconInfo.getInstance();
                                Hashtable ht = FileUtils.isRoot(fo, false) ? 
                                    mc.getMetadata(mc.getRoot()) : mc.getMetadata(fo);
                                icon = (Icon) ht.get(FileIconInfo.KEY_ICON);
                            }
                            catch (Exception ex) {
                            }
                        }
                    }
                    if (icon == null) {
                        icon = IconCache.getInstance().
                            getIcon(window.icons.missingFile.toString());
                    }
                }
                else {
                    File file = (File) object;
                    absPath = file.getAbsolutePath();
                    if (absPath.length() > 150) 
                        absPath = "..." + absPath.substring(absPath.length() - 150);
                    // Local files that no longer exist get the missing-file icon instead of a
                    // system icon.
                    if (file.exists()){
                        icon = fsv.getSystemIcon(file);
                    }
                    else {
                        icon = IconCache.getInstance().
                            getIcon(window.icons.missingFile.toString());                    
                    }
                }
                
                menuItem = new JMenuItem((i + 1) + ": " + absPath, icon);
                // Example: the third key with stored value 2 gets the label prefix "3: " and the
                // command "2_2". The index in the command is zero-based and the label number is
                // one-based.
                menuItem.setActionCommand(String.valueOf(i) + '_' + 
                        String.valueOf(((Integer) window.recentFiles.get(object)).intValue()));
                menuItem.addActionListener(window.recentItemListener);
                window.recentMenu.add(menuItem);
            }
            window.recentMenu.addSeparator();
            window.recentMenu.add(window.clearRecentItem);
        }
    }
}
