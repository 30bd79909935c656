package com.lf.commons.filebrowser;

import com.lf.commons.core.Messages;
import com.lf.commons.gui.ViewContext;
import com.lf.commons.gui.event.SearchListener;
import com.lf.commons.gui.files.FileListPanel;
import com.lf.commons.gui.options.PreferencesView;
import com.lf.commons.io.FileLister;
import com.lf.commons.search.view.SearchView;
import com.lf.commons.swing.ProgressDialog;
import com.lf.commons.ui.ActionGroup;
import com.lf.commons.ui.AlignmentUtils;
import com.lf.commons.ui.IconCache;
import com.lf.commons.ui.StatusBar;
import com.lf.commons.ui.TaskRunner;
import com.lf.commons.ui.fields.InputField;
import com.lf.commons.ui.status.StatusType;
import com.lf.commons.views.search.ViewTab;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The local file browser: a folder tree and the table of the selected folder's entries (name,
 * location, size, type, date), with buttons to go up, home or to a typed path, to create, rename
 * and delete entries and to search, a popup menu with the items of the registered action
 * providers, and copy and paste through the clipboard. A search lists the entries found in the
 * table. {@link FileBrowserActions} handles its events.
 */
public class FileBrowserPanel extends JPanel implements FileListPanel, SearchListener {

	/**
	 * Bumped only when the serialized form changes.
	 */
	private static final long serialVersionUID = 1L;

	/** The entry with an empty path: the parent link of the table and the mark of unread nodes. */
	public static final File placeholderFile = new File("");

	/** Where the panel is shown and which actions its window offers. */
	static final class Context {
		/** The view registry of the panel's window. */
		ViewContext viewManager;
		/** The window's action groups for the panel, or null. */
		ActionGroup[] actions;
	}

	/** Shows the icon and name of the entry the status is about. */
	static final class Preview extends JLabel {
		private static final long serialVersionUID = 1L;

		void setFile(Object file) {
			FileSystemView fsv = FileSystemView.getFileSystemView();
			setIcon(file instanceof File ? fsv.getSystemIcon((File) file) : null);
			setText(file instanceof File ? fsv.getSystemDisplayName((File) file) : " ");
		}
	}

	/** Tells the change listeners that a load started or ended. */
	final class LoadNotifier {
		@SuppressWarnings("unchecked")
		void fire(Object source) {
			ChangeEvent e = new ChangeEvent(source != null ? source : FileBrowserPanel.this);
			for(ChangeListener l : (Vector<ChangeListener>) changeListeners) l.stateChanged(e);
		}
	}

	final Context context = new Context();
	final FileBrowserActions actions;
	final JTree tree = new JTree();
	final JTable table = new JTable();
	/**
	 * Until the file system is read, the root holds placeholderFile. reveal treats such a root as
	 * a node above the file system roots.
	 */
	DefaultTreeModel treeModel = new DefaultTreeModel(new DefaultMutableTreeNode(placeholderFile));
	/**
	 * Each row has one value per column of columnNames. Column 0 holds the File itself, which
	 * getTableFiles and reveal read back.
	 */
	Object[][] tableData;
	final String[] columnNames;
	final StatusBar statusPanel = new StatusBar();
	final Preview preview = new Preview();
	final JLabel sizeLabel = new JLabel(" ");
	final JPanel cardPanel = new JPanel(new CardLayout());
	final LoadNotifier loadListener = new LoadNotifier();
	final JButton buttonUp_I18N = new JButton();
	final JButton buttonHome_I18N = new JButton();
	final JButton buttonReset_I18N = new JButton();
	final JButton buttonSystemOpen_I18N = new JButton();
	final JButton buttonSystemEdit_I18N = new JButton();
	final JButton buttonSystemHexEdit_I18N = new JButton();
	final JButton buttonNewDirectory_I18N = new JButton();
	final JButton buttonNewFile_I18N = new JButton();
	final JButton buttonDelete_I18N = new JButton();
	final JButton buttonRename_I18N = new JButton();
	final JButton buttonSearch_I18N = new JButton();
	final JButton buttonClose_I18N = new JButton();
	final JButton buttonGo_I18N = new JButton();
	private final JLabel labelPath_I18N = new JLabel();
	private final JLabel labelSearch_I18N = new JLabel();
	final InputField pathField = new InputField();
	final InputField patternField = new InputField();
	final JPanel searchPanel = new JPanel(new BorderLayout(4, 0));
	final SearchView searchView = new SearchView("Search");
	final ViewTab searchTab = new ViewTab(new PreferencesView(), searchView);
	/**
	 * The panel is itself the listener told the result of its searches.
	 */
	final SearchListener searchOwner = this;
	final Vector actionProviders = new Vector(0);
	final Vector changeListeners = new Vector(0);
	final Vector searchListeners = new Vector(0);
	final JPopupMenu popupMenu = new JPopupMenu();
	/**
	 * The load being read, or null. reveal and getLoaderThread wait on it.
	 */
	TaskRunner loadTask = null;
	boolean dragEnabled = false;

	/**
	 * Creates the browser and starts reading the file system.
	 *
	 * @param viewManager The view registry of the window the browser is shown in.
	 */
	public FileBrowserPanel(ViewContext viewManager) {
		super(new BorderLayout());
		context.viewManager = viewManager;
		actions = new FileBrowserActions(this);
		columnNames = new String[] { Messages.getString(FileBrowserPanel.class, "COLUMN_NAME"),
				Messages.getString(FileBrowserPanel.class, "COLUMN_PATH"),
				Messages.getString(FileBrowserPanel.class, "COLUMN_SIZE"),
				Messages.getString(FileBrowserPanel.class, "COLUMN_TYPE"),
				Messages.getString(FileBrowserPanel.class, "COLUMN_MODIFIED") };
		// The table starts with no rows but the full column count.
		tableData = new Object[0][columnNames.length];
		layoutComponents();
		Messages.applyTexts(this, FileBrowserPanel.class);

		tree.setModel(treeModel);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		tree.setCellRenderer(new FileTreeCellRenderer(this));
		tree.addTreeSelectionListener(actions);
		tree.addTreeExpansionListener(actions);
		// The model reads tableData on every call, so replacing the array and firing a data change
		// is enough to show new rows.
		new TableModelSetter(this, new AbstractTableModel() {
			private static final long serialVersionUID = 1L;

			@Override
			public int getRowCount() {
				return tableData.length;
			}

			@Override
			public int getColumnCount() {
				return columnNames.length;
			}

			@Override
			public String getColumnName(int column) {
				return columnNames[column];
			}

			@Override
			public Object getValueAt(int row, int column) {
				return tableData[row][column];
			}
		}).run();
		table.setDefaultRenderer(Object.class, new FileTableCellRenderer());
		table.setShowGrid(false);
		table.getTableHeader().setReorderingAllowed(false);
		table.getSelectionModel().addListSelectionListener(actions);
		table.addMouseListener(new FileTableMouseListener(this));
		tree.addFocusListener(new FocusGainedListener(this));
		table.addFocusListener(new FocusGainedListener(this));
		FileTransferHandler transfer = new FileTransferHandler(this);
		tree.setTransferHandler(transfer);
		table.setTransferHandler(transfer);

		for(JButton b : new JButton[] { buttonUp_I18N, buttonHome_I18N, buttonReset_I18N, buttonSystemOpen_I18N,
				buttonSystemEdit_I18N, buttonSystemHexEdit_I18N, buttonNewDirectory_I18N, buttonNewFile_I18N,
				buttonDelete_I18N, buttonRename_I18N, buttonSearch_I18N, buttonClose_I18N, buttonGo_I18N })
			b.addActionListener(actions);
		// The search tab's button carries the toolbar search button's command, so the actions
		// handle both the same way.
		searchTab.getSearch().getSearchButton().setActionCommand(buttonSearch_I18N.getActionCommand());
		searchTab.getSearch().getSearchButton().addActionListener(actions);
		pathField.addKeyListener(new GoKeyListener(this));
		pathField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				actions.validatePathField(false);
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				actions.validatePathField(false);
			}

			// Attribute changes leave the text alone, so there is nothing to validate.
			@Override
			public void changedUpdate(DocumentEvent e) {
			}
		});
		// Go starts disabled because the path field starts empty.
		buttonGo_I18N.setEnabled(false);
		patternField.addKeyListener(new SearchKeyListener(this));
		patternField.getDocument().addDocumentListener(new DocumentChangeListener(this));
		// The search bar stays hidden until a search is asked for.
		searchPanel.setVisible(false);
		popupMenu.addPopupMenuListener(actions);
		// Both press and release are checked because platforms differ in which of them is the
		// popup trigger.
		MouseAdapter popup = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				showPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}
		};
		tree.addMouseListener(popup);
		table.addMouseListener(popup);

		statusPanel.showMessage(" ");
		// The first read starts by handing the reset button's command to the actions, as a click
		// on it would.
		new ActionCommandHandler(actions, new ActionEvent(buttonReset_I18N, ActionEvent.ACTION_PERFORMED,
				buttonReset_I18N.getActionCommand())).run();
	}

	private void layoutComponents() {
		JToolBar tools = new JToolBar();
		tools.setFloatable(false);
		Object[][] buttons = { { buttonUp_I18N, "up", "folder_up_16" }, { buttonHome_I18N, "home", "home_16" },
				{ buttonReset_I18N, "reset", "folder_closed_16" }, { buttonSystemOpen_I18N, "sysopen", "media_play_green_16" },
				{ buttonSystemEdit_I18N, "sysedit", "pencil2_16" }, { buttonSystemHexEdit_I18N, "syshexedit", "text_binary_16" },
				{ buttonNewDirectory_I18N, "newdirectory", "folder_add_16" }, { buttonNewFile_I18N, "newfile", "document_add_16" },
				{ buttonDelete_I18N, "delete", "delete2_16" }, { buttonRename_I18N, "rename", "folder_edit_16" },
				{ buttonSearch_I18N, "search", "view_16" }, { buttonClose_I18N, "close", "close_14" },
				{ buttonGo_I18N, "go", "folder_goto_16" } };
		for(Object[] b : buttons) {
			JButton button = (JButton) b[0];
			button.setActionCommand((String) b[1]);
			button.setIcon(IconCache.getInstance().get("/com/lf/commons/resource/" + b[2] + ".png"));
			// Close and Go are not toolbar buttons; they are placed beside the search pattern and
			// the path field below.
			if(button != buttonClose_I18N && button != buttonGo_I18N) tools.add(button);
		} /* end of for loop */

		searchPanel.add(labelSearch_I18N, BorderLayout.WEST);
		searchPanel.add(patternField, BorderLayout.CENTER);
		searchPanel.add(buttonClose_I18N, BorderLayout.EAST);
		JPanel treePanel = new JPanel(new BorderLayout());
		JPanel top = new JPanel(new BorderLayout());
		top.add(tools, BorderLayout.NORTH);
		top.add(searchPanel, BorderLayout.SOUTH);
		treePanel.add(top, BorderLayout.NORTH);
		treePanel.add(new JScrollPane(tree), BorderLayout.CENTER);

		JPanel pathPanel = new JPanel(new BorderLayout(4, 0));
		pathPanel.add(labelPath_I18N, BorderLayout.WEST);
		pathPanel.add(pathField, BorderLayout.CENTER);
		pathPanel.add(buttonGo_I18N, BorderLayout.EAST);
		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(pathPanel, BorderLayout.NORTH);
		tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePanel, tablePanel);
		// The folder tree's side is at least as wide as its tool bar, so that every button can be reached.
		split.setDividerLocation(Math.max(240, tools.getPreferredSize().width));
		add(split, BorderLayout.CENTER);

		// The status bar's progress bar moves to the card beside the size, as the busy state's card.
		statusPanel.setBordersVisible(false);
		statusPanel.setTimeVisible(false);
		cardPanel.add(sizeLabel, "label");
		cardPanel.add(statusPanel.getInfoPanel().getProgressBar(), "progress");
		JPanel south = new JPanel(new BorderLayout(8, 0));
		south.add(statusPanel, BorderLayout.CENTER);
		JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 0));
		right.add(preview);
		right.add(cardPanel);
		south.add(right, BorderLayout.EAST);
		add(south, BorderLayout.SOUTH);
	}

	private void showPopup(MouseEvent e) {
		if(!e.isPopupTrigger()) return;
		if(e.getComponent() == table) {
			int row = table.rowAtPoint(e.getPoint());
			// A right click on an unselected row selects only that row, so the popup acts on it. A
			// row that is already selected keeps the whole selection.
			if(row >= 0 && !table.isRowSelected(row)) table.setRowSelectionInterval(row, row);
		} else {
			TreePath path = tree.getPathForLocation(e.getX(), e.getY());
			// The tree follows the same rule: a path that is already selected keeps the selection.
			if(path != null && !tree.isPathSelected(path)) tree.setSelectionPath(path);
		} /* end of if */
		popupMenu.show(e.getComponent(), e.getX(), e.getY());
	}

	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public String getTitle() {
		return Messages.getString(FileBrowserPanel.class, "TITLE");
	}

	/**
	 * Gets the view registry of the browser's window.
	 *
	 * @return The view registry.
	 */
	public ViewContext getViewContext() {
		return context.viewManager;
	}

	/**
	 * Gets the view registry of the browser's window, as {@link #getViewContext()} does.
	 *
	 * @return The view registry.
	 */
	public ViewContext getViewTab() {
		return getViewContext();
	}

	/**
	 * Gets the folders selected in the tree.
	 *
	 * @return The folders, none if nothing is selected.
	 */
	public File[] getTreeFiles() {
		TreePath[] paths = tree.getSelectionPaths();
		// JTree returns null, not an empty array, when nothing is selected.
		if(paths == null) return new File[0];
		// Every tree node holds a File, so the cast holds.
		return Arrays.stream(paths).map(p -> (File) ((DefaultMutableTreeNode) p.getLastPathComponent()).getUserObject())
				.toArray(File[]::new);
	}

	/**
	 * Gets the folders selected in the tree, as {@link #getTreeFiles()} does.
	 *
	 * @return The folders.
	 */
	public File[] getTreeSelectedFiles() {
		return getTreeFiles();
	}

	/**
	 * Gets the entries selected in the table; the parent link is {@link #placeholderFile}.
	 *
	 * @return The entries, none if nothing is selected.
	 */
	public File[] getTableFiles() {
		// Rows past the end of tableData are dropped, since the selection can still name rows of a
		// longer listing that was just replaced.
		return Arrays.stream(table.getSelectedRows()).filter(r -> r < tableData.length)
				.mapToObj(r -> (File) tableData[r][0]).toArray(File[]::new);
	}

	/**
	 * Gets the entries selected in the table, as {@link #getTableFiles()} does.
	 *
	 * @return The entries.
	 */
	public File[] getTableSelectedFiles() {
		return getTableFiles();
	}

	/**
	 * Gets the entries selected in the active component: the table, or else the tree; the parent
	 * link is left out.
	 *
	 * @return The entries, none if nothing is selected.
	 */
	@Override
	public File[] getSelectedFiles() {
		File[] files = actions.activeComponent == table ? getTableFiles() : getTreeFiles();
		// The parent link has an empty path and stands for no real entry, so it is removed.
		return Arrays.stream(files).filter(f -> !f.equals(placeholderFile)).toArray(File[]::new);
	}

	/**
	 * Adds an action provider: its items join the popup menu, and it may take the selected files
	 * of the open, edit and third actions and of a double click.
	 *
	 * @param provider The provider.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void addTransferListener(FileActionProvider provider) {
		actionProviders.addElement(provider);
	}

	/**
	 * Lists the folder selected in the tree again, e.g. after files were written into it.
	 */
	@Override
	public void refresh() {
		// The current folder is forgotten first, so the same folder is not taken as already
		// listed.
		actions.currentDirectory = null;
		actions.refreshListing(true);
	}

	/**
	 * Shows a folder in the tree, reading the folders on its way, and lists it in the table.
	 *
	 * @param path The folder's path.
	 * @param select True to select the folder.
	 */
	public void navigateTo(String path, boolean select) {
		// The path is made absolute so its chain of parents reaches a file system root.
		reveal(new File(path).getAbsoluteFile(), select, null);
	}

	/**
	 * Shows the folder of a file, lists it and selects the file in the table.
	 *
	 * @param path The file's path.
	 * @param select True to select the file.
	 */
	public void openFile(String path, boolean select) {
		File file = new File(path).getAbsoluteFile();
		// A path with no parent, such as a root, does nothing.
		if(file.getParentFile() != null) reveal(file.getParentFile(), true, select ? file : null);
	}

	/**
	 * This runs on its own thread because it waits for reads and listings that report back on the
	 * event thread. It returns at once; the tree and table change later.
	 */
	private void reveal(final File folder, final boolean select, final File entry) {
		Thread t = new Thread(() -> {
			// The running load is waited for, so the top of the tree is complete before it is
			// walked.
			if(loadTask != null) loadTask.await();
			Vector<File> chain = new Vector<>();
			// The chain runs from the root down. For example, /a/b gives [/, /a, /a/b].
			for(File f = folder ; f != null ; f = f.getParentFile()) chain.insertElementAt(f, 0);
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) treeModel.getRoot();
			int i = 0;
			// A placeholder root lies above the file system roots, so the walk starts at chain
			// index 0. Otherwise the root must equal the chain's first folder and is skipped. A
			// folder on another root shows nothing.
			if(!placeholderFile.equals(node.getUserObject())) {
				if(!chain.firstElement().equals(node.getUserObject())) return;
				i = 1;
			} /* end of if */
			// Each node is read and expanded before its child is looked up. A child that is not
			// found ends the walk with node null.
			for( ; node != null && i < chain.size() ; i++) {
				actions.expandAndWait(node);
				node = findChild(node, chain.elementAt(i));
			} /* end of for loop */
			if(node == null) {
				Messages.log(java.util.logging.Level.CONFIG, "Not in the tree: " + folder);
				return;
			} /* end of if */
			final TreePath path = new TreePath(node.getPath());
			if(select) {
				// The listing is waited for, so tableData holds the folder's entries before the
				// entry is looked for below.
				actions.selectAndWait(node);
				TaskRunner listing = actions.currentTask;
				if(listing != null) listing.await();
			} /* end of if */
			// Tree and table are only touched on the event thread.
			SwingUtilities.invokeLater(() -> {
				tree.scrollPathToVisible(path);
				// A null entry selects no row. Every row equal to the entry is selected in turn,
				// so the last match stays selected.
				for(int row = 0 ; entry != null && row < tableData.length ; row++) {
					if(!entry.equals(tableData[row][0])) continue;
					table.setRowSelectionInterval(row, row);
					table.scrollRectToVisible(table.getCellRect(row, 0, true));
				} /* end of for loop */
			});
		}, "[commons] File Browser Path");
		t.start();
	}

	/**
	 * Lists the entries a search found in the table.
	 *
	 * @param found The entries.
	 */
	@Override
	public void searchFinished(File[] found) {
		// Rows are built in the column order: the File, its location, size, type and date.
		Object[][] rows = new Object[found.length][];
		for(int i = 0 ; i < found.length ; i++)
			rows[i] = new Object[] { found[i], FileLister.displayName(found[i]), Long.valueOf(found[i].length()),
					FileBrowserActions.getTypeDescription(found[i]), new Date(found[i].lastModified()) };
		// The table now lists no folder, so a later selection of the same folder reads it again.
		actions.currentDirectory = null;
		// The selection is cleared before the data is swapped, so it cannot name rows of the old
		// listing.
		table.clearSelection();
		tableData = rows;
		((AbstractTableModel) table.getModel()).fireTableDataChanged();
		statusPanel.showMessage(Messages.getString(SearchTask.class, "FOUND", new String[] { "%count%" },
				new String[] { String.valueOf(found.length) }));
	}

	/**
	 * Children are matched by File.equals, and the first match wins. Null means the child is not
	 * read or does not exist.
	 */
	private static DefaultMutableTreeNode findChild(DefaultMutableTreeNode node, File file) {
		for(int i = 0 ; i < node.getChildCount() ; i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
			if(file.equals(child.getUserObject())) return child;
		} /* end of for loop */
		return null;
	}

	private File[] getActiveFiles() {
		// Only the tree or the table counts. With neither active there are no entries.
		File[] files = actions.activeComponent == tree ? getTreeFiles()
				: actions.activeComponent == table ? getTableFiles() : new File[0];
		return Arrays.stream(files).filter(f -> !f.equals(placeholderFile)).toArray(File[]::new);
	}

	/**
	 * Puts the entries selected in the tree or the table on the clipboard.
	 *
	 * @param move True if a paste moves them (a cut).
	 */
	@SuppressWarnings("unchecked")
	void copySelection(boolean move) {
		File[] files = getActiveFiles();
		if(files.length == 0) return;
		Vector list = new Vector(Arrays.asList(files));
		// The cut marker is the very vector on the clipboard. A paste moves only when it gets this
		// same object back, compared by identity. A copy clears the marker.
		FileCopier.cutEntries = move ? list : null;
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new FileTransferable(this, list), null);
		context.viewManager.getStatusBar().showStatus(Messages.getString(FileBrowserPanel.class, "COPIED_SELECTION"), StatusType.INFO, 3000);
	}

	/**
	 * Copies the entries on the clipboard into the folders selected in the tree or the table, or
	 * moves them there if they were cut; the copier asks before it overwrites a file.
	 *
	 * @return Null when the copy has started, else the message that tells why it has not.
	 */
	String clipboardText() {
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// canPaste is asked first, so an unusable clipboard never reaches the copier.
		if(!actions.canPaste()) return Messages.getString(FileBrowserPanel.class, "PASTE_INVALID");
		try {
			// The FileObject flavor is read in preference to the plain file list.
			Object content = clipboard.isDataFlavorAvailable(AlignmentUtils.FILE_OBJECT_FLAVOR)
					? clipboard.getData(AlignmentUtils.FILE_OBJECT_FLAVOR) : clipboard.getData(DataFlavor.javaFileListFlavor);
			// Content that is not a List throws, and the catch below reports it as an invalid
			// paste.
			Object[] sources = ((List<?>) content).toArray();
			File[] targets = getActiveFiles();
			// Without a selected target folder there is nothing to paste into.
			if(targets.length == 0) return Messages.getString(FileBrowserPanel.class, "PASTE_INVALID");
			ProgressDialog dialog = FileCopier.create(sources, buttonNewFile_I18N.getIcon(), targets, context.viewManager,
					FileCopier.MODE_ASK, Messages.getHelpId("COMMONS_HELP_ID_TASK_DIALOG_PASTE"), false, null);
			((FileCopier) dialog.getTask()).move = content == FileCopier.cutEntries;
			// The folder is listed again when the copy ends, so the pasted entries show.
			dialog.setCallback(this::refresh);
			context.viewManager.show(dialog, buttonNewFile_I18N.getIcon(), null, null);
			return null;
		} catch(Exception e) {
			return Messages.getString(FileBrowserPanel.class, "PASTE_INVALID");
		} /* end of try-catch */
	}

	/**
	 * Gets a thread that ends when the listing that is being loaded, if any, is done.
	 *
	 * @return The thread, started.
	 */
	public Thread getLoaderThread() {
		// The load is captured now; one that starts later is not waited for.
		final TaskRunner task = loadTask;
		Thread t = new Thread(() -> {
			if(task != null) task.await();
		}, "[commons] Listing");
		// As a daemon, the thread never keeps the JVM alive.
		t.setDaemon(true);
		t.start();
		return t;
	}

	/**
	 * Shows a folder, or the folder of a file with the file selected.
	 *
	 * @param path The path of the folder or file.
	 * @param select True to select it.
	 */
	public void open(String path, boolean select) {
		// isDirectory is also false for a path that does not exist, which is then treated as a
		// file.
		if(new File(path).isDirectory()) navigateTo(path, select);
		else openFile(path, select);
	}

}
