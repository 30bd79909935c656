package com.lf.digester.gui;

import com.lf.commons.core.Messages;
import com.lf.commons.event.ConnectionObserver;
import com.lf.commons.file.type.FileType;
import com.lf.commons.file.type.FileTypesUnit;
import com.lf.commons.filebrowser.FileActionHandler;
import com.lf.commons.filebrowser.FileActionProvider;
import com.lf.commons.filebrowser.FileBrowserPanel;
import com.lf.commons.filebrowser2.VfsWindow;
import com.lf.commons.gui.ViewContext;
import com.lf.commons.gui.files.FileListPanel;
import com.lf.commons.look.LookAndFeelManager;
import com.lf.commons.service.cache.HashCache;
import com.lf.commons.swing.toolbar.ToolBarItem;
import com.lf.commons.ui.IconCache;
import com.lf.commons.ui.PluginContainer;
import com.lf.commons.ui.StatusDialog;
import com.lf.commons.ui.handlers.UpdateHandler;
import com.lf.commons.ui.recent.EditorWindow;
import com.lf.commons.ui.status.StatusType;
import com.lf.commons.views.log.LogTabView;
import com.lf.commons.web.updates.UpdateChecker;
import com.lf.digester.check.CheckFileHandler;
import com.lf.digester.check.ui.DigestEntry;
import com.lf.digester.check.ui.DigestTablePanel;
import com.lf.digester.check2.CheckMenu;
import com.lf.digester.check2.CheckOptions;
import com.lf.digester.core.AppContext;
import com.lf.digester.core.Services;
import com.lf.digester.generate.GenerateMenu;
import com.lf.digester.generate.GenerateOptions;
import com.lf.digester.source.ui.SyncPanel;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;

/**
 * The program's start: it creates the context, the main window with its menus and views, runs
 * the checks at start (previous logs, updates) and ends the program when the window closes.
 * <p>
 * The update server's address is the setting {@code digester.update.url}; without it no update
 * check runs.
 */
public class DigesterGUI {

	/** The registry of the main window's views. */
	public final ViewContext components;
	/** The File menu. */
	public final JMenu menuFile_I18N = new JMenu();
	/** The Help menu. */
	public final JMenu menuHelp_I18N = new JMenu();
	/** The menu of the remote file browser. */
	public final JMenu menuRemote_I18N = new JMenu();
	/** The remote file browser, a view of the main window. */
	public final VfsWindow vfsWindow;
	/** The item that ends the program. */
	public final JMenuItem menuItemExit_I18N = new JMenuItem();
	/** The item that runs the update action. */
	public final JMenuItem menuItemUpdate_I18N = new JMenuItem();
	/** The setting that starts the sync of the sync view at start, as the command line of a sync sets it. */
	public static final String SYNC = "digester.sync";
	/** The sync view. */
	public final SyncPanel syncView;
	/** The item that shows the sync view. */
	public final JMenuItem menuItemSync_I18N = new JMenuItem();

	/** The identifier of the file types the editor opens; settings {@code <identifier>.<type>} choose their actions. */
	static final String FILE_TYPES = "DigesterFileTypes";

	private final AppContext context;
	private final MainFrame frame;
	/**
	 * Only main sets this to true; code that calls launch keeps its process running after the
	 * window closes.
	 */
	private boolean exitOnClose = false;
	/** The keep-alive jobs of the remote sessions. */
	private final ConnectionObserver keepAlive = new ConnectionObserver();

	/**
	 * Starts the program.
	 *
	 * @param args Paths and URIs of files to check at start.
	 */
	public static void main(String[] args) {
		// The flag is set after launch returns, so exit ends the JVM only for a start through
		// main.
		launch(args).exitOnClose = true;
	}

	/**
	 * Creates the context and the main window, shows the window and starts the checks at start.
	 *
	 * @param args Paths and URIs of files to check at start.
	 * @return The program's window and views.
	 */
	public static DigesterGUI launch(String[] args) {
		// The context is built on the calling thread, before the window, because the constructor
		// reads its model, tabs and listeners.
		final AppContext context = AppContext.create(args);
		// The one-slot array hands the instance out of the lambda run on the event thread.
		final DigesterGUI[] gui = new DigesterGUI[1];
		try {
			// Every Swing component is built on the event thread, and this blocks until it is
			// done, so gui[0] is set below; launch must not be called on the event thread itself,
			// where invokeAndWait throws an Error.
			SwingUtilities.invokeAndWait(() -> gui[0] = new DigesterGUI(context));
		} catch(Exception e) {
			// Any failure, including an interruption of the wait, stops the start with its cause.
			throw new IllegalStateException("The main window cannot be created", e);
		} /* end of try-catch */
		gui[0].startChecks();
		return gui[0];
	}

	private DigesterGUI(AppContext context) {
		this.context = context;
		// The look and feel is applied before the first component exists, so every component is
		// created with it.
		LookAndFeelManager.getInstance().applySettings();
		frame = new MainFrame();
		components = frame.views;
		LogTabView logs = context.getTabs();
		// From here on the static helpers below reach this window through
		// AppContext.getInstance().getGui().
		context.setGui(this);

		PluginContainer plugins = new PluginContainer();
		plugins.addPlugin(new UpdateHandler());
		Services.getRegistry().register(Services.UPDATE_KEY, plugins);
		Services.getRegistry().register(Services.DIALOG_KEY, new StatusDialog());

		FileBrowserPanel files = new FileBrowserPanel(components);
		CheckOptions checkOptions = new CheckOptions(components);
		// The editor adds its items and a separator to the File menu first, so they come before
		// the check and exit items added next.
		FileActionHandler fileActions = createEditor(files, checkOptions);
		menuFile_I18N.add(frame.menuItemCheckFile_I18N);
		menuFile_I18N.add(menuItemExit_I18N);
		menuHelp_I18N.add(menuItemUpdate_I18N);
		JMenuBar bar = frame.getJMenuBar();
		bar.add(menuFile_I18N);
		bar.add(menuRemote_I18N);
		bar.add(menuHelp_I18N);
		AppContext.localize(this, DigesterGUI.class);
		menuItemUpdate_I18N.setIcon(IconCache.getInstance().get("/com/lf/digester/resource/check_16.png"));
		menuItemUpdate_I18N.setActionCommand("update");
		menuItemUpdate_I18N.addActionListener(context.getUpdateListener());
		menuItemExit_I18N.addActionListener(e -> exit());
		// The frame does nothing on close by itself, so the close button ends the program only
		// through exit.
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});

		components.addView(files);
		components.addView(logs);
		GenerateOptions generateOptions = new GenerateOptions();
		components.addView(generateOptions);
		components.addView(checkOptions);
		// The options of checking show twice: as a view and in the area below the views.
		frame.optionsArea.add(checkOptions.getComponent());
		components.addService(checkOptions);
		frame.menuItemCheckFile_I18N.setActionCommand("check");
		frame.menuItemCheckFile_I18N.addActionListener(checkOptions);
		// Only the file lists registered by now get the Generate and Check menus; views added
		// further down do not.
		for(FileListPanel list : components.findViews(FileListPanel.class)) {
			list.addTransferListener(new GenerateMenu(generateOptions));
			list.addTransferListener(new CheckMenu(checkOptions));
		} /* end of for loop */
		// The remote browser gets its own Generate and Check menus, and the file list's handler,
		// as its connection listeners.
		vfsWindow = createVfsWindow(new GenerateMenu(generateOptions));
		vfsWindow.addConnectionListener(new CheckMenu(checkOptions));
		vfsWindow.addConnectionListener(fileActions);
		components.addService(new HashCache());
		DigestTablePanel digests = new DigestTablePanel(new Vector<DigestEntry>(), AppContext.getString(DigesterGUI.class, "DIGESTS"));
		components.addView(digests);
		components.addService(digests);
		syncView = new SyncPanel(components);
		components.addView(syncView);
		menuItemSync_I18N.setIcon(IconCache.getInstance().get("/com/lf/digester/resource/sync_16.png"));
		menuItemSync_I18N.addActionListener(e -> components.showView(syncView));
		// Index 1 puts the sync item right after the first item the editor added to the File menu.
		menuFile_I18N.insert(menuItemSync_I18N, 1);
		// The window is shown only after all views and menus are in place.
		frame.setVisible(true);
	}

	/**
	 * Creates the remote file browser and joins it to the main window: its items go into the
	 * Remote menu, its tool bar into the window's tool bar, and it registers as a view, which
	 * loads its connections.
	 *
	 * @param provider The provider whose items the popup menus of the sessions show.
	 * @return The remote file browser.
	 */
	private VfsWindow createVfsWindow(FileActionProvider provider) {
		VfsWindow vfs = new VfsWindow();
		vfs.addConnectionListener(provider);
		vfs.addMenuItems(menuRemote_I18N);
		JToolBar remoteBar = new JToolBar();
		remoteBar.setFloatable(false);
		for(ToolBarItem item : vfs.buildToolBar(remoteBar, 25, true))
			remoteBar.add(item.getPanel());
		getToolBar().addComponent(remoteBar);
		vfs.setConnectionObserver(keepAlive);
		components.addView(vfs);
		vfs.updateActions();
		return vfs;
	}

	/**
	 * Creates the editor window, hidden until a file opens in it, with its items in the File menu
	 * and the handler that opens files in it by their types, and the handler of the file list, which
	 * also checks the digest files.
	 *
	 * @param files The file list.
	 * @param checkOptions The options of checking.
	 * @return The handler of the file list.
	 */
	private FileActionHandler createEditor(FileBrowserPanel files, CheckOptions checkOptions) {
		EditorWindow editor = new EditorWindow(components);
		FileTypesUnit types = new FileTypesUnit(DigesterGUI.class);
		types.setFileTypes(FILE_TYPES,
				new FileType("Text", ".*\\.(txt|log)", SyntaxConstants.SYNTAX_STYLE_NONE, "TYPE_TEXT", true, true),
				new FileType("Digest", ".*\\.(md2|md4|md5|rmd128|rmd160|rmd256|rmd320|sha1|sha224|sha256|sha384|sha512|tiger|whirlpool)",
						SyntaxConstants.SYNTAX_STYLE_NONE, "TYPE_DIGEST", true, true),
				new FileType("XML", ".*\\.xml", SyntaxConstants.SYNTAX_STYLE_XML, "TYPE_XML", true, true),
				new FileType("Properties", ".*\\.properties", SyntaxConstants.SYNTAX_STYLE_PROPERTIES_FILE, "TYPE_PROPERTIES", true, true));
		FileActionHandler handler = new FileActionHandler(context.getModel(), FILE_TYPES, types, editor, null, null, null);
		editor.setFileCommands(handler);
		handler = new CheckFileHandler(context.getModel(), FILE_TYPES, types, editor, checkOptions);
		files.addTransferListener(handler);
		editor.addMenuItems(menuFile_I18N);
		menuFile_I18N.addSeparator();
		components.addView(editor);
		components.hideView(editor);
		return handler;
	}

	/**
	 * Runs the checks at start: the check of the program's own state, which then checks the paths
	 * given at start or shows the welcome, the previous logs after a delay and, when its address
	 * is set, the update check.
	 */
	private void startChecks() {
		// This is queued on the event thread and runs after the constructor has finished there.
		SwingUtilities.invokeLater(new CheckTask(this, context, frame));
		Thread logs = new Thread(new PreviousLogCheckTask(), "[digester] Previous Logs");
		// As a daemon the log check never keeps the JVM alive after exit.
		logs.setDaemon(true);
		logs.start();
		// The setting is false when unset, so the sync starts only when it was set, as the command
		// line of a sync does.
		if((Boolean) Messages.getValue(SYNC, false)) SwingUtilities.invokeLater(syncView::startSync);
		String address = Messages.getProperty("digester.update.url");
		// A missing, empty or blank address skips the update check.
		if(address == null || address.trim().length() == 0) return;
		try {
			// A malformed address throws MalformedURLException, an IOException, so it is logged
			// and the start goes on.
			UpdateChecker checker = new UpdateChecker(new URL(address.trim()));
			checker.addUpdateListener(new UpdateNotifier(this, context));
			checker.start();
		} catch(IOException e) {
			AppContext.log(Level.WARNING, "Bad update address " + address + ": " + e);
		} /* end of try-catch */
	}

	/**
	 * Saves the program's state, closes the window and, when started from the command line,
	 * ends the program.
	 */
	public void exit() {
		try {
			// A failed save is only logged, so the window still closes.
			context.getModel().save();
		} catch(IOException e) {
			AppContext.log(Level.WARNING, "Cannot save the settings: " + e);
		} /* end of try-catch */
		// The status updater and the keep-alive jobs are stopped before the views and the window
		// are disposed.
		frame.statusBar.stopUpdater();
		keepAlive.dispose();
		components.dispose();
		frame.dispose();
		if(exitOnClose) System.exit(0);
	}

	/**
	 * Gets the main window.
	 *
	 * @return The main window.
	 */
	public MainFrame getFrame() {
		return frame;
	}

	/**
	 * Gets the toolbar of the main window.
	 *
	 * @return The toolbar.
	 */
	public ToolBarItem getToolBar() {
		return frame.toolBar;
	}

	/**
	 * Warns that the check at start found errors.
	 */
	public static void warnOnErrors() {
		MainFrame f = AppContext.getInstance().getMainFrame();
		// The warning stays for 15000 ms, 15 seconds.
		f.messageBar.showUrlMessage(AppContext.getString(DigesterGUI.class, "WARN_ERRORS"), StatusType.WARNING, 15000);
	}

	/**
	 * Shows the first view of the main window, where the user starts.
	 */
	public static void showWelcome() {
		MainFrame f = AppContext.getInstance().getMainFrame();
		// With no tabs nothing is selected.
		if(f.viewArea.getTabCount() > 0) f.viewArea.setSelectedIndex(0);
	}

	/**
	 * Shows the files checked at start: the file list shows the folder of the first local file, and
	 * the remote file browser opens a session of each saved connection of the file objects.
	 *
	 * @param files The local files checked.
	 * @param objects The file objects checked.
	 */
	public static void checkFiles(final File[] files, final FileObject[] objects) {
		// The work is queued on the event thread, so this may be called from any thread.
		SwingUtilities.invokeLater(() -> {
			ViewContext components = AppContext.getInstance().getGui().components;
			for(FileListPanel list : components.findViews(FileListPanel.class)) {
				// Only FileBrowserPanel lists navigate, and none do when no local files were
				// given.
				if(files == null || files.length == 0 || !(list instanceof FileBrowserPanel)) continue;
				// Only the first file counts: for C:\data\a.md5 the list shows C:\data; a folder
				// is shown itself.
				File first = files[0].getAbsoluteFile();
				((FileBrowserPanel) list).navigateTo((first.isDirectory() ? first : first.getParentFile()).getPath(), true);
				components.showView(list);
			} /* end of for loop */
			// Sessions open even when no local files were given.
			if(objects != null) AppContext.getInstance().getGui().vfsWindow.openSessionsFor(objects);
			updateMenus();
		});
	}

	/**
	 * Lays the menu bar out again after the views changed what it offers.
	 */
	public static void updateMenus() {
		MainFrame f = AppContext.getInstance().getMainFrame();
		f.getJMenuBar().revalidate();
		f.getJMenuBar().repaint();
	}

}
