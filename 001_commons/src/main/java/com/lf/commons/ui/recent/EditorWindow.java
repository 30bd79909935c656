package com.lf.commons.ui.recent;

import com.lf.commons.core.Messages;
import com.lf.commons.filebrowser.FileActionHandler;
import com.lf.commons.gui.ViewContext;
import com.lf.commons.gui.view.ViewContainer;
import com.lf.commons.gui.view.ViewDescriptor;
import com.lf.commons.i.c.Editor;
import com.lf.commons.i.c.TextEditorPanel;
import com.lf.commons.io.Resource;
import com.lf.commons.params.Parameters;
import com.lf.commons.resource.FileResource;
import com.lf.commons.resource.VfsFileResource;
import com.lf.commons.ui.ActionGroup;
import com.lf.commons.util.OrderedMap;

import java.io.File;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * The editor window: a view whose tabs are the editors of opened files, one {@link ViewTab} each,
 * with the File-menu items that open a local or remote file, save the selected one and reopen a
 * recently opened one. A {@link FileActionHandler} given by
 * {@link #setFileCommands(FileActionHandler)} opens the files into it. The window keeps the recent
 * local files from run to run; recent remote files last as long as their connections.
 */
public class EditorWindow extends ViewContainer {

	/** The kind of the window's editor (see {@link #getEditor(Resource, int[])}): it creates (3). */
	static final int EDITOR_KIND = 3;

	/** The recently opened files (File or FileObject), the last first, with their kinds. */
	final OrderedMap recentFiles = new OrderedMap();
	/** The menu of the recently opened files. */
	final JMenu recentMenu = new JMenu();
	/** The item that clears the recent files. */
	final JMenuItem clearRecentItem = new JMenuItem();
	/** The item that opens files. */
	final JMenuItem openItem = new JMenuItem();
	/** The item that opens files of the remote file browser's connections. */
	final JMenuItem openUrlItem = new JMenuItem();
	/** The item that saves the selected file. */
	final JMenuItem saveItem = new JMenuItem();
	/** How many recent files are kept. */
	int maxRecentFiles = 10;
	/** How many files may be open at a time. */
	int maxFiles = 20;
	/** The icons of the menus. */
	final EditorIcons icons = new EditorIcons();
	/** The providers that reopen recent files. */
	final Vector fileActionProviders = new Vector(0);
	/** The handler whose dialogs open files, or null. */
	FileActionHandler fileCommands = null;
	/** When the window's actions were last updated. */
	Date lastRefresh = new Date(0);
	/** Reopens recent files and clears them. */
	final RecentItemListener recentItemListener = new RecentItemListener(this);

	private final ViewContext context;
	private final ActionGroup saveAction;
	private boolean autoShow = true;

	/**
	 * Creates the window.
	 *
	 * @param context The registry of the window that shows this one, whose status bar the editors
	 *            use.
	 */
	public EditorWindow(ViewContext context) {
		this.context = context;
		descriptor.title = Messages.getString(EditorWindow.class, "TITLE");
		descriptor.closable = true;
		openItem.setText(Messages.getString(EditorWindow.class, "ITEM_OPEN"));
		openUrlItem.setText(Messages.getString(EditorWindow.class, "ITEM_OPEN_URL"));
		saveItem.setText(Messages.getString(EditorWindow.class, "ITEM_SAVE"));
		recentMenu.setText(Messages.getString(EditorWindow.class, "MENU_RECENT"));
		clearRecentItem.setText(Messages.getString(EditorWindow.class, "ITEM_CLEAR_RECENT"));
		openItem.setActionCommand("open");
		openUrlItem.setActionCommand("openurl");
		saveItem.setActionCommand("save");
		ActionHandler handler = new ActionHandler(this);
		openItem.addActionListener(handler);
		openUrlItem.addActionListener(handler);
		saveItem.addActionListener(handler);
		clearRecentItem.addActionListener(recentItemListener);
		// The menu is rebuilt when it opens, so that it marks the files missing by then.
		recentMenu.addChangeListener(e -> {
			if(recentMenu.isSelected()) updateRecentMenu();
		});
		saveAction = ActionGroup.createSave(new AbstractButton[] { saveItem });
		final RefreshTimer refresh = new RefreshTimer(this);
		// The status bar's task only schedules the refresh, which then runs on the event thread.
		context.getStatusBar().addTask(() -> SwingUtilities.invokeLater(refresh));
		// The menu is built once here, so it has its items before it is first opened.
		updateRecentMenu();
	}

	/**
	 * Sets the handler that opens files into this window: its open dialog serves the Open item,
	 * and it reopens the recent files.
	 *
	 * @param handler The handler.
	 */
	public void setFileCommands(FileActionHandler handler) {
		fileCommands = handler;
		// Each handler is added to the providers, while only the last one serves the Open items.
		fileActionProviders.addElement(handler);
	}

	/**
	 * Adds the window's items to a menu: Open, Open network file, Save and the recent files.
	 *
	 * @param menu The menu, such as the File menu of the main window.
	 */
	public void addMenuItems(JMenu menu) {
		menu.add(openItem);
		menu.add(openUrlItem);
		menu.add(saveItem);
		menu.add(recentMenu);
	}

	/**
	 * Gets the registry of the window that shows this one.
	 *
	 * @return The registry.
	 */
	@Override
	public ViewContext getViewContext() {
		return context;
	}

	/**
	 * Tells if the window is shown when a recent file is reopened.
	 *
	 * @return True if so.
	 */
	public boolean isAutoShow() {
		return autoShow;
	}

	/**
	 * Tells if the window is docked in the window of its registry.
	 *
	 * @return True if docked.
	 */
	public boolean isDocked() {
		return ViewContext.isAvailable(this);
	}

	/**
	 * Tells if the window is shown.
	 *
	 * @return True if shown.
	 */
	public boolean isShowing() {
		return getComponent().isShowing();
	}

	/**
	 * Gets an editor for a resource. The editor has a kind, the actions it allows: viewing (1),
	 * editing (2) or also creating (3); the text editor of this window creates.
	 *
	 * @param resource The resource.
	 * @param options The kinds of editors that will do, such as 2 and 3 to edit.
	 * @return The editor, with the status bar of the window's registry, or null if the resource's
	 *         content type is one the editor cannot show (a resource without one is shown as plain
	 *         text), or the editor's kind will not do.
	 */
	public Editor getEditor(Resource resource, int[] options) {
		boolean wanted = false;
		// The editor will do if any wanted kind is 3, its own kind.
		for(int option : options)
			wanted |= option == EDITOR_KIND;
		if(!wanted) return null;
		TextEditorPanel editor = new TextEditorPanel();
		// A resource without a content type skips the check and is shown as plain text; a rejected
		// editor is closed before null is returned.
		if(resource.getContentType() != null && !editor.accepts(resource)) {
			editor.close();
			return null;
		} /* end of if */
		editor.setStatusBar(getViewContext().getStatusBar());
		return editor;
	}

	/**
	 * Adds an editor's tab, selects it and records its file as recent. A file open already gets its
	 * tab selected instead; beyond the maximum of open files a message tells to close some.
	 *
	 * @param session The tab.
	 */
	public void addSession(ViewTab session) {
		ViewDescriptor open = tabs.get(session.getName());
		// A tab counts as open when another has the same name; in both cases the new tab's editor
		// is closed and no tab is added.
		if(open != null || tabs.size() >= maxFiles) {
			session.getEditor().close();
			if(open != null) tabbedPane.setSelectedComponent(open.getComponent());
			else SwingUtilities.invokeLater(new MaxFilesNotifier(this));
			return;
		} /* end of if */
		addTab(session);
		setSession(session.getSession());
	}

	/**
	 * Records the file of a resource an editor loaded or saved as the last recent file.
	 *
	 * @param session The resource.
	 */
	public void setSession(Resource session) {
		// Only local and VFS file resources have a file; any other resource is not recorded.
		Object file = session instanceof FileResource ? ((FileResource) session).getFile()
				: session instanceof VfsFileResource ? ((VfsFileResource) session).getFile() : null;
		if(file == null) return;
		// Removing, putting and then moving the key makes the file first, e.g. recent a, b, c and
		// reopening c gives c, a, b.
		recentFiles.remove(file);
		recentFiles.put(file, Integer.valueOf(session.getKind()));
		recentFiles.getKeyOrder().removeElement(file);
		recentFiles.getKeyOrder().insertElementAt(file, 0);
		// The oldest files are dropped from the end; a negative maximum counts as 0 and empties
		// the list.
		while(recentFiles.size() > Math.max(0, maxRecentFiles))
			recentFiles.remove(recentFiles.getKeyOrder().lastElement());
		updateRecentMenu();
		updateDataSource();
	}

	/**
	 * Gets the tab that is selected.
	 *
	 * @return The tab or null.
	 */
	public ViewTab getSelectedSession() {
		return (ViewTab) getSelectedTab();
	}

	/**
	 * Rebuilds the menu of the recent files.
	 */
	void updateRecentMenu() {
		new MenuPopulator(this).run();
	}

	/**
	 * Lets the selected editor enable the Save item as it enables its own Save button.
	 */
	void updateToolbarActions() {
		ViewTab tab = getSelectedSession();
		if(tab != null) tab.setActions(new ActionGroup[] { saveAction });
		else saveAction.setEnabled(false);
	}

	/**
	 * Enables the Open items when there is a handler to open files.
	 */
	void updateIdeActions() {
		openItem.setEnabled(fileCommands != null);
		openUrlItem.setEnabled(fileCommands != null);
	}

	/**
	 * Gives the tabs the names, locations and icons of their editors' resources, which a save as
	 * changes.
	 */
	void updateDataSource() {
		refreshTabs();
	}

	/**
	 * Reads the recent local files, under the keys {@code <prefix>:recent<n>} (path) and
	 * {@code <prefix>:recentKind<n>}.
	 */
	@Override
	public void readSettings(String prefix, Parameters state) {
		// Clearing drops the remote files too, since only local files are stored.
		recentFiles.clear();
		// Indexes are read from 0 up to the first missing one; a missing kind counts as 1.
		for(int i = 0 ; state.containsKey(prefix + ":recent" + i) ; i++)
			recentFiles.put(new File(state.getString(prefix + ":recent" + i)), Integer.valueOf(state.getInt(prefix + ":recentKind" + i, 1)));
		updateRecentMenu();
	}

	/**
	 * Writes the recent local files.
	 */
	@Override
	public void saveSettings(String prefix, Parameters state) {
		// Old keys are removed first, so that a shorter list leaves no stale entries after its
		// end.
		for(int i = 0 ; state.containsKey(prefix + ":recent" + i) ; i++) {
			state.remove(prefix + ":recent" + i);
			state.remove(prefix + ":recentKind" + i);
		} /* end of for loop */
		int n = 0;
		for(Object file : recentFiles.getKeys()) {
			// Remote files are skipped; n counts only written files, so the stored indexes have no
			// gaps.
			if(!(file instanceof File)) continue;
			state.set(prefix + ":recent" + n, ((File) file).getPath());
			// n is raised only after the kind is written, so a path and its kind share one index.
			state.set(prefix + ":recentKind" + n++, ((Integer) recentFiles.get(file)).intValue());
		} /* end of for loop */
	}

}
