/*
 * Handles clicks on the recent-files menu. The clear item empties window.recentFiles and rebuilds
 * the menu. Other items carry an index_provider command written by MenuPopulator: the index picks
 * the key from recentFiles, and the provider code picks the operation. Code 1 opens, 2 edits and 3
 * creates, passing the single file to each of the window's FileActionProviders in turn until one
 * returns exactly one result. Any other code shows an ERROR_REOPEN status message that names the
 * path.
 */
package com.lf.commons.ui.recent;

import com.lf.commons.connection.FileUtils;
import com.lf.commons.core.Messages;
import com.lf.commons.filebrowser.FileActionProvider;
import com.lf.commons.ui.status.StatusType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenuItem;

import org.apache.commons.vfs2.FileObject;

class RecentItemListener implements ActionListener {
    
    final EditorWindow window;

    RecentItemListener(EditorWindow window) {
        this.window = window;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            FileObject fo = null;
            File f = null;
            JMenuItem source = (JMenuItem) e.getSource();
    
            // clear recent files
            if (source == window.clearRecentItem) {
                window.recentFiles.clear();
                window.updateRecentMenu();
                return;
            }
    
            Vector v = window.recentFiles.getKeys();
            String actionCommand = source.getActionCommand();
            String[] parts = actionCommand.split("_");
    
            // Example: the command "4_2" gives index 4, the fifth key, and provider 2, the edit
            // path. The index only matches while recentFiles keeps the order it had when the menu
            // was built.
            int index = Integer.parseInt(parts[0]);
            int provider = Integer.parseInt(parts[1]);
    
            Object obj = v.elementAt(index);
    
            boolean accessed = true;
            if (obj instanceof FileObject) {
                fo = (FileObject) obj;
    
                // try to open the file
                FileObject[] files = new FileObject[] { fo };
                // Providers are tried in iteration order. One that returns a one-element array
                // stops the loop, while an empty or longer array lets the next provider try.
                if (provider == 1) {
                    for (Iterator it = window.fileActionProviders.iterator(); it.hasNext();) {
                        FileActionProvider p = (FileActionProvider) it.next();
                        FileObject[] result = p.openObjects(files);
                        if (result.length == 1) {
                            break;
                        }
                    }
                }
                else if (provider == 2) {
                    for (Iterator it = window.fileActionProviders.iterator(); it.hasNext();) {
                        FileActionProvider p = (FileActionProvider) it.next();
                        FileObject[] result = p.editObjects(files);
                        if (result.length == 1) {
                            break;
                        }
                    }
                }
                else if (provider == 3) {
                    for (Iterator it = window.fileActionProviders.iterator(); it.hasNext();) {
                        FileActionProvider p = (FileActionProvider) it.next();
                        FileObject[] result = p.createObjects(files);
                        if (result.length == 1) {
                            break;
                        }
                    }
                }
                else {
                    // accessed stays true for the three known codes even if no provider took the
                    // file, so only an unknown code keeps the editor from being shown.
                    accessed = false;
                    String absPath = FileUtils.getPath(fo, null);
                    String text = Messages.format(EditorWindow.class, "ERROR_REOPEN", 
                            new String[] { "(%file%)" }, new String[] { absPath });
                    window.getViewContext().getStatusBar().showMessage(
                            text, StatusType.ERROR, 15000);
                }
            }
            else {
                f = (File) obj;
                
                // try to open the file
                File[] files = new File[] { f };
                if (provider == 1) {
                    for (Iterator it = window.fileActionProviders.iterator(); it.hasNext();) {
                        FileActionProvider p = (FileActionProvider) it.next();
                        File[] result = p.openFiles(files);
                        if (result.length == 1) {
                            break;
                        }
                    }
                }
                else if (provider == 2) {
                    for (Iterator it = window.fileActionProviders.iterator(); it.hasNext();) {
                        FileActionProvider p = (FileActionProvider) it.next();
                        File[] result = p.editFiles(files);
                        if (result.length == 1) {
                            break;
                        }
                    }
                }
                else if (provider == 3) {
                    for (Iterator it = window.fileActionProviders.iterator(); it.hasNext();) {
                        FileActionProvider p = (FileActionProvider) it.next();
                        File[] result = p.createFiles(files);
                        if (result.length == 1) {
                            break;
                        }
                    }
                }
                else {
                    accessed = false;
                    // escape Windows slashes
                    String path = f.getAbsolutePath().replaceAll("([\\\\])", "\\\\\\\\");
                    String text = Messages.format(EditorWindow.class, "ERROR_REOPEN", 
                            new String[] { "(%file%)" }, new String[] { path });
                    window.getViewContext().getStatusBar().showMessage(
                            text, StatusType.ERROR, 15000);
                }
            }
            // show editor
            if (accessed && !window.isShowing() && window.isAutoShow()) {
                window.getViewContext().showView(window);
            }
        }
        catch (Exception re) {
            re.printStackTrace();
        }
    }
}
