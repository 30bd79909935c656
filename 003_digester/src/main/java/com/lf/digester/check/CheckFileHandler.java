package com.lf.digester.check;

import com.lf.commons.params.Parameters;
import com.lf.commons.crypto.CryptoSupport;
import com.lf.commons.gui.View;
import com.lf.commons.gui.ViewContext;
import com.lf.commons.ui.StatusBar;
import com.lf.commons.filebrowser.FileActionHandler;
import com.lf.commons.gui.files.FileListPanel;
import com.lf.commons.gui.objects.ObjectListPanel;
import com.lf.commons.ui.recent.ViewTab;
import com.lf.commons.ui.recent.EditorWindow;
import com.lf.commons.file.type.FileTypesUnit;
import com.lf.commons.io.ClassLoaders;
import com.lf.commons.resource.FileResource;
import com.lf.commons.resource.VfsFileResource;
import com.lf.commons.i.c.Editor;
import com.lf.commons.model.ApplicationModel;
import com.lf.commons.util.ArrayUtils;
import com.lf.digester.check2.CheckOptions;
import com.lf.digester.check2.CheckTaskDialog;
import com.lf.digester.core.AppContext;

import java.beans.Beans;
import java.io.File;
import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.JMenuItem;

import org.apache.commons.vfs2.FileObject;

/**
 * Opens the files accepted by the check options in a check task dialog or
 * adds them to the editor window; all other files go to the base handler.
 */
public class CheckFileHandler extends FileActionHandler {
	
	protected CheckOptions						checkOptions				= null;
	
	/**
	 * This constructor only exists for GUI design tools; at run time it throws an
	 * InstantiationException, as the base handler's constructor already does.
	 */
	public CheckFileHandler() throws InstantiationException {
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}
	
	public CheckFileHandler(ApplicationModel appModel, String fileTypesUnitId, FileTypesUnit fileTypesUnit, EditorWindow editorWindow, CheckOptions checkOptions) {
		super(appModel, fileTypesUnitId, fileTypesUnit, editorWindow, null, null, null);
		// The check options decide which files this handler takes, so every method below relies on
		// them not being null.
		if (checkOptions == null) {
			throw new IllegalArgumentException("Check options window is required");
		}
		this.checkOptions = checkOptions;
	}
	
	/**
	 * @param files
	 *            the files to create menu items for
	 * @return always null, this handler adds no menu items
	 */
	public JMenuItem[] createMenuItems(File[] files) {
		return null;
	}
	
	@Override
	public File[] openFiles(File[] files) {
		// Files are split into those the check options accept and the rest, keeping their order
		// within each group.
		File[] processed = new File[0];
		File[] unprocessed = new File[0];
		for (File file : files) {
			if (checkOptions.isCheckable(file, false)) {
				processed = (File[]) ArrayUtils.append(processed, file);
			} else {
				unprocessed = (File[]) ArrayUtils.append(unprocessed, file);
			}
		}
		// No dialog is opened when no file is accepted.
		if (processed.length >= 1) {
			AppContext context = AppContext.getInstance();
			ViewContext services = checkOptions.getViewManager();
			FileListPanel fileListPanel = null;
			View[] fileListViews = services.findViews(FileListPanel.class);
			if (fileListViews.length >= 1) {
				fileListPanel = (FileListPanel) fileListViews[0];
			}
			ObjectListPanel objectListPanel = null;
			View[] objectListViews = services.findViews(ObjectListPanel.class);
			if (objectListViews.length >= 1) {
				objectListPanel = (ObjectListPanel) objectListViews[0];
			}
			StatusBar statusBar = null;
			View[] statusBarViews = services.findViews(StatusBar.class);
			if (statusBarViews.length >= 1) {
				statusBar = (StatusBar) statusBarViews[0];
			}
			
			// Only the first view of each kind found by the view manager is used; when none is
			// registered, the file list, object list and status bar arguments stay null.
			Icon appIcon = context.getWorkbench().getLogo().getIcon();
			Parameters checkerConfig = checkOptions.getCheckerConfig();
			CryptoSupport crypto = context.getCrypto();
			// Local files go in the second argument and the file-object slot stays null;
			// openObjects passes them the other way round. All the files accepted here share
			// one check task and one dialog.
			CheckTaskDialog checkTask = CheckTaskDialog.create(appIcon, processed, checkerConfig, statusBar, fileListPanel, true, false,
					null, ClassLoaders.getDefault(), null, objectListPanel, null, null, null, -1L, false, null, false, crypto);
			services.openDialog(checkTask, appIcon, "CheckTaskDialog", null);
		}
		if (unprocessed.length >= 1) {
			// The result is the accepted files first, followed by whatever the base handler
			// returns for the rest.
			File[] additionalFiles = super.openFiles(unprocessed);
			for (File file : additionalFiles) {
				processed = (File[]) ArrayUtils.append(processed, file);
			}
		}
		return processed;
	}
	
	@Override
	public File[] editFiles(File[] files) {
		File[] processed = new File[0];
		File[] unprocessed = new File[0];
		
		// The editor window is looked up through the workbench view manager, whereas the check methods
		// use the view manager of the check options.
		ViewContext services = AppContext.getInstance().getWorkbench().getViewManager();
		View[] windows = services.findViews(EditorWindow.class);
		// Without an editor window nothing is processed, not even the files the base handler would
		// take, and an empty array is returned.
		if (windows.length == 0) {
			return processed;
		}
		EditorWindow window = (EditorWindow) windows[0];
		for (File file : files) {
			if (checkOptions.isCheckable(file, false)) {
				processed = (File[]) ArrayUtils.append(processed, file);
			} else {
				unprocessed = (File[]) ArrayUtils.append(unprocessed, file);
			}
		}
		for (File file : processed) {
			try {
				String mimeType = "text/plain";
				// Files the check options recognise as XML are read as text/xml; all others as
				// text/plain.
				if (checkOptions.isXml(file)) {
					mimeType = "text/xml";
				}
				FileResource resource = new FileResource(mimeType, file, 2);
				Editor editor = window.getEditor(resource, editOptions);
				// A tab is added to the editor window only when it has a component; the file is returned
				// either way.
				ViewTab tab = new ViewTab(resource, editor, true, window.getViewContext().getStatusBar());
				if (tab.getComponent() != null) {
					window.addSession(tab);
					// The editor window is shown only when it is hidden and asks to be shown, so
					// adding more tabs does not open it again.
					if (!window.isShowing() && window.isAutoShow()) {
						services.showView(window);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// not handled after all: the callers pass the file on
				processed = Arrays.stream(processed).filter(f -> f != file).toArray(File[]::new);
			}
		}
		// Files the check options reject go to the base handler, and only those it reports back
		// are appended after the handled files.
		if (unprocessed.length >= 1) {
			File[] additionalFiles = super.editFiles(unprocessed);
			for (File file : additionalFiles) {
				processed = (File[]) ArrayUtils.append(processed, file);
			}
		}
		return processed;
	}
	
	@Override
	public FileObject[] openObjects(FileObject[] fileObjects) {
		FileObject[] processed = new FileObject[0];
		FileObject[] unprocessed = new FileObject[0];
		for (FileObject fileObject : fileObjects) {
			if (checkOptions.isCheckableObject(fileObject, false)) {
				processed = (FileObject[]) ArrayUtils.append(processed, fileObject);
			} else {
				unprocessed = (FileObject[]) ArrayUtils.append(unprocessed, fileObject);
			}
		}
		if (processed.length >= 1) {
			AppContext context = AppContext.getInstance();
			ViewContext services = checkOptions.getViewManager();
			FileListPanel fileListPanel = null;
			View[] fileListViews = services.findViews(FileListPanel.class);
			if (fileListViews.length >= 1) {
				fileListPanel = (FileListPanel) fileListViews[0];
			}
			ObjectListPanel objectListPanel = null;
			View[] objectListViews = services.findViews(ObjectListPanel.class);
			if (objectListViews.length >= 1) {
				objectListPanel = (ObjectListPanel) objectListViews[0];
			}
			StatusBar statusBar = null;
			View[] statusBarViews = services.findViews(StatusBar.class);
			if (statusBarViews.length >= 1) {
				statusBar = (StatusBar) statusBarViews[0];
			}
			
			Icon appIcon = context.getWorkbench().getLogo().getIcon();
			Parameters checkerConfig = checkOptions.getCheckerConfig();
			CryptoSupport crypto = context.getCrypto();
			// File objects go in the file-object slot and the local file array is null, the mirror
			// of openFiles.
			CheckTaskDialog checkTask = CheckTaskDialog.create(appIcon, null, checkerConfig, statusBar, fileListPanel, true, false,
					processed, ClassLoaders.getDefault(), null, objectListPanel, null, null, null, -1L, false, null, false, crypto);
			services.openDialog(checkTask, appIcon, "CheckTaskDialog", null);
		}
		if (unprocessed.length >= 1) {
			FileObject[] additionalFiles = super.openObjects(unprocessed);
			for (FileObject fileObject : additionalFiles) {
				processed = (FileObject[]) ArrayUtils.append(processed, fileObject);
			}
		}
		return processed;
	}
	
	@Override
	public FileObject[] editObjects(FileObject[] fileObjects) {
		FileObject[] processed = new FileObject[0];
		FileObject[] unprocessed = new FileObject[0];
		ViewContext services = AppContext.getInstance().getWorkbench().getViewManager();
		View[] windows = services.findViews(EditorWindow.class);
		// As in editFiles, a missing editor window makes this return an empty array without
		// passing anything to the base handler.
		if (windows.length == 0) {
			return processed;
		}
		EditorWindow window = (EditorWindow) windows[0];
		for (FileObject fileObject : fileObjects) {
			if (checkOptions.isCheckableObject(fileObject, false)) {
				processed = (FileObject[]) ArrayUtils.append(processed, fileObject);
			} else {
				unprocessed = (FileObject[]) ArrayUtils.append(unprocessed, fileObject);
			}
		}
		for (FileObject fileObject : processed) {
			try {
				String mimeType = "text/plain";
				if (checkOptions.isXmlObject(fileObject)) {
					mimeType = "text/xml";
				}
				VfsFileResource resource = new VfsFileResource(mimeType, fileObject, null, 2);
				Editor editor = window.getEditor(resource, editOptions);
				ViewTab tab = new ViewTab(resource, editor, true, window.getViewContext().getStatusBar());
				if (tab.getComponent() != null) {
					window.addSession(tab);
					if (!window.isShowing() && window.isAutoShow()) {
						services.showView(window);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				processed = Arrays.stream(processed).filter(f -> f != fileObject).toArray(FileObject[]::new);
			}
		}
		if (unprocessed.length >= 1) {
			FileObject[] additionalFiles = super.editObjects(unprocessed);
			for (FileObject fileObject : additionalFiles) {
				processed = (FileObject[]) ArrayUtils.append(processed, fileObject);
			}
		}
		return processed;
	}
}
