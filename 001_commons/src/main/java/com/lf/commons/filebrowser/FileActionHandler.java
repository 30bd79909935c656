package com.lf.commons.filebrowser;

import com.lf.commons.connection.VfsConnection;
import com.lf.commons.connection.FileUtils;
import com.lf.commons.core.Messages;
import com.lf.commons.io.FileFilter;
import com.lf.commons.resource.FileResource;
import com.lf.commons.resource.VfsFileResource;
import com.lf.commons.dialog.FileDialogs;
import com.lf.commons.dialog.VfsFileDialog;
import com.lf.commons.file.type.FileType;
import com.lf.commons.file.type.FileTypesUnit;
import com.lf.commons.gui.ViewContext;
import com.lf.commons.ui.recent.ViewTab;
import com.lf.commons.ui.recent.EditorWindow;
import com.lf.commons.filebrowser2.VfsWindow;
import com.lf.commons.model.ApplicationModel;
import com.lf.commons.ui.ActionGroup;
import com.lf.commons.ui.StatusBar;
import com.lf.commons.i.c.Editor;
import com.lf.commons.i.c.FileFilterFactory;
import com.lf.commons.ui.status.StatusType;
import com.lf.commons.util.ArrayUtils;

import java.awt.Component;
import java.beans.Beans;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

import org.apache.commons.vfs2.FileObject;

/**
 * File type based implementation of <code>FileActionProvider</code>
 * <p>On the basis of the provided file types unit and the selection of file types
 * in the provided file types unit identifier this class is able to open, edit
 * and create files in an editor window.
 */
public class FileActionHandler implements FileActionProvider {

    protected ApplicationModel appModel = null;
    protected String fileTypesUnitId = null;
    protected FileTypesUnit fileTypesUnit = null;
    protected EditorWindow editorWindow = null;

    /**
     * Defaults used when the constructor receives null for an option array: open passes 1, 2 and
     * 3, edit passes 2 and 3, create passes 3 only. The arrays are handed unchanged to the editor
     * window when it looks up an editor.
     */
    protected int[] openOptions = new int[]{1, 2, 3};
    protected int[] editOptions = new int[]{2, 3};
    protected int[] createOptions = new int[]{3};

    /**
     * Constructor which just throws an exception if the active mode is not
     * the design mode. Make sure to use the other constructor at runtime.
     *
     * @throws InstantiationException Thrown if active mode is runtime and not designtime.
     */
    public FileActionHandler() throws InstantiationException {
        // The design-time check runs after super() so that a bean builder can still instantiate
        // the class. At runtime the fields stay null, and every file method would fail inside its
        // catch block.
        super();
        if (!Beans.isDesignTime())
            throw new InstantiationException("Do not use this constructor!");
    }

    /**
     * Constructor which takes the application model, a file types unit
     * identifier, a corresponding file types unit and an editor window as parameters.
     * <br>Optionally the different open, edit and create options can be provided.
     *
     * @param appModel         The application model.
     * @param fileTypesUnitId  The file types unit identifier.
     * @param fileTypesUnit    The file types unit.
     * @param editorWindow     An editor window.
     * @param openOptions      An optional array with file open options.
     * @param editOptions      An optional array with file edit options.
     * @param createOptions    An optional array with file create options.
     */
    public FileActionHandler(ApplicationModel appModel, String fileTypesUnitId, FileTypesUnit fileTypesUnit, EditorWindow editorWindow, int[] openOptions, int[] editOptions, int[] createOptions) {
        super();
        // All four collaborators are checked here, so the file methods never test them again.
        // Their exceptions come from the file types unit, the editor window or the editor session
        // instead.
        if (appModel == null)
            throw new IllegalArgumentException("Application model is required");
        if (fileTypesUnitId == null)
            throw new IllegalArgumentException("File types unit identifier is required");
        if (fileTypesUnit == null)
            throw new IllegalArgumentException("File types unit is required");
        if (editorWindow == null)
            throw new IllegalArgumentException("Editor window is required");
        this.appModel = appModel;
        this.fileTypesUnitId = fileTypesUnitId;
        this.fileTypesUnit = fileTypesUnit;
        this.editorWindow = editorWindow;
        // A null option array keeps the field default. An empty array replaces the default and is
        // passed on unchanged.
        if (openOptions != null)
            this.openOptions = openOptions;
        if (editOptions != null)
            this.editOptions = editOptions;
        if (createOptions != null)
            this.createOptions = createOptions;
    }

    /**
     * This method is intended to provide a menu with actions to handle certain
     * selected file or directories.
     * <br>This implementation does not provide a menu.
     *
     * @param files The selected files.
     * @return An array with the menu items.
     */
    @Override
    public JMenuItem[] createFileMenuItems(File[] files) {
        // Returns null rather than an empty array, so callers have to handle null.
        return null;
    }

    /**
     * Opens provided files.
     *
     * @param files The files to open.
     * @return An array with the actually opened files.
     */
    @Override
    public File[] openFiles(File[] files) {
        // Grows by one element for each successful session, so a file can appear once for every
        // file type whose pattern matches it.
        File[] openFiles = new File[0];
        try {
            // File types are looked up again on every call with the current locale, so changes to
            // the model take effect without rebuilding this handler.
            FileType[] fileTypes = fileTypesUnit.getFileTypes(appModel.getLocale(), fileTypesUnitId);
            for (File file : files) {
                for (FileType fileType : fileTypes) {
                    // A type qualifies only if it has bit 1 in flags and is also marked openable.
                    // Either one alone is not enough.
                    if (((fileType.flags & 1) == 1) && fileType.openable) {
                        FileFilter openFilter = new FileFilter(fileType.name, fileType.pattern, null, false, null);
                        if (openFilter.accept(file)) {
                            // The trailing 1 marks the resource as opened, matching 2 for edit and
                            // 3 for create in the sibling methods.
                            FileResource fileResource = new FileResource(fileType.resourceType, file, 1);
                            Editor editor = editorWindow.getEditor(fileResource, openOptions);
                            if (editor != null) {
                                // When a file filter exists for this file, the editor is
                                // restricted to that single filter, which also becomes the
                                // selected one.
                                FileFilter requiredFilter = FileFilterFactory.createFilter(file);
                                if (requiredFilter != null)
                                    editor.setFilters(new FileFilter[]{requiredFilter}, requiredFilter);
                                ViewTab session = new ViewTab(fileResource, editor, true, editorWindow.getViewContext().getStatusBar());
                                // A session without a component is dropped without adding it, and
                                // the file does not count as opened.
                                if (session.getComponent() != null) {
                                    editorWindow.addSession(session);
                                    // A docked window that is not showing is brought into view; an
                                    // undocked hidden window is left as it is.
                                    if (!editorWindow.isShowing() && editorWindow.isDocked())
                                        editorWindow.getViewContext().showView(editorWindow);
                                    openFiles = (File[]) ArrayUtils.append(openFiles, file);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return openFiles;
    }

    /**
     * Edits provided files.
     *
     * @param files The files to edit.
     * @return An array with the actually editable files.
     */
    @Override
    public File[] editFiles(File[] files) {
        File[] editableFiles = new File[0];
        try {
            FileType[] fileTypes = fileTypesUnit.getFileTypes(appModel.getLocale(), fileTypesUnitId);
            for (File file : files) {
                for (FileType fileType : fileTypes) {
                    // Same rule as opening, but on bit 2 of flags and the editable mark.
                    if (((fileType.flags & 2) == 2) && fileType.editable) {
                        FileFilter editFilter = new FileFilter(fileType.name, fileType.pattern, null, false, null);
                        if (editFilter.accept(file)) {
                            FileResource fileResource = new FileResource(fileType.resourceType, file, 2);
                            Editor editor = editorWindow.getEditor(fileResource, editOptions);
                            if (editor != null) {
                                FileFilter requiredFilter = FileFilterFactory.createFilter(file);
                                if (requiredFilter != null)
                                    editor.setFilters(new FileFilter[]{requiredFilter}, requiredFilter);
                                // Here a failed session only skips this file and type, unlike
                                // openFiles, where a failure stops all remaining files.
                                try {
                                    ViewTab session = new ViewTab(fileResource, editor, true, editorWindow.getViewContext().getStatusBar());
                                    if (session.getComponent() != null) {
                                        editorWindow.addSession(session);
                                        if (!editorWindow.isShowing() && editorWindow.isDocked())
                                            editorWindow.getViewContext().showView(editorWindow);
                                        editableFiles = (File[]) ArrayUtils.append(editableFiles, file);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return editableFiles;
    }

    /**
     * Creates provided files.
     *
     * @param files The files to create.
     * @return An array with the actually creatable files.
     */
    @Override
    public File[] createFiles(File[] files) {
        // Creation skips file type matching entirely. Every file is offered to the editor window
        // with a null resource type and mode 3.
        File[] createFiles = new File[0];
        try {
            for (File file : files) {
                FileResource fileResource = new FileResource(null, file, 3);
                Editor editor = editorWindow.getEditor(fileResource, createOptions);
                if (editor != null) {
                    FileFilter requiredFilter = FileFilterFactory.createFilter(file);
                    if (requiredFilter != null)
                        editor.setFilters(new FileFilter[]{requiredFilter}, requiredFilter);
                    ViewTab session = new ViewTab(fileResource, editor, true, editorWindow.getViewContext().getStatusBar());
                    if (session.getComponent() != null) {
                        editorWindow.addSession(session);
                        if (!editorWindow.isShowing() && editorWindow.isDocked())
                            editorWindow.getViewContext().showView(editorWindow);
                        createFiles = (File[]) ArrayUtils.append(createFiles, file);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return createFiles;
    }

    /**
     * Shows a dialog to open files with the provided open actions.
     *
     * @param openActions Required actions for an opened file (1 to open, 2 to edit).
     * @param parent The parent component of the dialog.
     * @param statusBar The status bar to show messages on.
     * @return <code>true</code> on success, <code>false</code> otherwise.
     */
    public boolean showOpenDialog(int openActions, Component parent, StatusBar statusBar) {
        try {
            FileType[] fileTypes = fileTypesUnit.getFileTypes(appModel.getLocale(), fileTypesUnitId);
            // openActions is a bit mask. A value of 3 enables both open and edit, and with 0 no
            // filter qualifies, so the method reports that no filters exist.
            boolean open = ((openActions & 1) == 1);
            boolean edit = ((openActions & 2) == 2);

            // The combined open/edit title is the default. It also remains for a mask of 0, where
            // the dialog is never shown.
            String dialogTitle = Messages.getString(FileActionHandler.class, "OPEN_EDIT_DIALOG_TITLE");
            if (open && !edit)
                dialogTitle = Messages.getString(FileActionHandler.class, "OPEN_DIALOG_TITLE");
            else if (!open && edit)
                dialogTitle = Messages.getString(FileActionHandler.class, "EDIT_DIALOG_TITLE");

            FileFilter[] filters = new FileFilter[0];
            for (FileType fileType : fileTypes) {
                if (
                        (open && ((fileType.flags & 1) == 1)) ||
                        (edit && ((fileType.flags & 2) == 2))
                   ) {
                    String extensionDescription = fileTypesUnit.getDescription(fileType, fileType.descriptionKey);
                    FileFilter filter = new FileFilter(fileType.name, fileType.pattern, extensionDescription, true, fileType.descriptionKey);
                    // Duplicate filters are skipped using the containment test of ArrayUtils, so
                    // file types that map to the same filter show only once.
                    if (!ArrayUtils.contains(filter, filters))
                        filters = (FileFilter[]) ArrayUtils.append(filters, filter);
                }
            }

            if (filters.length >= 1) {
                // Only this call decides the return value. A cancelled dialog (null) returns
                // false, while any selection returns true even if no file actually opened.
                File[] openFiles = FileDialogs.showFileDialog(parent, dialogTitle, Messages.getHelpId("COMMONS_HELP_ID_FILE_SYSTEM_DIALOG_OPEN_FILE"), filters, false, null, 0, true, null, appModel, "Commons_OpenFile", FileDialogs.OPEN_MODE, null, null, null, null);
                if (openFiles != null) {
                    // open the files
                    for (File openFile : openFiles) {
                        // Each file is tried on its own: editing is used only when opening is not
                        // requested or did not take this file.
                        boolean opened = false;
                        if (open) {
                            File[] openedFiles = openFiles(new File[]{openFile});
                            opened = openedFiles.length > 0;
                        }
                        if (edit && !opened)
                            editFiles(new File[]{openFile});
                    }
                    return true;
                }
            } else
                statusBar.showStatus(Messages.getString(FileActionHandler.class, "ERROR_NO_FILTERS"), StatusType.DEFAULT_TYPE, 10000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shows a dialog to open files, as <code>showOpenDialog</code> does.
     *
     * @param openActions Required actions for an opened file (1 to open, 2 to edit).
     * @param parent The parent component of the dialog.
     * @param statusBar The status bar to show messages on.
     * @return <code>true</code> on success, <code>false</code> otherwise.
     */
    public boolean open(int openActions, Component parent, StatusBar statusBar) {
        return showOpenDialog(openActions, parent, statusBar);
    }

    /**
     * Saves the file of the editor window's selected session, as the Save action of its
     * editor does.
     *
     * @param openActions Not used: a session is saved whatever it was opened for.
     * @param parent The parent component of dialogs.
     * @param statusBar The status bar to show messages on.
     * @return <code>true</code> if the save was started, <code>false</code> without a session.
     */
    public boolean save(int openActions, Component parent, StatusBar statusBar) {
        ViewTab session = editorWindow.getSelectedSession();
        if (session == null)
            return false;
        session.performAction(new ActionGroup(ActionGroup.SAVE, new AbstractButton[0]));
        return true;
    }

    /**
     * This method is intended to provide a menu with actions to handle certain
     * selected file or directories.
     * <br>This implementation does not provide a menu.
     *
     * @param files The selected files.
     * @return An array with the menu items.
     */
    @Override
    public JMenuItem[] createObjectMenuItems(FileObject[] files) {
        return null;
    }

    /**
     * Opens provided files.
     *
     * @param files The files to open.
     * @return An array with the actually opened files.
     */
    @Override
    public FileObject[] openObjects(FileObject[] files) {
        FileObject[] openFiles = new FileObject[0];
        try {
            FileType[] fileTypes = fileTypesUnit.getFileTypes(appModel.getLocale(), fileTypesUnitId);
            // The FileObject overloads use the same rules as the File versions, with
            // VfsFileResource in place of FileResource.
            for (FileObject file : files) {
                for (FileType fileType : fileTypes) {
                    if (((fileType.flags & 1) == 1) && fileType.openable) {
                        FileFilter openFilter = new FileFilter(fileType.name, fileType.pattern, null, false, null);
                        if (openFilter.accept(file)) {
                            VfsFileResource fileResource = new VfsFileResource(fileType.resourceType, file, null, 1);
                            Editor editor = editorWindow.getEditor(fileResource, openOptions);
                            if (editor != null) {
                                FileFilter requiredFilter = FileFilterFactory.createFilter(file);
                                if (requiredFilter != null)
                                    editor.setFilters(new FileFilter[]{requiredFilter}, requiredFilter);
                                ViewTab session = new ViewTab(fileResource, editor, true, editorWindow.getViewContext().getStatusBar());
                                if (session.getComponent() != null) {
                                    editorWindow.addSession(session);
                                    if (!editorWindow.isShowing() && editorWindow.isDocked())
                                        editorWindow.getViewContext().showView(editorWindow);
                                    openFiles = (FileObject[]) ArrayUtils.append(openFiles, file);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return openFiles;
    }

    /**
     * Edits provided files.
     *
     * @param files The files to edit.
     * @return An array with the actually editable files.
     */
    @Override
    public FileObject[] editObjects(FileObject[] files) {
        FileObject[] editableFiles = new FileObject[0];
        try {
            FileType[] fileTypes = fileTypesUnit.getFileTypes(appModel.getLocale(), fileTypesUnitId);
            for (FileObject file : files) {
                for (FileType fileType : fileTypes) {
                    if (((fileType.flags & 2) == 2) && fileType.editable) {
                        FileFilter editFilter = new FileFilter(fileType.name, fileType.pattern, null, false, null);
                        if (editFilter.accept(file)) {
                            VfsFileResource fileResource = new VfsFileResource(fileType.resourceType, file, null, 2);
                            Editor editor = editorWindow.getEditor(fileResource, editOptions);
                            if (editor != null) {
                                FileFilter requiredFilter = FileFilterFactory.createFilter(file);
                                if (requiredFilter != null)
                                    editor.setFilters(new FileFilter[]{requiredFilter}, requiredFilter);
                                // As in the File version, a failing session skips only this file
                                // and type.
                                try {
                                    ViewTab session = new ViewTab(fileResource, editor, true, editorWindow.getViewContext().getStatusBar());
                                    if (session.getComponent() != null) {
                                        editorWindow.addSession(session);
                                        if (!editorWindow.isShowing() && editorWindow.isDocked())
                                            editorWindow.getViewContext().showView(editorWindow);
                                        editableFiles = (FileObject[]) ArrayUtils.append(editableFiles, file);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return editableFiles;
    }

    /**
     * Creates provided files.
     *
     * @param files The files to create.
     * @return An array with the actually creatable files.
     */
    @Override
    public FileObject[] createObjects(FileObject[] files) {
        FileObject[] createFiles = new FileObject[0];
        try {
            for (FileObject file : files) {
                VfsFileResource fileResource = new VfsFileResource(null, file, null, 3);
                Editor editor = editorWindow.getEditor(fileResource, createOptions);
                if (editor != null) {
                    FileFilter requiredFilter = FileFilterFactory.createFilter(file);
                    if (requiredFilter != null)
                        editor.setFilters(new FileFilter[]{requiredFilter}, requiredFilter);
                    ViewTab session = new ViewTab(fileResource, editor, true, editorWindow.getViewContext().getStatusBar());
                    if (session.getComponent() != null) {
                        editorWindow.addSession(session);
                        if (!editorWindow.isShowing() && editorWindow.isDocked())
                            editorWindow.getViewContext().showView(editorWindow);
                        createFiles = (FileObject[]) ArrayUtils.append(createFiles, file);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return createFiles;
    }

    /**
     * Shows a dialog to open URLs with the provided open actions.
     *
     * @param openActions Required actions for an opened file (1 to open, 2 to edit).
     * @param parent The parent component of the dialog.
     * @param statusBar The status bar to show messages on.
     * @return <code>true</code> on success, <code>false</code> otherwise.
     */
    public boolean showUrlOpenDialog(int openActions, Component parent, StatusBar statusBar) {
        try {
            FileType[] fileTypes = fileTypesUnit.getFileTypes(appModel.getLocale(), fileTypesUnitId);
            boolean open = ((openActions & 1) == 1);
            boolean edit = ((openActions & 2) == 2);

            String dialogTitle = Messages.getString(FileActionHandler.class, "URL_OPEN_EDIT_DIALOG_TITLE");
            if (open && !edit)
                dialogTitle = Messages.getString(FileActionHandler.class, "URL_OPEN_DIALOG_TITLE");
            else if (!open && edit)
                dialogTitle = Messages.getString(FileActionHandler.class, "URL_EDIT_DIALOG_TITLE");

            FileFilter[] filters = new FileFilter[0];
            for (FileType fileType : fileTypes) {
                if (
                        (open && ((fileType.flags & 1) == 1)) ||
                        (edit && ((fileType.flags & 2) == 2))
                   ) {
                    String extensionDescription = fileTypesUnit.getDescription(fileType, fileType.descriptionKey);
                    FileFilter filter = new FileFilter(fileType.name, fileType.pattern, extensionDescription, true, fileType.descriptionKey);
                    if (!ArrayUtils.contains(filter, filters))
                        filters = (FileFilter[]) ArrayUtils.append(filters, filter);
                }
            }

            // Unlike showOpenDialog, this method returns early and also needs a VfsWindow provider
            // with connections before it can show anything.
            if (filters.length < 1) {
                statusBar.showStatus(Messages.getString(FileActionHandler.class, "ERROR_NO_FILTERS"), StatusType.DEFAULT_TYPE, 10000);
                return false;
            }
            ViewContext viewContext = editorWindow.getViewContext();
            VfsWindow frame = FileUtils.getProvider(viewContext);
            // Without a provider for this view context, the dialog is not shown and the method
            // returns false without a status message.
            if (frame == null)
                return false;
            VfsConnection uriPath = frame.getSelectedConnection();
            Vector uriPaths = frame.getConnections();

            // The dialog opens on the connection selected in the provider window, with all of its
            // connections to choose from.
            FileObject[] openFiles = VfsFileDialog.showDialog(parent, dialogTitle, Messages.getHelpId("COMMONS_HELP_ID_VFS_DIALOG_OPEN_FILE"), filters, false, null, 0, true, null, appModel, "Commons_OpenURL", FileDialogs.OPEN_MODE, null, null, null, uriPaths, uriPath, viewContext, true);
            if (openFiles != null) {
                // open the files
                for (FileObject openFile : openFiles) {
                    boolean opened = false;
                    if (open) {
                        FileObject[] openedFiles = openObjects(new FileObject[]{openFile});
                        opened = openedFiles.length > 0;
                    }
                    if (edit && !opened)
                        editObjects(new FileObject[]{openFile});
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
