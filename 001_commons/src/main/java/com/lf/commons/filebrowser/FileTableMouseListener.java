package com.lf.commons.filebrowser;

import com.lf.commons.ui.AlignmentUtils;
import com.lf.commons.ui.StatusBar;
import com.lf.commons.util.ArrayUtils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A custom mouse listener for the file table of the file browser panel.
 * <br>This mouse listener listens for mouse pressed events. If the event is
 * a double click event the associated file is opened or it moves one
 * directory up, if the associated file represents the placeholder entry
 * of the parent directory.
 * <br>On a directory file the action would be to select the
 * directory in the directory tree.
 */
class FileTableMouseListener extends MouseAdapter {

    final FileBrowserPanel browser;

    /**
     * The constructor takes a file browser panel as parameter.
     *
     * @param browser The file browser panel.
     */
    FileTableMouseListener(FileBrowserPanel browser) {
        super();
        this.browser = browser;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Only double clicks act. The selection is read from the table, not from the event
        // position, so a double click with nothing selected does nothing.
        if (e.getClickCount() == 2) {
            int selectedRow = browser.table.getSelectedRow();
            if (selectedRow == -1) return;
            try {
                File selectedFile = (File) browser.table.getValueAt(selectedRow, 0);
                // The placeholder row stands for the parent directory and moves the tree one level
                // up.
                if (selectedFile.equals(FileBrowserPanel.placeholderFile)) {
                    browser.actions.selectParentNode();
                } else {
                    TreePath[] paths = browser.tree.getSelectionPaths();
                    // Directory navigation and opening both need exactly one tree selection; with
                    // none or several, a double click does nothing.
                    if (paths != null && paths.length == 1) {
                        if (selectedFile.isDirectory()) {
                            DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[0].getLastPathComponent();
                            browser.tree.expandPath(paths[0]);
                            browser.tree.makeVisible(paths[0]);
                            // The directory is found among the children of the selected tree node
                            // by File equality. If it is not there, nothing is selected.
                            Enumeration children = node.children();
                            while (children.hasMoreElements()) {
                                DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();
                                File childFile = (File) child.getUserObject();
                                if (childFile.equals(selectedFile)) {
                                    browser.tree.makeVisible(new TreePath(child.getPath()));
                                    browser.tree.setSelectionPath(new TreePath(child.getPath()));
                                    break;
                                }
                            }
                        } else if (selectedFile.isFile()) {
                            File[] files = new File[]{selectedFile};
                            // files opened by a provider are not passed on to the next ones
                            for (FileActionProvider fileActionProvider : (Vector<FileActionProvider>) browser.actionProviders) {
                                File[] openedFiles = fileActionProvider.openFiles(files);
                                File[] remainingFiles = new File[0];
                                for (File file : files) {
                                    if (!ArrayUtils.contains(file, openedFiles))
                                        remainingFiles = (File[]) ArrayUtils.append(remainingFiles, file);
                                }
                                files = remainingFiles;
                            }
                            // Files that no provider opened go to AlignmentUtils.openFile as a
                            // last resort.
                            for (File file : files) {
                            	StatusBar statusBar = browser.getViewContext().getStatusBar();
                                AlignmentUtils.openFile(file, browser, statusBar);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Clearing is posted later and runs even after an exception, so the row does not stay
            // selected after the double click.
            SwingUtilities.invokeLater(new ClearSelectionTask(this));
        }
    }
}
