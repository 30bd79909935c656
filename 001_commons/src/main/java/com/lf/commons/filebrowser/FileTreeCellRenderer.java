package com.lf.commons.filebrowser;

import java.awt.Component;
import java.beans.Beans;
import java.io.File;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * On a filebrowser this cell renderer renders the tree nodes and is able to remove
 * tree nodes that do not exist anymore.
 */
public class FileTreeCellRenderer extends DefaultTreeCellRenderer {

    private FileBrowserPanel browser = null;

    /**
     * Constructor which just throws an exception if the active mode is not
     * the design mode. Make sure to use the other constructor at runtime.
     *
     * @throws InstantiationException Thrown if active mode is runtime and not designtime.
     */
    public FileTreeCellRenderer() throws InstantiationException {
        // As with FileActionHandler, the no-argument constructor is only for design-time tools.
        // Here browser stays null, which this class never reads.
        super();
        if(!Beans.isDesignTime())
            throw new InstantiationException("Do not use this constructor!");
    }


    /**
     * Standard constructor which takes a file browser panel as parameter.
     *
     * @param browser A file browser panel.
     */
    public FileTreeCellRenderer(FileBrowserPanel browser) {
        this.browser = browser;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        Object userObject = node.getUserObject();
        // Nodes whose user object is not a File keep the default rendering from the superclass.
        if (userObject instanceof File) {
            File userFile = (File) userObject;
            if (userFile.exists()) {
                // Name and icon come from the platform file system view. The same icon serves as
                // the disabled icon so that disabled nodes still show one.
                FileSystemView view = FileSystemView.getFileSystemView();
                setText(view.getSystemDisplayName(userFile));
                setIcon(view.getSystemIcon(userFile));
                setDisabledIcon(view.getSystemIcon(userFile));
            } else {
                // An empty path is left in place rather than removed; it may be a root or a
                // placeholder node. Removal is deferred because changing the model inside
                // rendering would disturb the tree while it paints.
                if (userFile.toString().length() > 0) {
                    // remove non existent node later on the event dispatch thread
                    SwingUtilities.invokeLater(new RemoveNodeTask(this, node, tree));
                }
            }
        }
        return this;
    }
}
