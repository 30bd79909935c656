package com.lf.digester.check2;

import com.lf.commons.params.Parameters;
import com.lf.commons.crypto.CryptoSupport;
import com.lf.commons.gui.View;
import com.lf.commons.gui.ViewContext;
import com.lf.commons.gui.files.FileListPanel;
import com.lf.commons.filebrowser.FileActionProvider;
import com.lf.commons.gui.objects.ObjectListPanel;
import com.lf.commons.ui.StatusBar;
import com.lf.commons.task.Task;
import com.lf.commons.io.ClassLoaders;
import com.lf.digester.core.AppContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;

/**
 * Provides the menu item for checking digests using the {@link CheckTaskDialog}.
 * 
 */
public class CheckMenu implements FileActionProvider, ActionListener {
    
    /**
     * Saved reference to the {@link CheckOptions} that has the stored preferences.
     */
    private CheckOptions options = null;
    
    /** Saved reference to the user's chosen files */
    File[] selectedFiles = null;
    
    /** Saved reference to the user's chosen objects */
    FileObject[] selectedObjects = null;
    
    /**
     * Constructor for design tools only. Do not use this constructor.
     * @throws InstantiationException - when not in design time.
     */
    public CheckMenu()
        throws InstantiationException {
        
        // Design tools set the design-time flag before instantiating; at run time this constructor
        // always fails, so the options field can never stay null through normal use.
        if (Beans.isDesignTime() == false) {
            // Only design tools may create instances this way
            throw new InstantiationException ("Do not use this constructor!");
        }
    }
    
    /**
     * Constructor for normal use by the application.
     * @param options
     *          the holder of the user's specified options and user interface.
     */
    public CheckMenu(final CheckOptions options) {
        
        // Every other method dereferences options without a check, so a null is rejected here
        // rather than surfacing later as a NullPointerException.
        if (options == null) {
            throw new IllegalArgumentException ("Options window is required");
        }
        
        // Save other information
        this.options = options;
    }
    
    /**
     * Create the menu item for checking digests.
     * @param files
     *            the user's chosen files
     * @return an array with the menu items that should be added to the menu bar
     *         or the "Files" menu.
     */
    public JMenuItem[] createFileMenuItems(final File[] files) {

        // Save reference to the files, then create the menu items!
        this.selectedFiles = files;
        // Files and objects are mutually exclusive: CheckTask picks files whenever selectedFiles
        // is non-null, so the object selection must be cleared here.
        this.selectedObjects = null;
        
        // If the file array is empty, disable the action
        boolean enableAction = (files.length > 0);

        // If the file array contains a file that is not accepted
        // by the options, disable the action
        for (File file : files) {
            // A file passes if it is accepted either as a file or as a folder; a single rejected
            // entry disables the whole item, and the loop stops at the first one.
            if (options.isAcceptedFile(file, false) || options.isAcceptedFolder(file, false)) {
                // File is OK
                continue;
            }
            // The empty-array case was already set to false above, so this only turns a non-empty
            // selection off.
            enableAction = false;
            break;
        }

        // Create the menu item
        final String checkText =
            AppContext.getText(CheckMenu.class, "ITEM_CHECK"); //$NON-NLS-1$
        // The action command must stay "check"; CheckTask ignores any other command string.
        final JMenuItem item = new JMenuItem(checkText);
        item.setActionCommand("check");
        item.setEnabled(enableAction);
        // Every created item registers this menu as its listener, and the selection saved above is
        // what the action later works on, so a newer call to either create method replaces it.
        item.addActionListener(this);
        return new JMenuItem[] { item };
    }
    
    /**
     * No files have to be selected beforehand so this method
     * always returns an empty array.
     * 
     * @param files
     *            the user's chosen files
     * @return an empty array
     */
    public File[] openFiles(final File[] files) {
        // Always a fresh empty array, never null, so callers can iterate the result without
        // checking.
        return new File[0];
    }
    
    /**
     * No files have to be selected beforehand so this method
     * always returns an empty array.
     * 
     * @param files
     *            the user's chosen files
     * @return an empty array
     */
    public File[] editFiles(final File[] files) {
        return new File[0];
    }

    /**
     * No files have to be selected beforehand so this method
     * always returns an empty array.
     * 
     * @param files
     *            the user's chosen files
     * @return an empty array
     */
    public File[] createFiles(final File[] files) {
        return new File[0];
    }

    /**
     * Begin the check task but do it in the AWT event dispatch thread.
     * 
     * @param event
     *            the event containing the chosen command.
     */
    @Override
	public void actionPerformed(final ActionEvent event) {
        // The work is queued rather than run inline, so the menu has closed before the task looks
        // up views and starts.
        SwingUtilities.invokeLater(
                new CheckTask(this, event));
	}

    /**
     * Begin the check task for the given files.
     * 
     * @param files
     *            the files to check
     */
    final void checkFiles(final File[] files) {

        // The files are passed in by the caller instead of re-read, so the task runs on the
        // selection captured when the menu was built.
        final ViewContext registry = this.options.getWorkbench();
        View[] views = registry.findViews(FileListPanel.class);
        
        // Without a visible file list there is nowhere to report results, so the check silently
        // does nothing; an empty array would make the cast below fail.
        if (views.length == 0 || views[0].getComponent().isShowing() == false) {
            return;
        }
        // Only the first matching view is used when several are registered.
        final FileListPanel fileListPanel = (FileListPanel) views[0];
        
        // The status bar is optional; the task is created with null when none is registered.
        StatusBar status = null;
        views = registry.findViews(StatusBar.class);
        if (views.length >= 1) {
            status = (StatusBar) views[0];
        }
        
        // Filtering happens here as well as when the menu is enabled, because the saved selection
        // may include entries the current options reject.
        final File[] checkFiles = this.options.filterFiles(files);
        final ImageIcon icon = this.options.getIcon();
        final Parameters settings = this.options.getSettings();
        final AppContext core = AppContext.getInstance();
        final CryptoSupport crypto = core.getCrypto();
        // The file panel and file array are set and the object arguments are null; checkObjects
        // mirrors this with the roles reversed.
        final Task task = CheckTaskDialog.create(
                icon, 
                checkFiles, // Files
                settings,
                status, 
                fileListPanel, 
                true,
                false,
                null, // FileObjects
                ClassLoaders.getDefault(), 
                null,
                null,
                null,
                null,
                null,
                -1L,
                false,
                null,
                false,
                crypto);
        // "CheckTaskDialog" is the dialog key shared by every path that starts this task.
        registry.startTask(
                task, 
                icon, 
                "CheckTaskDialog", 
                null);
    }
    
    /**
     * Begin the check task for the given objects.
     * 
     * @param objects
     *            the objects to check
     */
    void checkObjects(final FileObject[] objects) {

        // Unlike checkFiles, this does not require the object list to be showing; it only needs to
        // exist.
        final ViewContext registry = this.options.getWorkbench();
        View[] views = registry.findViews(ObjectListPanel.class);
        
        // With no object list the check is dropped silently.
        if (views.length == 0) {
            return;
        }
        final ObjectListPanel objectListPanel = (ObjectListPanel) views[0];
        
        // The status bar is optional; null is passed on when none exists.
        StatusBar status = null;
        views = registry.findViews(StatusBar.class);
        if (views.length >= 1) {
            status = (StatusBar) views[0];
        }
        
        // Called with null when neither selection was saved, so filterObjects receives null in
        // that case.
        final FileObject[] checkObjects = this.options.filterObjects(objects);
        final ImageIcon icon = this.options.getIcon();
        final Parameters settings = this.options.getSettings();
        final AppContext core = AppContext.getInstance();
        final CryptoSupport crypto = core.getCrypto();
        // Mirror of checkFiles: the file arguments are null, and the objects and object list panel
        // fill their slots.
        final Task task = CheckTaskDialog.create(
                icon, 
                null, // Files
                settings,
                status, 
                null,
                true,
                false,
                checkObjects, // FileObjects
                ClassLoaders.getDefault(), 
                null,
                objectListPanel, // ObjectListPanel
                null,
                null,
                null,
                -1L,
                false,
                null,
                false,
                crypto);
        // Uses the same dialog key as the file path.
        registry.startTask(
                task, 
                icon, 
                "CheckTaskDialog", 
                null);
    }

    /**
     * No objects have to be selected beforehand so this method
     * always returns an empty array.
     * 
     * @param objects
     *            the user's chosen objects
     * @return an empty array
     */
    public FileObject[] openObjects(final FileObject[] objects) {
        // Always a fresh empty array, never null.
        return new FileObject[0];
    }
    
    /**
     * No objects have to be selected beforehand so this method
     * always returns an empty array.
     * 
     * @param objects
     *            the user's chosen objects
     * @return an empty array
     */
    public FileObject[] editObjects(final FileObject[] objects) {
        // Always a fresh empty array, never null.
        return new FileObject[0];
    }

    /**
     * No objects have to be selected beforehand so this method
     * always returns an empty array.
     * 
     * @param objects
     *            the user's chosen objects
     * @return an empty array
     */
    public FileObject[] createObjects(final FileObject[] objects) {
        // Always a fresh empty array, never null.
        return new FileObject[0];
    }

    /**
     * Create the menu item for checking digests.
     * @param objects
     *            the user's chosen objects
     * @return an array with the menu items that should be added to the menu bar
     * or the "Files" menu.
     */
    public JMenuItem[] createObjectMenuItems(final FileObject[] objects) {

        // Save reference to the objects, then create the menu items!
        this.selectedFiles = null;
        // Clearing selectedFiles just above makes CheckTask fall through to checkObjects.
        this.selectedObjects = objects;
        
        // If the objects array is empty, disable the action
        boolean enableAction = (objects.length > 0);

        // If the objects array contains an object that is not accepted
        // by the options, disable the action
        for (FileObject object : objects) {
            // Same rule as for files: each object must be accepted as a file or a folder, and the
            // first failure disables the item.
            if (options.isAcceptedFile(object, false) || options.isAcceptedFolder(object, false)) {
                // Object is OK
                continue;
            }
            // An empty array is already disabled by the length test above.
            enableAction = false;
            break;
        }

        // Create the menu item
        final String checkText =
            AppContext.getText(CheckMenu.class, "ITEM_CHECK"); //$NON-NLS-1$
        // The "check" command is what CheckTask dispatches on.
        final JMenuItem item = new JMenuItem(checkText);
        item.setActionCommand("check");
        item.setEnabled(enableAction);
        item.addActionListener(this);
        return new JMenuItem[] { item };

    }
    
}
