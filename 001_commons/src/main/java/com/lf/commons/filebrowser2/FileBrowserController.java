/*
 * Drives a file browser panel that shows a directory tree beside a table of entries, read through
 * the commons-vfs file system manager of the panel's peer. It listens to tree expansion and
 * selection, table selection, popup menus and toolbar actions. Each selection event first settles
 * which view has the focus, then writes the status line, then sets the enabled state of buttons
 * and actions. Directories are read through TaskRunner chains of a start step, a load step and a
 * done step, and while currentTask is set most commands stay disabled. Create, rename and delete
 * ask the user in modal dialogs, offer a retry on failure, then clear currentDirectory to force
 * the folder to be listed again.
 */
package com.lf.commons.filebrowser2;

import com.lf.commons.params.Parameters;
import com.lf.commons.core.Messages;
import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.dialog.FileDialogs;
import com.lf.commons.dialog.InputDialog;
import com.lf.commons.dialog.VfsFileDialog;
import com.lf.commons.swing.ProgressDialog;
import com.lf.commons.ui.ActionGroup;
import com.lf.commons.ui.AlignmentUtils;
import com.lf.commons.ui.ProgressTask;
import com.lf.commons.ui.SelectionHandler;
import com.lf.commons.ui.StatusBar;
import com.lf.commons.ui.TaskRunner;
import com.lf.commons.ui.status.StatusType;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.StringUtils;
import com.lf.commons.gui.ViewContext;
import com.lf.commons.gui.View;
import com.lf.commons.filebrowser.FileActionProvider;
import com.lf.commons.gui.view.TabListener;
import com.lf.commons.view.search.SearchProvider;
import com.lf.commons.view.search.SearchState;
import com.lf.commons.connection.FileUtils;
import com.lf.commons.connection.SchemeUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;

/**
 * @see FileBrowserPanel
 */
public class FileBrowserController
implements ActionListener,
		   ListSelectionListener,
		   PopupMenuListener,
		   TreeExpansionListener,
		   TreeSelectionListener {
	

	/**
	 * Home directory used as the user object of placeholder child nodes; hasOnlyPlaceholderChild
	 * compares a node's only child against it with equals to spot a directory not yet listed.
	 */
	protected FileObject                    emptyRoot               = FileUtils.getHomeDirectory();
	protected FileBrowserPanel              panel                   = null;
	/**
	 * Set by updateFocusedComponent to the tree, the table or null; most commands take their
	 * selection from whichever component it names.
	 */
	protected Component                     focusedComponent        = null;
	/**
	 * Runner of the last started read. While it is not null, updateButtonStates disables nearly
	 * every command; finishLoading sets it back to null.
	 */
	protected TaskRunner                    currentTask             = null;
	/**
	 * Directory last listed by listDirectory. A tree selection that matches it skips a second
	 * read, so callers that changed its contents set it to null first. resolvePath also uses it as
	 * the base for relative paths.
	 */
	protected FileObject                    currentDirectory        = null;
	/** The tree or the table, whichever the user selected in last. */
	protected Component                     selectedLast            = null;


	/**
	 * @throws InstantiationException when not used at design time
	 */
	public FileBrowserController()
		throws InstantiationException {
		// Only a visual builder may create a controller without a panel. At run time every method
		// dereferences panel, so this constructor refuses outright.
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}


	/**
	 * The panel is kept by reference, and its components are read and written directly by every
	 * method here.
	 */
	public FileBrowserController(FileBrowserPanel panel) {
		this.panel    = panel;
	}


	/**
	 * Determines whether the tree or the table holds the current selection.
	 */
	protected void updateFocusedComponent() {
		// Table rows count as the focus unless the user selected in the tree last (the keyboard
		// focus moves only after a click has selected). A tree selection alone moves the focus to
		// the tree, and no selection clears it.
		if (panel.tableFiles.getSelectedRowCount() > 0) {
			// Example: rows are selected but the last click was in the tree, so selectedLast is
			// the tree and the tree keeps the focus while rows stay highlighted.
			if (selectedLast != panel.tree) {
				focusedComponent  = panel.tableFiles;
			} else {
				focusedComponent  = panel.tree;
			}
		} else if (panel.getSelectedFiles().length > 0) {
			// No table rows but a tree selection: the tree gets the focus, whatever selectedLast
			// says.
			focusedComponent  = panel.tree;
		} else {
			focusedComponent  = null;
		}
		panel.tableFiles.repaint();
		panel.tree.repaint();
	}


	/**
	 * Shows type, path and size of the table selection on the status panel.
	 */
	protected void updateStatusBar() {
		// Only a table focus writes the status line from the selected rows. With the tree focused
		// nothing changes here, which leaves what updateSelectionStatus showed; with no focus the
		// line is blanked at the end.
		if (focusedComponent == panel.tableFiles) {
			FileObject[] files = panel.getSelectedRowFiles();
			if (files.length == 1) {
				String type  = "";
				// A single row: a file gets the NETWORK_FILE prefix and a folder the
				// NETWORK_DIRECTORY prefix, while an entry that is neither keeps an empty prefix.
				if (FileUtils.isFile(files[0], false)) {
					type    = Messages.getString(FileBrowserController.class, "NETWORK_FILE") + ' ';
				} else if (FileUtils.isFolder(files[0], false)) {
					// The shared root entry is matched by identity. It gets the same blank status
					// as an empty selection and returns before any path is written.
					if (files[0] == FileBrowserPanel.rootFile) {
						panel.statusPanel.showMessage(" ");
						panel.statusDisplay.setSelection(null);
						panel.sizeLabel.setText(" ");
						panel.sizeLabel.setToolTipText(null);
						return;
					}
					type  = Messages.getString(FileBrowserController.class,"NETWORK_DIRECTORY") + ' ';
				}

		 		panel.statusPanel.showMessage(type + FileUtils.getDecodedPath(files[0], panel.peer));
		 		panel.statusDisplay.setSelection(files[0]);
		 		// Only a file gets a size: the label shows the formatBytes text followed by the
		 		// BYTES word, and the tooltip repeats the label.
		 		if (FileUtils.isFile(files[0], false)) {
		 			String bytes = Messages.getString(FileBrowserController.class, "BYTES") + ' ';
		   			String size  = ArrayUtils.formatBytes(FileUtils.getSize(files[0], 0L));
		   			panel.sizeLabel.setText(size + ' ' + bytes);
		   			panel.sizeLabel.setToolTipText(panel.sizeLabel.getText());
		   		} else {
		   			panel.sizeLabel.setText("");
		   			panel.sizeLabel.setToolTipText(null);
		   		}
		   	} else if (files.length > 1) {
		   		// the total size is only shown when all entries are files
		   		long size     = 0;
		   		// Example: files of 100 and 250 bytes sum to 350, so the label shows TOTALLY plus
		   		// formatSize(350) and the tooltip the exact byte count. The first folder sets the
		   		// sentinel -1 and ends the loop, and the size label is cleared.
		   		for (int i = 0; i < files.length; i++) {
		   			if (!FileUtils.isFile(files[i], false)) {
		   				size  = -1;
		   				break;
		   			} else {
		   				size += FileUtils.getSize(files[i], 0L);
		   			}
		   		}
		   		String entries= Messages.getString(FileBrowserController.class, "ENTRIES_SELECTED");
		 		panel.statusPanel.showMessage(files.length + " " + entries);
		 		panel.statusDisplay.setSelection(null);
		 		if (size != -1) {
					String totally = Messages.getString(FileBrowserController.class, "TOTALLY");
		   			panel.sizeLabel.setText(totally + ' ' + ArrayUtils.formatSize(size));
		   			String sizeS  = ArrayUtils.formatBytes(size);
		   			String bytes = Messages.getString(getClass(), "BYTES") + ' ';
		   			panel.sizeLabel.setToolTipText(sizeS + ' ' + bytes);
		   		} else {
		   			panel.sizeLabel.setText("");
		   			panel.sizeLabel.setToolTipText(null);
		   		}
		   	} else {
				panel.statusPanel.showMessage(" ");
				panel.statusDisplay.setSelection(null);
				panel.sizeLabel.setText(" ");
				panel.sizeLabel.setToolTipText(null);
			}
		} else if (focusedComponent != panel.tree) {
			panel.statusPanel.showMessage(" ");
			panel.statusDisplay.setSelection(null);
			panel.sizeLabel.setText(" ");
			panel.sizeLabel.setToolTipText(null);
		}
	}


	/**
	 * Shows the current directory or the tree selection on the status panel.
	 *
	 * @param children the content of the current directory
	 */
	protected void updateSelectionStatus(FileObject[] children) {
		// With a listed directory and its children known, the line shows the directory's decoded
		// path and a count phrase. Called with null children, as listDirectory does for an
		// unchanged directory, it falls back to counting the selected tree paths.
		TreePath[] paths = panel.tree.getSelectionPaths();
		if ((currentDirectory != null) && (children != null)) {
			String anEntry = "";
			// Example: no children give the EMPTY text and one gives ENTRY. Seven give an opening
			// parenthesis, 7, a space and then the ENTRIES text.
			if (children.length == 0) {
				anEntry = Messages.getString(FileBrowserController.class, "EMPTY");
   			} else if (children.length == 1) {
   				anEntry = Messages.getString(FileBrowserController.class, "ENTRY");
   			} else {
   				anEntry = "(" + children.length + ' ' + Messages.getString(FileBrowserController.class, "ENTRIES");
   			}
          	String type  = Messages.getString(FileBrowserController.class, "NETWORK_DIRECTORY");
         	panel.statusPanel.showMessage(type + ' ' + FileUtils.getDecodedPath(currentDirectory, panel.peer) + "  " + anEntry);
         	panel.statusDisplay.setSelection(currentDirectory);
           	panel.sizeLabel.setText(" ");
     		panel.sizeLabel.setToolTipText(null);
    	} else if (paths != null) {
			String dirs= Messages.getString(FileBrowserController.class, "DIRS_SELECTED");
 		 	panel.statusPanel.showMessage(paths.length + " " + dirs);
 		 	panel.statusDisplay.setSelection(null);
       		panel.sizeLabel.setText(" ");
   			panel.sizeLabel.setToolTipText(null);
		}
	}


	/**
	 * Recomputes the enabled state of the toolbar buttons and named actions from the focused
	 * selection, a running task, the clipboard and the search panel. popupMenuWillBecomeVisible
	 * copies these states into its items, so this must run after each selection change.
	 */
	protected void updateButtonStates() {
		FileObject[] selection;
		if (focusedComponent == panel.tree) {
			selection     = panel.getSelectedFiles();
		} else if (focusedComponent == panel.tableFiles) {
			selection     = panel.getSelectedRowFiles();
		} else {
			selection     = new FileObject[0];
		}

		// The four flags start true only for a non-empty selection, and each entry can only clear
		// them. An empty selection therefore enables none of the commands that need a selection.
		boolean areDirs   = selection.length != 0;
		boolean areFiles  = selection.length != 0;
		boolean areEditable= selection.length != 0;
		boolean areDeletable= selection.length != 0;
		for (FileObject file : selection) {
			// Example: two folders and one file clear areDirs through the file and areFiles
			// through the folders, so neither folder-only nor file-only commands are enabled. The
			// shared root clears areDirs, areEditable and areDeletable even though it is a folder.
			if ((!FileUtils.isFolder(file, false)) || file.equals(FileBrowserPanel.rootFile)) {
				areDirs     = false;
			}
			if (FileUtils.isFolder(file, false)) {
				areFiles   = false;
			}
			if ((!FileUtils.isWriteable(file, false))|| file.equals(FileBrowserPanel.rootFile)) {
				areEditable = false;
			}
			if ((!FileUtils.isWriteable(file, false))|| file.equals(FileBrowserPanel.rootFile)) {
				areDeletable= false;
			}
		}

	    // Up depends on the tree alone, not on the focus: it needs exactly one tree node that is
	    // not a root folder.
	    FileObject[] treeSelection = panel.getSelectedFiles();
	    boolean hasTasks  = currentTask != null;
		panel.buttonUp_I18N.setEnabled     (!hasTasks && (treeSelection.length == 1) && !FileUtils.isRootFolder(treeSelection[0]));
		panel.buttonReset_I18N.setEnabled  (!hasTasks);
		panel.buttonHome_I18N.setEnabled   (!hasTasks);
		// New directory needs the tree focused on writable folders, and New file copies that
		// result.
		panel.buttonNewDirectory_I18N.setEnabled((!hasTasks) && areDirs && areEditable && (focusedComponent == panel.tree));
		panel.buttonNewFile_I18N.setEnabled(panel.buttonNewDirectory_I18N.isEnabled());
		panel.buttonDelete_I18N.setEnabled (!hasTasks && areDeletable);
		// Action groups may be missing from the panel or from the action list, so each lookup is
		// checked for null. Cut and Copy share Delete's condition, and Paste asks canPaste, which
		// reads the system clipboard on every call.
		if (panel.actions != null) {
			ActionGroup group= ActionGroup.find(panel.actions, "Delete");
			if (group != null) {
				group.setEnabled(!hasTasks && areDeletable);
			}
			group         = ActionGroup.find(panel.actions, "Cut");
			if (group != null) {
				group.setEnabled(!hasTasks && areDeletable);
			}
			group         = ActionGroup.find(panel.actions, "Copy");
			if (group != null) {
				group.setEnabled(!hasTasks && areDeletable);
			}
			group         = ActionGroup.find(panel.actions, "Paste");
			if (group != null) {
				group.setEnabled(!hasTasks && canPaste());
			}
			group         = ActionGroup.find(panel.actions, "Refresh");
			if (group != null) {
				group.setEnabled(!hasTasks);
			}
		}

		// Rename needs exactly one entry that passes the same checks as Delete.
		panel.buttonRename_I18N.setEnabled (!hasTasks && areDeletable && (selection.length == 1));
		if (panel.actions != null) {
			ActionGroup group= ActionGroup.find(panel.actions, "Rename");
			if (group != null) {
				group.setEnabled(!hasTasks && areDeletable && (selection.length == 1));
			}
		}

	    // Open and edit with the desktop need the platform to support that Desktop action. The hex
	    // editor needs only a selection of files.
	    boolean open      = Desktop.getDesktop().isSupported(Desktop.Action.OPEN);
	    panel.buttonSystemOpen_I18N.setEnabled((!hasTasks) && open && areFiles && (selection.length >= 1));
	    boolean edit      = Desktop.getDesktop().isSupported(Desktop.Action.EDIT);
	    panel.buttonSystemEdit_I18N.setEnabled((!hasTasks) && edit && areFiles && (selection.length >= 1));
	    panel.buttonSystemHexEdit_I18N.setEnabled((!hasTasks) && areFiles && (selection.length >= 1));

		// Close is enabled only while the search panel is showing.
		panel.buttonClose_I18N.setEnabled  (!hasTasks && panel.searchPanel.isShowing());
		// Search needs a view context, a search provider and a callback. While the search panel is
		// showing, the pattern is also validated with force, which may colour the search field.
		boolean search    = false;
		if ((panel.connection != null) && (panel.connection.getViewContext() != null) && (panel.searchProvider != null) && (panel.callback != null)) {
			search          = true;
		}
		boolean isValid   = true;
		if ((panel.connection != null) && (panel.connection.getViewContext() != null) && panel.searchPanel.isShowing()) {
			isValid         = validatePattern(true);
		}
		// Search also needs areDirs, so it stays off when the focused selection holds any file or
		// the root.
		panel.buttonSearch_I18N.setEnabled (!hasTasks && search && isValid && areDirs);

		// Checking the typed path sets the Go button, so every state update also refreshes Go.
		validatePath      (false);

		if (panel.actions == null) {
			return;
		}

		// Find buttons copy the final state of the search button. The provider's own search button
		// is enabled only while the search panel is showing.
		AbstractButton[] buttons = ActionGroup.findButtons(panel.actions, "Find");
		if (buttons == null) {
			return;
		}
		boolean enable      = panel.buttonSearch_I18N.isEnabled();
		for (AbstractButton button : buttons) {
			button.setEnabled (!hasTasks && enable);
		}
		if (panel.searchProvider != null) {
			boolean isShowing = panel.searchPanel.isShowing();
			panel.searchProvider.getSearchState().getSearchButton().setEnabled (!hasTasks && enable && isShowing);
		}
	}


	/**
	 * Re-reads the root directory list asynchronously.
	 *
	 * @return the handler that clears the tree selection and waits for the tree to load
	 */
	protected SelectionHandler refresh() {
		// The read starts with a step that puts the peer address without its password on the info
		// panel, then loads the tree, then finishes. currentTask is set before updateButtonStates,
		// so the commands are disabled at once.
		ProgressTask progress= panel.statusPanel.getInfoPanel();
		currentTask       = TaskRunner.create(
								1,
								new ReadStartTask(this, progress, panel.peer.getUrlWithoutPassword()),
								500,
								new TreeLoadTask(this),
								new ReadDoneTask(this, progress));
		updateButtonStates();
		return new SelectionHandler(panel.tree, currentTask);
	}


	/**
	 * Loads all child entries for the given directory and waits for them.
	 *
	 * @param dir a directory in the tree
	 * @return a handle to the TaskRunner or <tt>null</tt>
	 */
	protected TaskRunner loadChildren(DefaultMutableTreeNode dir) {
		// A null node starts nothing and returns null.
		if (dir == null) {
			return null;
		}

       	ProgressTask progress= panel.statusPanel.getInfoPanel();
  		FileObject theDir    = (FileObject)dir.getUserObject();
 		Messages.log(Level.CONFIG, ArrayUtils.timestamp(false) + ": directory=" + FileUtils.getDecodedFriendlyUri(theDir, null));

		Runnable readStart= new ReadStartTask(this, progress, FileUtils.getDecodedFriendlyUri(theDir, panel.peer));
 		// The same vector is passed to the listing step and to the result step, so the entries
 		// gathered by the first reach the second.
 		Vector vChildren   = new Vector(0);
 		// This runner is not stored in currentTask, so loading a node's children does not count as
 		// the running task.
 		TaskRunner task      = TaskRunner.create(
 								1, readStart,
 								500,
 								new ListChildrenTask(this, dir, theDir, vChildren),
 								new ListResultTask(this, vChildren, theDir, dir, progress));
		updateButtonStates();

 		// The caller blocks until the children are listed; expandAndWait and selectAndWait rely
 		// on this and also join the runner.
 		task.await();
		return task;
	}


	/**
	 * Re-reads the contents of the currently selected directory.
	 *
	 * @param forceRefresh run as a task and wait for it, otherwise run the
	 *                     steps directly
	 * @return the handle to the TaskRunner or null
	 */
	protected TaskRunner listDirectory(boolean forceRefresh) {
		// Only a single selected tree node names a directory. With no selection or several
		// selected nodes, dir and theDir stay null.
		TreePath[] paths  = panel.tree.getSelectionPaths();
		FileObject theDir = null;
		DefaultMutableTreeNode dir= null;
		if ((paths != null) && (paths.length == 1)) {
 			dir             = (DefaultMutableTreeNode) paths[0].getLastPathComponent();
 			theDir          = (FileObject)dir.getUserObject();
		}
		// isEmpty is true for a node that still holds only its placeholder child; both the loader
		// and the updater receive it.
		boolean isEmpty   = (dir != null) && hasOnlyPlaceholderChild(dir);
		// Selecting the directory already listed only refreshes the status line and returns null
		// without reading. Callers that need a fresh read clear currentDirectory first, as the
		// create, delete and rename methods do.
		if (ArrayUtils.isSameFile(theDir, currentDirectory)) {
			updateSelectionStatus(null);
			return null;
		}
		Messages.log(Level.CONFIG, "Listing directory " + FileUtils.getDecodedFriendlyUri(theDir, null));
		// currentDirectory is set before the read starts, so a second call for the same directory
		// during the read returns early.
		currentDirectory  = theDir;
		Vector vChildren  = new Vector(0);
		Vector vDirs      = new Vector(0);

       	ProgressTask progress = panel.statusPanel.getInfoPanel();
		Runnable readStart= new ReadStartTableTask(this, progress, theDir);
		Runnable read     = new DirectoryLoader(this, theDir, isEmpty, dir, vDirs, vChildren);
		Runnable done     = new ListingUpdater(this, vChildren, theDir, isEmpty, vDirs, dir, progress);
		// A forced refresh runs the three steps on a runner stored in currentTask and blocks until
		// it ends. Failures while waiting are dropped and the runner is still returned;
		// selectAndWait joins it.
		if (forceRefresh) {
			currentTask   = TaskRunner.create(
								1, readStart,
								500,
								read,
								done);
			updateButtonStates();
			try {
				currentTask.await();
			} catch (Exception e) {
				// ignore
			}
			return currentTask;
		}
		// The start and done steps touch Swing components, so off the EDT they are queued with
		// invokeLater, while read runs on the calling thread. In that case done may run after
		// this method has returned.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(readStart);
		} else {
			readStart.run();
		}
		read.run();
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(done);
		} else {
			done.run();
		}
		return null;
	}


 	/**
 	 * Returns the localized type name of a file or directory.
 	 *
 	 * @param file a file or directory or null
 	 * @return the type name for a file or a directory, otherwise ""
 	 */
 	public static String describeType(FileObject file) {
 		String type  = "";
		if (FileUtils.isFile(file, false)) {
	 		type    = Messages.getString(FileBrowserController.class, "FILE");
	 	} else if (FileUtils.isFolder(file, false)) {
	 		type    = Messages.getString(FileBrowserController.class, "DIRECTORY");
	 	}
 		return type;
 	}


	/**
	 * Reports whether the search field holds a usable pattern and sets the field's colour and
	 * tooltip to match. force checks a regular expression even when check-on-the-fly is off.
	 * Without a search provider it returns false and leaves the field alone.
	 */
	protected boolean validatePattern(boolean force) {
		if (panel.searchProvider == null) {
			return false;
		}
		String pattern    = panel.searchField.getText();
		SearchState state = panel.searchProvider.getSearchState();
		int stateValue    = state.getMode();
		Color bgColor     = UIManager.getDefaults().getColor("TextField.background");
		// The regular expression mode is the one that enables pattern checking. An invalid pattern
		// turns the field pink and returns false.
		if ((stateValue == SearchState.REGEX) && (pattern.length() > 0) && (force || state.isCheckOnTheFly())) {
			if (!StringUtils.isValidPattern(pattern)) {
				panel.searchField.getTextComponent().setOpaque(true);
				panel.searchField.getTextComponent().setBackground(Color.PINK);
				String invalidPattern = Messages.getString(FileBrowserController.class, "PATTERN_INVALID");
				panel.searchField.setToolTipText(invalidPattern);
				return false;
			}
			panel.searchField.getTextComponent().setBackground(bgColor);
			panel.searchField.setToolTipText(null);
			return true;
		}
		// Every other case clears the error look and accepts any non-empty text. Example: a
		// non-regex mode with the text abc returns true, and an empty field returns false in any
		// mode.
		panel.searchField.getTextComponent().setBackground(bgColor);
		panel.searchField.setToolTipText(null);
		return panel.searchField.getText().length() > 0;
	}


	/**
	 * Checks that the typed path resolves to an existing entry, enabling Go and colouring the
	 * field to match. Any exception while resolving counts as a missing entry.
	 */
	protected boolean validatePath(boolean force) {
		String stringPath = panel.pathField.getText();
		Color bgColor     = UIManager.getDefaults().getColor("TextField.background");
		if (stringPath.length() > 0) {
			boolean ok      = false;
			try {
				FileObject file = resolvePath(stringPath);
				ok            = FileUtils.exists(file);
			} catch (Exception e) {
				// ignore
			}
			panel.buttonGo_I18N.setEnabled(ok);
			if (!ok) {
				panel.pathField.getTextComponent().setOpaque(true);
				panel.pathField.getTextComponent().setBackground(Color.PINK);
				String invalidPath = Messages.getString(FileBrowserController.class, "PATH_INVALID");
				panel.pathField.setToolTipText(invalidPath);
				return false;
			}
			panel.pathField.getTextComponent().setBackground(bgColor);
			panel.pathField.setToolTipText(null);
			return true;
		}
		// An empty field disables Go but is not an error: the colour is reset and the result is
		// true.
		panel.buttonGo_I18N.setEnabled(stringPath.length() > 0);
		panel.pathField.getTextComponent().setBackground(bgColor);
		panel.pathField.setToolTipText(null);
		return true;
	}


	/**
	 * Resolves a typed path in the session's file system: a path relative to the folder shown, an
	 * absolute path, or the address of an entry, with or without the password.
	 *
	 * @param path the typed path
	 * @return the entry
	 * @throws FileSystemException if the path cannot be resolved
	 */
	protected FileObject resolvePath(String path) throws FileSystemException {
		// Without a listed directory the base is the root named by the peer URL, so a relative
		// path starts there.
		FileObject base   = (currentDirectory != null) ? currentDirectory : panel.peer.getManager().resolveFile(panel.peer.getUrl());
		// An address keeps only its path: the session's entries carry the password in their names,
		// so an address typed without it would name another file system.
		if (SchemeUtils.getScheme(path) != null) path = panel.peer.getManager().resolveURI(path).getPath();
		// Example: with /home/u listed, typing docs gives /home/u/docs. An address whose path is
		// /tmp gives /tmp on the session's file system, because an absolute path does not depend
		// on the base.
		return base.resolveFile(path);
	}


	/**
	 * Creates a subdirectory of the selected parent directory.
	 */
	protected void createDirectory() {
		// Asks once for a name and creates it under every selected tree directory, counting the
		// successes. Success is judged by the entry existing afterwards, not by createFolder
		// throwing, so a folder that already exists counts as created.
		TreePath[] paths  = panel.tree.getSelectionPaths();
		String message1   = Messages.getString(FileBrowserController.class, "ASK_ENTER_DIR");
		String message2   = Messages.getString(FileBrowserController.class, "UNALLOWED_CHARS");

		InputDialog dialog= InputDialog.create(panel, panel.buttonNewDirectory_I18N.getIcon(), message1, message2);
		dialog.setHelpId  (Messages.getHelpId("COMMONS_HELP_ID_INPUT_DIALOG_CREATE_FOLDER"));
		dialog.setCancelKey(KeyEvent.VK_ESCAPE);
		Messages.getDialogManager().add(dialog);
		String key        = "Commons_FileSystemFolder";
		Messages.registerDialog(key, dialog);
		// The dialog is registered under its key only while it is shown. Any answer but OK returns
		// without changes.
		int opt           = dialog.showDialog();
		Messages.unregisterDialog(key);
		if (opt != ChoiceDialog.OK) {
			return;
		}
		int created       = 0;

		for (int i = 0; i < paths.length; i++) {
			try {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)paths[i].getLastPathComponent();
		 		FileObject dir = (FileObject)node.getUserObject();
		 		String dirURI     = dir.toString();
	 			// The new address is the parent's text form, a slash and the typed name, resolved
	 			// through the peer's manager so it stays on the same file system.
	 			String newDirURI  = dirURI + '/' + dialog.getText();
				FileObject newDir = panel.peer.getManager().resolveFile(newDirURI);
				try {
					newDir.createFolder();
				} catch (Exception e) {
					// checked below
				}
				Boolean bExists= FileUtils.exists(newDir, false);
				if ((bExists != null) && bExists.booleanValue()) {
					created++;
					// After a success the parent node is refreshed and its children read again;
					// loadChildren blocks until the listing ends.
					AlignmentUtils.refreshNode(node);
					loadChildren(node);
				} else {
					ChoiceDialog confirm= ChoiceDialog.createRetry(panel);
				 	confirm   .setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_CREATE_RETRY"));
					confirm   .setMessage(Messages.getFormatted(FileBrowserController.class, "DIR_ERROR", new  String[] {"(%dir%)"}, new String[] {FileUtils.getUriWithoutPassword(dir, panel.peer)}));
					confirm   .setCancelKey(KeyEvent.VK_ESCAPE);
					Messages.getDialogManager().add(confirm);
					confirm.getButton(ChoiceDialog.RETRY);
					// Skip is offered only while later paths remain. Answer 0, the default, tries
					// the same path again through i-- and continue. Answer 2 or -1 ends the loop,
					// and any other answer moves on to the next path.
					confirm.getButton(ChoiceDialog.SKIP).setEnabled(i + 1 < paths.length);
					confirm.getButton(ChoiceDialog.CANCEL);
					confirm   .setDefaultOption(0);
					String id= "Commons_FileSystemFolderError";
					Messages.registerDialog(id, confirm);
					opt       = confirm.getResult();
					Messages.unregisterDialog(id);

					if (opt == 0) {
						i--;
						continue;
					} else if ((opt == 2) || (opt == -1)) {
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Example: three paths and two successes give the DIR_CREATED_MULTI text with count 2,
		// then ", 1 " and the FAILED text, shown with the failure icon. With no success nothing is
		// shown and nothing is listed again.
		if (created > 0) {
			String message;
			if (created == 1) {
				message   = Messages.getFormatted(FileBrowserController.class, "DIR_CREATED_SINGLE", new String[] {"(%count%)"}, new String[] {String.valueOf(created)});
			} else {
				message   = Messages.getFormatted(FileBrowserController.class, "DIR_CREATED_MULTI", new String[] {"(%count%)"}, new String[] {String.valueOf(created)});
			}
			URL icon  = StatusType.SUCCESS;
			if (created < paths.length) {
				message  += ", " + (paths.length - created) + ' ' + Messages.getString(FileBrowserController.class, "FAILED");
				icon      = StatusType.FAILURE;
			}
			panel.connection.getViewContext().getStatusBar().showUrlMessage(message, icon, 5000);
			updateFocusedComponent();

			// currentDirectory is cleared so listDirectory(true) reads the directory again instead
			// of returning early on the unchanged selection.
			currentDirectory= null;
			listDirectory(true);
			updateStatusBar();
		}
	}


	/**
	 * Creates a file in the selected parent directory.
	 */
	protected void createFile() {
		// Follows the same steps as createDirectory, with createFile in place of createFolder and
		// with its own dialog keys and messages.
		TreePath[] paths  = panel.tree.getSelectionPaths();
		String message1   = Messages.getString(FileBrowserController.class, "ASK_ENTER_FILE");
		String message2   = Messages.getString(FileBrowserController.class, "UNALLOWED_CHARS");

		InputDialog dialog= InputDialog.create(panel, panel.buttonNewFile_I18N.getIcon(), message1, message2);
		dialog.setHelpId  (Messages.getHelpId("COMMONS_HELP_ID_INPUT_DIALOG_CREATE_FILE"));
		dialog.setCancelKey(KeyEvent.VK_ESCAPE);
		Messages.getDialogManager().add(dialog);
		String key        = "Commons_FileSystemFileCreate";
		Messages.registerDialog(key, dialog);
		int opt           = dialog.showDialog();
		Messages.unregisterDialog(key);
		if (opt != ChoiceDialog.OK) {
			return;
		}
		int created       = 0;

		for (int i = 0; i < paths.length; i++) {
			try {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)paths[i].getLastPathComponent();
		 		FileObject dir = (FileObject)node.getUserObject();
		 		String dirURI     = dir.toString();
	 			String newDirURI  = dirURI + '/' + dialog.getText();
				FileObject newDir = panel.peer.getManager().resolveFile(newDirURI);
				try {
					newDir.createFile();
				} catch (Exception e) {
					// checked below
				}
				Boolean bExists= FileUtils.exists(newDir, false);
				if ((bExists != null) && bExists.booleanValue()) {
					created++;
					AlignmentUtils.refreshNode(node);
					loadChildren(node);
				} else {
					ChoiceDialog confirm= ChoiceDialog.createRetry(panel);
				 	confirm   .setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_CREATE_RETRY"));
					confirm   .setMessage(Messages.getFormatted(FileBrowserController.class, "FILE_ERROR", new  String[] {"(%dir%)"}, new String[] {FileUtils.getUriWithoutPassword(dir, panel.peer)}));
					confirm   .setCancelKey(KeyEvent.VK_ESCAPE);
					Messages.getDialogManager().add(confirm);
					confirm.getButton(ChoiceDialog.RETRY);
					confirm.getButton(ChoiceDialog.SKIP).setEnabled(i + 1 < paths.length);
					confirm.getButton(ChoiceDialog.CANCEL);
					confirm   .setDefaultOption(0);
					String id= "Commons_FileSystemFileCreateError";
					Messages.registerDialog(id, confirm);
					opt       = confirm.getResult();
					Messages.unregisterDialog(id);

					if (opt == 0) {
						i--;
						continue;
					} else if ((opt == 2) || (opt == -1)) {
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (created > 0) {
			String message;
			if (created == 1) {
				message   = Messages.getFormatted(FileBrowserController.class, "FILE_CREATED_SINGLE", new String[] {"(%count%)"}, new String[] {String.valueOf(created)});
			} else {
				message   = Messages.getFormatted(FileBrowserController.class, "FILE_CREATED_MULTI", new String[] {"(%count%)"}, new String[] {String.valueOf(created)});
			}
			URL icon  = StatusType.SUCCESS;
			// Example: one file created under two selected paths gives FILE_CREATED_SINGLE with
			// count 1, then ", 1 " and FAILED with the failure icon.
			if (created < paths.length) {
				message  += ", " + (paths.length - created) + ' ' + Messages.getString(FileBrowserController.class, "FAILED");
				icon      = StatusType.FAILURE;
			}
			panel.connection.getViewContext().getStatusBar().showUrlMessage(message, icon, 5000);
			updateFocusedComponent();

			currentDirectory= null;
			listDirectory(true);
			updateStatusBar();
		}
	}


	/**
	 * Deletes the currently selected directories.
	 */
	protected void deleteSelectedDirectories() {
		// On the event thread the work moves to a new thread running a DeleteDirectoriesTask, and
		// this call returns at once. The loop below blocks in modal dialogs and in invokeAndWait,
		// and Swing does not allow invokeAndWait on the event thread.
		if (SwingUtilities.isEventDispatchThread()) {
			new Thread(new DeleteDirectoriesTask(this)).start();
			return;
		}

		TreePath[] paths  = panel.tree.getSelectionPaths();

		// bAll, set by Delete all, skips the question for every later directory. bRetry skips it
		// once, for the entry being retried, so a retry does not ask for confirmation again.
		boolean bAll      = false;
		boolean bRetry    = false;
		int deleted       = 0;
		for (int i = 0; i < paths.length; i++) {
			try {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)paths[i].getLastPathComponent();
		 		FileObject dir = (FileObject)node.getUserObject();
		 		int opt       = 0;
		 		if (!bAll && !bRetry) {
					ChoiceDialog dialog= ChoiceDialog.create(panel);
				 	dialog   .setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE"));
					dialog   .setMessage(Messages.getFormatted(FileBrowserController.class, "ASK_DELETE", new  String[] {"(%dir%)"}, new String[] {FileUtils.getUriWithoutPassword(dir, panel.peer)}));
					dialog   .setCancelKey(KeyEvent.VK_ESCAPE);
					Messages.getDialogManager().add(dialog);
					dialog   .setSize(new Dimension(440, 220));
					dialog   .addButton(Messages.getString(FileBrowserController.class, "BUTTON_DELETE"));
					dialog   .addButton(Messages.getString(FileBrowserController.class, "BUTTON_DELETE_ALL")).setEnabled(i + 1 < paths.length);
					dialog   .addButton(Messages.getString(FileBrowserController.class, "BUTTON_KEEP"));
					dialog   .getButton(ChoiceDialog.CANCEL);
					// Answers are read as: 0 deletes this directory, 1 deletes it and every one
					// after it, 2 (the default) keeps it, and 3 or -1 end the loop.
					dialog   .setDefaultOption(2);
					String id= "Commons_FileSystemFolderDelete";
					Messages.registerDialog(id, dialog);
					opt     = dialog.getResult();
					Messages.unregisterDialog(id);

					if (opt == 1) {
						bAll  = true;
					} else if (opt == 2) {
						continue;
					} else if ((opt == 3) || (opt == -1)) {
						break;
					}
				}
				bRetry    = false;

		 		// delete children recursively
		 		FileUtils.deleteRecursively(dir);
				try {
					// delete directory itself
					dir.delete();
				} catch (Exception e) {
					// checked below
				}
				// Success is judged only by whether the directory still exists afterwards. A null
				// answer from exists counts as deleted.
				Boolean bExists= FileUtils.exists(dir, false);
				if ((bExists != null) && bExists.booleanValue()) {
					ChoiceDialog confirm= ChoiceDialog.createRetry(panel);
				 	confirm   .setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE_RETRY"));
					confirm   .setMessage(Messages.getFormatted(FileBrowserController.class, "ERROR_DELETE", new  String[] {"(%dir%)"}, new String[] {FileUtils.getUriWithoutPassword(dir, panel.peer)}));
					confirm   .setCancelKey(KeyEvent.VK_ESCAPE);
					Messages.getDialogManager().add(confirm);
					confirm.getButton(ChoiceDialog.RETRY);
					confirm.getButton(ChoiceDialog.SKIP).setEnabled(i + 1 < paths.length);
					confirm.getButton(ChoiceDialog.CANCEL);
					confirm   .setDefaultOption(0);
					String id= "Commons_FileSystemFolderDeleteError";
					Messages.registerDialog(id, confirm);
					opt       = confirm.getResult();
					Messages.unregisterDialog(id);

					// 0 retries the same directory without asking again, 2 or -1 stops, and any
					// other answer skips to the next directory.
					if (opt == 0) {
						i--;
						bRetry= true;
						continue;
					} else if ((opt == 2) || (opt == -1)) {
						break;
					}
				} else {
					deleted++;
					// The node is detached and its parent reported as changed, on the event thread,
					// so the tree stops showing the deleted directory before the re-listing below.
					DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
					SwingUtilities.invokeAndWait(() -> {
						node.removeFromParent();
						panel.treeModel.nodeStructureChanged(parent);
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (deleted > 0) {
			String message;
			if (deleted == 1) {
				message  = Messages.getString(FileBrowserController.class, "DIR_DELETED_SINGLE");
			} else {
				message  = Messages.getString(FileBrowserController.class, "DIR_DELETED_MULTI");
			}
			 message = message.replaceAll("(%count%)", String.valueOf(deleted));
			URL icon  = StatusType.SUCCESS;
			// Directories the user kept count as failed too: deleting 2 of 4 selected directories
			// adds ", 2 " and the FAILED text.
			if (deleted < paths.length) {
				message  += ", " + (paths.length - deleted) + ' ' + Messages.getString(FileBrowserController.class, "FAILED");
				icon      = StatusType.FAILURE;
			}
			panel.connection.getViewContext().getStatusBar().showUrlMessage(message, icon, 5000);
			updateFocusedComponent();

			currentDirectory= null;
			listDirectory(true);
			updateStatusBar();
		}
	}


	/**
	 * Deletes the currently selected files and directories.
	 */
	protected void deleteSelectedEntries() {
		// Works like deleteSelectedDirectories on the table rows, with the same answer numbers and
		// retry flags. A folder is emptied recursively before the entry itself is deleted. No tree
		// node is removed here, so the tree changes only through the listing at the end.
		if (SwingUtilities.isEventDispatchThread()) {
			new Thread(new DeleteEntriesTask(this)).start();
			return;
		}

		FileObject[] files= panel.getSelectedRowFiles();

		boolean bAll      = false;
		boolean bRetry    = false;
		int deleted       = 0;
		for (int i = 0; i < files.length; i++) {
			try {
				int opt       = 0;
		 		if (!bAll && !bRetry) {
					ChoiceDialog dialog= ChoiceDialog.create(panel);
				 	dialog   .setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE"));
					dialog   .setMessage(Messages.getFormatted(FileBrowserController.class, "ASK_DELETE_ENTRY", new  String[] {"(%entry%)"}, new String[] {FileUtils.getUriWithoutPassword(files[i], panel.peer)}));
					dialog   .setCancelKey(KeyEvent.VK_ESCAPE);
					Messages.getDialogManager().add(dialog);
					dialog   .setSize(new Dimension(440, 220));
					dialog   .addButton(Messages.getString(FileBrowserController.class, "BUTTON_DELETE"));
					dialog   .addButton(Messages.getString(FileBrowserController.class, "BUTTON_DELETE_ALL")).setEnabled(i + 1 < files.length);
					dialog   .addButton(Messages.getString(FileBrowserController.class, "BUTTON_KEEP"));
					dialog   .getButton(ChoiceDialog.CANCEL);
					dialog   .setDefaultOption(2);
					String id= "Commons_FileSystemFileDelete";
					Messages.registerDialog(id, dialog);
					opt     = dialog.getResult();
					Messages.unregisterDialog(id);

					if (opt == 1) {
						bAll  = true;
					} else if (opt == 2) {
						continue;
					} else if ((opt == 3) || (opt == -1)) {
						break;
					}
				}
				bRetry    = false;

		 		// delete children recursively if it is a directory
				if (FileUtils.isFolder(files[i], false)) {
					FileUtils.deleteRecursively(files[i]);
				}
				try {
					// delete file itself
					files[i].delete();
				} catch (Exception e) {
					// checked below
				}
				Boolean bExists= FileUtils.exists(files[i], false);
				if ((bExists != null) && bExists.booleanValue()) {
					ChoiceDialog confirm= ChoiceDialog.createRetry(panel);
				 	confirm   .setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE_RETRY"));
					confirm   .setMessage(Messages.getFormatted(FileBrowserController.class, "ERROR_DELETE_ENTRY", new  String[] {"(%entry%)"}, new String[] {FileUtils.getUriWithoutPassword(files[i], panel.peer)}));
					confirm   .setCancelKey(KeyEvent.VK_ESCAPE);
					Messages.getDialogManager().add(confirm);
					confirm.getButton(ChoiceDialog.RETRY);
					confirm.getButton(ChoiceDialog.SKIP).setEnabled(i + 1 < files.length);
					confirm.getButton(ChoiceDialog.CANCEL);
					confirm   .setDefaultOption(0);
					String id= "Commons_FileSystemFileDeleteError";
					Messages.registerDialog(id, confirm);
					opt       = confirm.getResult();
					Messages.unregisterDialog(id);

					if (opt == 0) {
						i--;
						bRetry= true;
						continue;
					} else if ((opt == 2) || (opt == -1)) {
						break;
					}
				} else {
					deleted++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (deleted > 0) {
			String message;
			if (deleted == 1) {
				message  = Messages.getString(FileBrowserController.class, "ENTRY_DELETED_SINGLE");
			} else {
				message  = Messages.getString(FileBrowserController.class, "ENTRY_DELETED_MULTI");
			}
			 message = message.replaceAll("(%count%)", String.valueOf(deleted));
			URL icon  = StatusType.SUCCESS;
			if (deleted < files.length) {
				message  += ", " + (files.length - deleted) + ' ' + Messages.getString(FileBrowserController.class, "FAILED");
				icon      = StatusType.FAILURE;
			}
			panel.connection.getViewContext().getStatusBar().showUrlMessage(message, icon, 5000);
			updateFocusedComponent();

			currentDirectory= null;
			listDirectory(true);
			updateStatusBar();
		}
	}


	/**
	 * Renames the single file or directory selected in the focused view.
	 */
	protected void renameSelected() {
		// Only a single entry in the focused view is renamed, and with no focus nothing happens.
		// The dialog starts with the entry's decoded base name.
		FileObject[] files= null;
		if (focusedComponent == panel.tree) {
			files         = panel.getSelectedFiles();
		} else if (focusedComponent == panel.tableFiles) {
			files         = panel.getSelectedRowFiles();
		}
		if ((files == null) || (files.length != 1)) {
			return;
		}

		String message1   = Messages.getString(FileBrowserController.class, "ASK_ENTER_ENTRY");
		String message2   = Messages.getString(FileBrowserController.class, "UNALLOWED_CHARS");

		InputDialog dialog= InputDialog.create(panel, panel.buttonRename_I18N.getIcon(), message1, message2);
		dialog.setHelpId  (Messages.getHelpId("COMMONS_HELP_ID_INPUT_DIALOG_RENAME_ENTRY"));
		dialog.setCancelKey(KeyEvent.VK_ESCAPE);
		Messages.getDialogManager().add(dialog);
		String base       = FileUtils.getDecodedBaseName(files[0], panel.peer);
		dialog   .setInput(base, true);
		String key        = "Commons_FileSystemRename";
		Messages.registerDialog(key, dialog);
		int opt           = dialog.showDialog();
		Messages.unregisterDialog(key);
		if (opt != ChoiceDialog.OK) {
			return;
		}
		int created       = 0;

		boolean bConfirmed= false;
		FileObject newFile  = null;
		// The loop repeats until the target exists or the user gives up with option 1 or -1. A
		// name that cannot be resolved fails like a move that fails, so the user is asked as well.
		while (!bConfirmed) {
			try {
				try {
					// The target keeps the entry's parent and takes the typed name, and moveTo
					// does the rename. Any exception is judged by whether the target exists
					// afterwards.
					String newEntryUri= files[0].getParent().toString() + '/' + dialog.getText();
					newFile     = panel.peer.getManager().resolveFile(newEntryUri);
					files[0].moveTo(newFile);
				} catch (Exception e) {
					// checked below
				}
				Boolean bExists= FileUtils.exists(newFile, false);
				if ((bExists != null) && bExists.booleanValue()) {
					created   = 1;
					bConfirmed= true;
				} else {
					ChoiceDialog confirm= ChoiceDialog.createRetry(panel);
				 	confirm   .setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_RENAME_RETRY"));
					confirm   .setMessage(Messages.getFormatted(FileBrowserController.class, "ERROR_RENAME_ENTRY", new  String[] {"(%entry%)", "(%newentry%)"}, new String[] {FileUtils.getDecodedFriendlyUri(files[0], panel.peer), dialog.getText()}));
					confirm   .setCancelKey(KeyEvent.VK_ESCAPE);
					Messages.getDialogManager().add(confirm);
					confirm   .setSize(new Dimension(400, 220));
					confirm.getButton(ChoiceDialog.RETRY);
					confirm.getButton(ChoiceDialog.CANCEL);
					confirm   .setDefaultOption(0);
					String id = "Commons_FileSystemDialogRenameRetry";
					Messages.registerDialog(id, confirm);
					opt       = confirm.getResult();
					Messages.unregisterDialog(id);

					// 1 or -1 gives up; any other answer, the default 0 included, tries the same
					// typed name again.
					if ((opt == 1) || (opt == -1)) {
						bConfirmed= true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (created > 0) {
			String message  = Messages.getString(FileBrowserController.class, "RENAME_SUCCESS");
			URL icon        = StatusType.SUCCESS;
			panel.connection.getViewContext().getStatusBar().showUrlMessage(message, icon, 5000);
			// With the tree focused, the node keeps its place and only its user object becomes the
			// renamed entry. With the table focused, the selected tree node is reloaded and the
			// table listed again.
			if (focusedComponent == panel.tree) {
				TreePath[] paths    = panel.tree.getSelectionPaths();
				if (paths != null) {
   					DefaultMutableTreeNode node = (DefaultMutableTreeNode)paths[0].getLastPathComponent();
			   		node.setUserObject(newFile);
			   		panel.treeModel.nodeStructureChanged(node);
			   	}
   			} else if (focusedComponent == panel.tableFiles) {
			   	TreePath[] paths    = panel.tree.getSelectionPaths();
			   	if (paths != null) {
   					DefaultMutableTreeNode node = (DefaultMutableTreeNode)paths[0].getLastPathComponent();
					AlignmentUtils.refreshNode(node);
					loadChildren(node);
				}
				updateFocusedComponent();

				currentDirectory= null;
				listDirectory(true);
				updateStatusBar();
   			}
		}
	}


	/**
	 * Runs the tree update task, in a new thread when called on the EDT.
	 *
	 * @return the spawned Thread object or null
	 */
	protected Thread runInBackground() {
		// On the event thread the restore runs on a new thread, which is returned so the caller
		// can join it. Elsewhere it runs on the calling thread and null is returned.
		Runnable updater  = new TreeStateRestoreTask(this);
		if (SwingUtilities.isEventDispatchThread()) {
			Thread thread = new Thread(updater);
    		thread        . start();
    		return thread;
    	} else {
    		updater       . run();
    	}
    	return null;
	}


	/**
	 * Moves the selection to the parent of the currently selected
	 * directory in the tree if there is any.
	 */
	protected void selectParent() {
		// Only a single selected node that has a parent moves; a root node or a multiple selection
		// stays as it is.
		TreePath[] paths  = panel.tree.getSelectionPaths();
		if ((paths != null) && (paths.length == 1)) {
 			DefaultMutableTreeNode dir = (DefaultMutableTreeNode) paths[0].getLastPathComponent();
   			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) dir.getParent();
			if (parent != null) {
				panel.tree.setSelectionPath(new TreePath(parent.getPath()));
			}
		}
	}


	/**
	 * Search within the current selection.
	 */
	protected void startSearch() {
		// The focused selection is narrowed to its folders. If none remain, a directory dialog is
		// shown again and again until every chosen entry exists and is a folder.
		FileObject[] selected= null;
		if (focusedComponent == panel.tree) {
			selected      = panel.getSelectedFiles();
		} else if (focusedComponent == panel.tableFiles) {
			selected      = panel.getSelectedRowFiles();
		}
		if ((selected != null) && (selected.length > 0)) {
			Vector dirs   = new Vector(0);
			for (FileObject file : selected) {
				if (FileUtils.isFolder(file, false)) {
					dirs    . addElement(file);
				}
			}
			selected      = new FileObject[dirs.size()];
			for (int i = 0; i < selected.length; i++) {
				selected[i] = (FileObject)dirs.elementAt(i);
			}
			dirs          . removeAllElements();
		}
		ViewContext context= panel.connection.getViewContext();
		if ((selected == null) || (selected.length == 0)) {
			boolean ok      = false;
			while (!ok) {
				SearchButtonTextSetter callback= new SearchButtonTextSetter(this);
				Vector option = new Vector(1);
				option        . addElement(panel.peer);
				selected = VfsFileDialog.show(panel, Messages.getString(FileBrowserController.class,"SPECIFY_DIRS"), Messages.getHelpId("COMMONS_HELP_ID_FILE_SYSTEM_DIALOG_NOSELECT"), null, true, null, 1, true, null, null, "Commons_FileSystemSearchDirs", FileDialogs.DIRECTORY_MODE, null, null, callback, option, panel.peer, context, false);
				option        . removeAllElements();
				// A cancelled dialog ends the search without searching.
				if (selected == null) {
					panel.searchField.requestFocus();
					return;
				}

				// All chosen entries are checked, and one file or missing entry sends the user
				// back to the dialog.
				ok            = true;
				for (FileObject file : selected) {
					if (!FileUtils.exists(file, false) || !FileUtils.isFolder(file, false)) { /* path points to a file */
						ok          = false;
						break;  /* loop */
					}
				}
			}
		}

		// Only the first open search view is looked at. It is closed before the new search when
		// this panel has a search provider, and a failure to close it is ignored.
		View[] handles = context.findHandles(SearchProvider.class);
		if (handles.length >= 1) {
			SearchProvider theOne   = (SearchProvider)handles[0];
			if ((panel.searchProvider != null) && ViewContext.isAvailable(theOne)) {
				try {
					// remove the existing search view
					context.removeHandle(theOne);
				} catch (Exception e) {
					// continue
				}
			}
		}

		// Without a callback nothing is searched. The search task gets the typed text, the chosen
		// folders and the provider's parameters, and each of the panel's tab listeners is added as
		// a filter before the dialog is shown.
		if (panel.callback != null) {
	        String keywordAsString = panel.searchField.getText();
			Icon icon     = panel.buttonSearch_I18N.getIcon();
			Parameters defs = panel.searchProvider.getParameters();
			String helpDialog= Messages.getHelpId("COMMONS_HELP_ID_TASK_DIALOG_SEARCHER");
			boolean closeFirst= true;
	        ProgressDialog searcher = SearchTask.create(keywordAsString, icon, selected, defs, panel.callback, helpDialog, closeFirst, panel.peer, panel);
			for (TabListener listener : (Vector<TabListener>) panel.selectionListeners) {
				((SearchTask)searcher.getTask()).addFilter(listener);
			}

			context       . showDialog(searcher, icon, "Commons_SearchTaskDialog", null);
		}
	}


 	/* (non-Javadoc)
 	 * @see javax.swing.event.TreeExpansionListener#treeCollapsed(javax.swing.event.TreeExpansionEvent)
 	 */
 	@Override
 	public void treeCollapsed(TreeExpansionEvent event) {
	}

 	/* (non-Javadoc)
 	 * @see javax.swing.event.TreeExpansionListener#treeExpanded(javax.swing.event.TreeExpansionEvent)
 	 */
 	@Override
 	public void treeExpanded(TreeExpansionEvent event) {
		// Expanding a node reads its children unless it is the single selected node. expandAndWait
		// removes this listener while it expands, so a node is not loaded twice.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) event.getPath().getLastPathComponent();
   	    TreePath[] paths= panel.tree.getSelectionPaths();
   	    if ((paths == null) || (paths.length != 1)
   	    	|| (paths[0].getLastPathComponent() != node)) {
       		loadChildren(node);
   	    }
	}

 	/* (non-Javadoc)
 	 * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
 	 */
 	@Override
 	public void valueChanged(TreeSelectionEvent event) {
 		// selectedLast is set first so updateFocusedComponent gives the tree the focus.
 		// listDirectory(true) then blocks on the event thread until the selected directory has
 		// been read.
 		selectedLast = panel.tree;
   		updateFocusedComponent();
		listDirectory(true);
		updateStatusBar();
		updateButtonStates();

		// notify listeners
		try {
			// Listeners are notified only when the connection is a VfsWindow. Otherwise the
			// cast throws and the catch skips the notification.
			VfsWindow browser= (VfsWindow)panel.connection;
			ChangeEvent chgEvent= new ChangeEvent(panel);
			for (ChangeListener cl : (Vector<ChangeListener>) browser.changeListeners) {
				cl      . stateChanged(chgEvent);
			}
		} catch (Exception e) {
			// ignore - connection is not a VfsWindow
		}
	}

 	/* (non-Javadoc)
 	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
 	 */
	@Override
	public void valueChanged(ListSelectionEvent event) {
		// Only the last event of a selection gesture is handled, so dragging over rows updates
		// once. Unlike a tree selection, no directory is listed here.
		if (event.getValueIsAdjusting()) {
			return;
		}
		selectedLast = panel.tableFiles;
   		updateFocusedComponent();
   		updateStatusBar();
   		updateButtonStates();

		// notify listeners
		try {
			VfsWindow browser= (VfsWindow)panel.connection;
			ChangeEvent chgEvent= new ChangeEvent(panel);
			for (ChangeListener cl : (Vector<ChangeListener>) browser.changeListeners) {
				cl      . stateChanged(chgEvent);
			}
		} catch (Exception e) {
			// ignore - connection is not a VfsWindow
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Commands run later on the event thread through a ToolbarCommandTask, after the current
		// event has been handled.
		SwingUtilities.invokeLater(new ToolbarCommandTask(this, e));
	}


 	/* (non-Javadoc)
 	 * @see javax.swing.event.PopupMenuListener#popupMenuCanceled(javax.swing.event.PopupMenuEvent)
 	 */
 	@Override
 	public void popupMenuCanceled(PopupMenuEvent e) {
	}

 	/* (non-Javadoc)
 	 * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent)
 	 */
 	@Override
 	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent)
	 */
	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		// remove old popup entries
		panel.contextMenu   . removeAll();
		// The menu is rebuilt on every opening, and the providers receive the same focused
		// selection the buttons use.
		FileObject[] files  = null;
		if (focusedComponent == panel.tree) {
			files = panel.getSelectedFiles();
		} else if (focusedComponent == panel.tableFiles) {
			files	= panel.getSelectedRowFiles();
		} else {
			files = new FileObject[0];
		}

		// show FileActionProvider entries
		int size            = panel.listeners.size();
		for (int i = 0; i < size; i++) {
			FileActionProvider provider = (FileActionProvider)panel.listeners.elementAt(i);
			JMenuItem[] items= provider.createObjectMenuItems(files);
			if (items != null) {
				for (JMenuItem item : items) {
					if (item != null) {
						panel.contextMenu.add(item);
					}
				}
			}
		}
		// The separator follows the provider entries whenever a provider is registered, even if
		// none of them added an item.
		if (size > 0) {
			panel.contextMenu.addSeparator();
		}

		// add default entry "Cut"
		JMenuItem item= new JMenuItem(Messages.getString(FileBrowserController.class, "ITEM_CUT"));
		// Cut reuses the delete button's enabled state, since a paste of the entries cut deletes
		// them.
		item            . setEnabled(panel.buttonDelete_I18N.isEnabled());
		item            . setActionCommand("cut");
		item            . addActionListener(this);
		panel.contextMenu   . add(item);

		// add default entry "Copy"
		item            = new JMenuItem(Messages.getString(FileBrowserController.class, "ITEM_COPY"));
		// Copy follows Delete's enabled state as well.
		item            . setEnabled(panel.buttonDelete_I18N.isEnabled());
		item            . setActionCommand("copy");
		item            . addActionListener(this);
		panel.contextMenu   . add(item);

		// add default entry "Paste"
		item            = new JMenuItem(Messages.getString(FileBrowserController.class, "ITEM_PASTE"));
		// Paste reads the clipboard again each time the menu opens.
		item            . setEnabled(canPaste());
		item            . setActionCommand("paste");
		item            . addActionListener(this);
		panel.contextMenu   . add(item);

		//-- other menu items
		panel.contextMenu   . addSeparator();

		// add default entry "Open with system default"
		item            = new JMenuItem(Messages.getString(FileBrowserController.class, "ITEM_SYSTEM_OPEN"));
		// The items below copy both the enabled state and the action command of their toolbar
		// buttons and report to this controller, so a menu choice takes the same path as a button
		// press.
		item            . setEnabled(panel.buttonSystemOpen_I18N.isEnabled());
		item            . setActionCommand(panel.buttonSystemOpen_I18N.getActionCommand());
		item            . addActionListener(this);
		panel.contextMenu   . add(item);

		// add default entry "Edit with system default"
		item            = new JMenuItem(Messages.getString(FileBrowserController.class, "ITEM_SYSTEM_EDIT"));
		item            . setEnabled(panel.buttonSystemEdit_I18N.isEnabled());
		item            . setActionCommand(panel.buttonSystemEdit_I18N.getActionCommand());
		item            . addActionListener(this);
		panel.contextMenu   . add(item);

		// add default entry "Edit with Hex Editor"
		item            = new JMenuItem(Messages.getString(FileBrowserController.class, "ITEM_SYSTEM_HEXEDIT"));
		item            . setEnabled(panel.buttonSystemHexEdit_I18N.isEnabled());
		item            . setActionCommand(panel.buttonSystemHexEdit_I18N.getActionCommand());
		item            . addActionListener(this);
		panel.contextMenu   . add(item);

		//-- more menu items
		panel.contextMenu   . addSeparator();

		// add default entry "Create directory"
		item            = new JMenuItem(Messages.getString(FileBrowserController.class, "ITEM_CREATE_DIR"));
		item            . setEnabled(panel.buttonNewDirectory_I18N.isEnabled());
		item            . setActionCommand(panel.buttonNewDirectory_I18N.getActionCommand());
		item            . addActionListener(this);
		panel.contextMenu   . add(item);

		// add default entry "Create file"
		item            = new JMenuItem(Messages.getString(FileBrowserController.class, "ITEM_CREATE_FILE"));
		item            . setEnabled(panel.buttonNewFile_I18N.isEnabled());
		item            . setActionCommand(panel.buttonNewFile_I18N.getActionCommand());
		item            . addActionListener(this);
		panel.contextMenu   . add(item);

		// add default entry "Delete"
		item            = new JMenuItem(Messages.getString(FileBrowserController.class, "ITEM_DELETE"));
		item            . setEnabled(panel.buttonDelete_I18N.isEnabled());
		item            . setActionCommand(panel.buttonDelete_I18N.getActionCommand());
		item            . addActionListener(this);
		panel.contextMenu   . add(item);

		// add default entry "Rename"
		item            = new JMenuItem(Messages.getString(FileBrowserController.class, "ITEM_RENAME"));
		item            . setEnabled(panel.buttonRename_I18N.isEnabled());
		item            . setActionCommand(panel.buttonRename_I18N.getActionCommand());
		item            . addActionListener(this);
		panel.contextMenu   . add(item);

		//-- add search menu items
		panel.contextMenu   . addSeparator();

		// add default entry "Search"
		item            = new JMenuItem(Messages.getString(FileBrowserController.class, "ITEM_SEARCH"));
		item            . setEnabled(panel.buttonSearch_I18N.isEnabled());
		item            . setActionCommand(panel.buttonSearch_I18N.getActionCommand());
		item            . addActionListener(this);
		panel.contextMenu   . add(item);

		// add default entry "Close Search"
		item            = new JMenuItem(Messages.getString(FileBrowserController.class, "ITEM_CLOSE_SEARCH"));
		item            . setEnabled(panel.buttonClose_I18N.isEnabled());
		item            . setActionCommand(panel.buttonClose_I18N.getActionCommand());
		item            . addActionListener(this);
		panel.contextMenu   . add(item);
	}


	/**
	 * Lets the file action providers handle the selected table entries;
	 * the remaining entries get the first default action.
	 */
	protected void applyFirstActions() {
		// Only a tree focus stops this; with no focus the selected rows are still used. Each
		// provider gets only the entries earlier providers left. Example: with three rows, a
		// provider that opens one leaves two for the next, and rows no provider opens get
		// runFirstAction.
		if (focusedComponent == panel.tree) {
			return;
		}

		FileObject[] files= panel.getSelectedRowFiles();
		if ((files == null) || (files.length == 0)) return;

		for (FileActionProvider listener : (Vector<FileActionProvider>) panel.listeners) {
			FileObject[] handled  = listener.openObjects(files);
			FileObject[] missing  = new FileObject[0]; // none yet
			for (FileObject file : files) {
				if (!ArrayUtils.contains(file, handled)) {
					missing       = (FileObject[])ArrayUtils.append(missing, file);
				}
			}
			files               = missing;
		}

		// applied after all providers
		for (FileObject file : files) {
			StatusBar status    = panel.connection.getViewContext().getStatusBar();
			AlignmentUtils.runFirstAction(file, panel, status);
		}
	}


	/**
	 * Lets the file action providers handle the selected table entries;
	 * the remaining entries get the second default action.
	 */
	protected void applySecondActions() {
		// Chains editObjects through the providers in the same way, then runs runSecondAction on
		// whatever no provider edited.
		if (focusedComponent == panel.tree) {
			return;
		}

		FileObject[] files= panel.getSelectedRowFiles();
		if ((files == null) || (files.length == 0)) return;

		for (FileActionProvider listener : (Vector<FileActionProvider>) panel.listeners) {
			FileObject[] handled  = listener.editObjects(files);
			FileObject[] missing  = new FileObject[0]; // none yet
			for (FileObject file : files) {
				if (!ArrayUtils.contains(file, handled)) {
					missing       = (FileObject[])ArrayUtils.append(missing, file);
				}
			}
			files               = missing;
		}

		// applied after all providers
		for (FileObject file : files) {
			StatusBar status    = panel.connection.getViewContext().getStatusBar();
			AlignmentUtils.runSecondAction(file, panel, status);
		}
	}


	/**
	 * Lets the file action providers handle the selected table entries
	 * with their third action.
	 */
	protected void applyThirdActions() {
		// Chains createObjects through the providers like the two methods above, but entries no
		// provider handles get no default action.
		if (focusedComponent == panel.tree) {
			return;
		}

		FileObject[] files= panel.getSelectedRowFiles();
		if ((files == null) || (files.length == 0)) return;

		for (FileActionProvider listener : (Vector<FileActionProvider>) panel.listeners) {
			FileObject[] handled  = listener.createObjects(files);
			FileObject[] missing  = new FileObject[0]; // none yet
			for (FileObject file : files) {
				if (!ArrayUtils.contains(file, handled)) {
					missing       = (FileObject[])ArrayUtils.append(missing, file);
				}
			}
			files               = missing;
		}
	}


	/**
	 * Checks the clipboard if it contains files.
	 *
	 * @return true if there is a list of java.io.File or FileObject objects
	 */
	protected boolean canPaste() {
		// Paste needs a usable clipboard and a destination: every element on the clipboard must
		// exist and be readable, and every selected entry of the focused view must be an existing,
		// writable folder. Any exception while reading counts as false.
		Clipboard clipboard= Toolkit.getDefaultToolkit().getSystemClipboard();
		if (!AlignmentUtils.isClipboardPresent(clipboard)) {
			return false;
		}
		if (!clipboard.isDataFlavorAvailable(DataFlavor.javaFileListFlavor)
			&& !clipboard.isDataFlavorAvailable(AlignmentUtils.FILE_OBJECT_FLAVOR)) {
			return false;
		}
		try {
			Object o      = null;
			// The FileObject flavour is preferred when both are available. The content must be a
			// non-empty list whose every element is a readable File or FileObject.
			if (clipboard.isDataFlavorAvailable(AlignmentUtils.FILE_OBJECT_FLAVOR)) {
				o         = clipboard.getData(AlignmentUtils.FILE_OBJECT_FLAVOR);
			} else {
				o         = clipboard.getData(DataFlavor.javaFileListFlavor);
			}
			if (!(o instanceof List)) {
				return false;
			}
			List v        = (List)o;
			if (v.isEmpty()) {
				return false;
			}
			for (Object i : v) {
				if (i instanceof File) {
					File f= (File)i;
					if (!f.exists() || !f.canRead()) {
						return false;
					}
				} else if (i instanceof FileObject) {
					FileObject f= (FileObject)i;
					if (!FileUtils.exists(f, false) || !FileUtils.isReadable(f, false)) {
						return false;
					}
				} else {
					return false;
				}
			}

			// get (new) parent directory(s)
			FileObject[] dirs   = null;
			// With no focus there is no destination and the answer is false. A focused view with
			// an empty selection passes, since the loop below has nothing to reject.
			if (focusedComponent == panel.tree) {
				dirs  = panel.getSelectedFiles();
			} else if (focusedComponent == panel.tableFiles) {
				dirs  = panel.getSelectedRowFiles();
			}
			if (dirs == null) {
				return false;
			}

			// check destination directory(s)
			for (FileObject dir : dirs) {
				// Example: a copied file with the table focused on one writable folder gives true;
				// adding a file to that table selection makes it false.
				if (!FileUtils.exists(dir, false) || !FileUtils.isFolder(dir, false) || !FileUtils.isWriteable(dir, false)) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			// ignore - all or nothing
		}

		return false;
	}


	/**
	 * Checks if a directory has only the placeholder child node.
	 *
	 * @param node the node to analyze
	 * @return true if the given node has only the placeholder child
	 */
	protected boolean hasOnlyPlaceholderChild(DefaultMutableTreeNode node) {
		// A node with zero or several children never counts. A child whose user object is missing
		// or is not a FileObject throws into the catch and counts as false.
		if (node.getChildCount() != 1) {
			return false;
		}
		boolean result    = false;
		try {
			FileObject file = (FileObject)((DefaultMutableTreeNode)node.getChildAt(0)).getUserObject();
			result          = file.equals(emptyRoot);
		} catch (Exception e) {
			// ignore
		}
		return result;
	}


	/**
	 * Reads the contents of a directory and waits for the operation to end.
	 *
	 * @param node the parent node to load
	 */
	protected void expandAndWait(DefaultMutableTreeNode node) {
		// Refuses on the event thread, logging a warning and dumping the stack, because joining
		// the loader there would freeze the GUI.
		if (SwingUtilities.isEventDispatchThread()) {
			Messages.log(Level.WARNING, "Do not call expandAndWait() from EDT (GUI may block)!");
			Thread.dumpStack();
			return;
		}
		try {
			// The expansion listener is removed so expandPath does not call treeExpanded and start
			// a second loadChildren. The finally block adds it back even when loading fails.
			panel.tree.removeTreeExpansionListener(this);
			loadChildren(node)      . join();

			TreePath path           = new TreePath(node.getPath());
			panel.tree.expandPath   (path);
		} catch (Exception e) {
			// ignore
		} finally {
			panel.tree.addTreeExpansionListener(this);
		}
	}


	/**
	 * Selects the given directory and waits for the operation to end.
	 *
	 * @param node the directory to open
	 */
	protected void selectAndWait(DefaultMutableTreeNode node) {
		if (SwingUtilities.isEventDispatchThread()) {
			Messages.log(Level.WARNING, "Do not call selectAndWait() from EDT (GUI may block)!");
			Thread.dumpStack();
			return;
		}
		try {
			// Setting the selection lets the tree's selection listeners run. listDirectory(true)
			// then lists the node and its runner is joined, and any failure is dropped.
			TreePath path           = new TreePath(node.getPath());
			panel.tree.setSelectionPath(path);
			listDirectory(true)      . join();
		} catch (Exception e) {
			// ignore
		}
	}


	/**
	 * Ends the first load of the panel: the focus, status and buttons follow the loaded tree.
	 */
	protected void finishLoading() {
		// currentTask is cleared before the button states are recomputed; otherwise every command
		// would stay disabled.
		currentTask = null;
		updateFocusedComponent();
		updateStatusBar();
		updateButtonStates();
	}


	/**
	 * Tells that the typed path changed: it is checked again, so the Go button follows it.
	 *
	 * @param modified whether the path was applied since; a changed path is not
	 */
	protected void setModified(boolean modified) {
		// The typed path is validated again without force, which sets the Go button and the
		// field's colour.
		validatePath(false);
	}


	/**
	 * Cuts the directories selected in the tree: they are put on the clipboard, to be moved by a paste.
	 */
	protected void cutFromTree() {
		panel.copySelection(true);
	}


	/**
	 * Cuts the entries selected in the table: they are put on the clipboard, to be moved by a paste.
	 */
	protected void cutFromTable() {
		// Both cut methods make the same panel call, so which entries are taken depends on the
		// panel, not on which method ran.
		panel.copySelection(true);
	}
}
