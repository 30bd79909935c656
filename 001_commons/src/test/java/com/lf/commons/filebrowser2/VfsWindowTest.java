/*
 * Runs an Apache SSHD SFTP server on localhost over a temporary folder and drives a VfsWindow
 * against it. setUp starts the server, which takes one user and password and treats the temporary
 * folder as its file-system root. It then builds a frame, a tabbed area, a status bar and a
 * ViewContext, and adds the window to them. openSession fills in the connection dialog and waits
 * until a tab lists /home. The tests then navigate, save and restore connections, check keep-alive
 * tasks, create, rename and delete entries, report a folder that cannot be read, and use the older
 * login panel. Every wait goes through waitFor, which reads the condition on the event thread
 * every 50 ms for up to 20 seconds; the other helpers search component trees by class, text or
 * title.
 */
package com.lf.commons.filebrowser2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.connection.VfsConnection;
import com.lf.commons.dialog.ConnectionResult;
import com.lf.commons.event.ConnectionObserver;
import com.lf.commons.gui.ViewContext;
import com.lf.commons.params.Parameters;
import com.lf.commons.ui.StatusBar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.UnknownCommandFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The remote file browser against an SFTP server on this machine.
 */
class VfsWindowTest {

	/**
	 * The server's file root: home/docs and home/readme.txt are made here, and the host key file
	 * is written here too.
	 */
	@TempDir
	Path root;

	private SshServer server;
	private JFrame frame;
	private VfsWindow window;
	private ViewContext context;

	@BeforeEach
	void setUp() throws Exception {
		Files.createDirectories(root.resolve("home/docs"));
		Files.writeString(root.resolve("home/readme.txt"), "hello");
		server = SshServer.setUpDefaultServer();
		server.setHost("localhost");
		// Port 0 lets the system choose a free port; getPort() later gives the real one to the
		// connection dialog's spinner.
		server.setPort(0);
		// The host key is generated into a file under the temporary root, so nothing outlives the
		// test.
		server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(root.resolve("hostkey.ser")));
		// Only the user tester with the password secret can log in; openSession types exactly
		// these.
		server.setPasswordAuthenticator((user, password, session) -> "tester".equals(user) && "secret".equals(password));
		server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		// Sessions see the temporary folder as their root, so the server's /home is root/home on
		// disk.
		server.setFileSystemFactory(new VirtualFileSystemFactory(root));
		// Shell and exec commands are refused; clients get only the SFTP subsystem set above.
		server.setCommandFactory(UnknownCommandFactory.INSTANCE);
		server.start();
		// The Swing parts are built with invokeAndWait, so the fields are set before any test
		// starts.
		SwingUtilities.invokeAndWait(() -> {
			frame = new JFrame();
			JTabbedPane area = new JTabbedPane();
			StatusBar status = new StatusBar();
			frame.add(area);
			context = new ViewContext(area, status, null);
			window = new VfsWindow();
			// Menu items and the tool bar are installed before the observer is set and the view is
			// added, as install does for the program.
			install(window);
			window.setConnectionObserver(new ConnectionObserver());
			context.addView(window);
			frame.setSize(800, 600);
			frame.setVisible(true);
			// The action states are computed once the window is shown;
			// newSessionLinkFollowsTheMenuItem reads them without opening a session.
			window.updateActions();
		});
	}

	@AfterEach
	void tearDown() throws Exception {
		// The frame and the context are disposed on the event thread before the server is stopped.
		SwingUtilities.invokeAndWait(() -> {
			frame.dispose();
			context.dispose();
		});
		server.stop(true);
	}

	/** Opens a session through the connection dialog and waits until its table lists the home folder. */
	private FileBrowserPanel openSession(boolean keepAlive) throws Exception {
		// The edit menu item opens the connection dialog, which waitForWindow then finds among the
		// showing windows.
		SwingUtilities.invokeAndWait(() -> window.getEditMenuItem().doClick());
		ConnectionResult dialog = (ConnectionResult) waitForWindow(ConnectionResult.class);
		SwingUtilities.invokeAndWait(() -> {
			// New adds a connection entry whose text fields come, in order, as name, host, path,
			// user and password; textFields leaves out the spinner's field so these indices hold.
			button(dialog, "New").doClick();
			JTextField[] fields = textFields(dialog);
			fields[0].setText("Local SFTP");
			fields[1].setText("localhost");
			fields[2].setText("/home");
			fields[3].setText("tester");
			fields[4].setText("secret");
			((javax.swing.JComboBox<?>) find(dialog, javax.swing.JComboBox.class)).setSelectedItem("sftp");
			((JSpinner) find(dialog, JSpinner.class)).setValue(server.getPort());
			// the check boxes: save password, read only, keep alive, ping, display before
			if (keepAlive) checkBoxes(dialog).get(2).doClick();
			// Opening the sessions should give exactly one tab, whose table must list three rows
			// before the method returns.
			button(dialog, "Open sessions").doClick();
		});
		waitFor(() -> window.tabs.size() == 1);
		FileBrowserPanel tab = (FileBrowserPanel) window.tabs.values().iterator().next();
		// A null currentTask means the listing has finished loading, so the tab's buttons can be
		// used.
		waitFor(() -> tab.rowData.length == 3 && tab.controller.currentTask == null);
		return tab;
	}

	@Test
	void opensSessionFromDialogAndNavigates() throws Exception {
		FileBrowserPanel tab = openSession(false);
		// One connection is kept, and rows 1 and 2 hold the two entries of home, row 0 being
		// skipped as in row().
		assertEquals(1, window.getConnections().size());
		assertEquals("docs", ((FileObject) tab.rowData[1][0]).getName().getBaseName());
		assertEquals("readme.txt", ((FileObject) tab.rowData[2][0]).getName().getBaseName());
		assertTrue(SwingUtilities.isDescendingFrom(tab, window.getComponent()));

		// up: the parent folder of /home is listed
		SwingUtilities.invokeAndWait(() -> tab.buttonUp_I18N.doClick());
		// Up from /home lists the server root.
		waitForFolder(tab, "/");

		// typed path, then home
		String docs = tab.peer.getUrl() + "/docs";
		// The typed URL is the peer's URL plus /docs; Go is clicked only once it is enabled for
		// the new text.
		SwingUtilities.invokeAndWait(() -> tab.pathField.setText(docs));
		waitFor(() -> tab.buttonGo_I18N.isEnabled());
		SwingUtilities.invokeAndWait(() -> tab.buttonGo_I18N.doClick());
		waitForFolder(tab, "/home/docs");
		SwingUtilities.invokeAndWait(() -> tab.buttonHome_I18N.doClick());
		waitForFolder(tab, "/home");

		// the object-list view offers the selected entries
		SwingUtilities.invokeAndWait(() -> {
			// Row 2 (readme.txt) is selected and the table is given the focus, so the window's
			// model takes its selection from the table.
			tab.tableFiles.setRowSelectionInterval(2, 2);
			tab.tableFiles.requestFocus();
		});
		waitFor(() -> window.getModel().getSelectedObjects().length == 1);
		assertEquals("readme.txt", window.getModel().getSelectedObjects()[0].getName().getBaseName());
	}

	@Test
	void newSessionLinkFollowsTheMenuItem() throws Exception {
		// without a connection the item is disabled, and so is the link of the tool bar
		Component link = find((Container) window.toolBar.getComponent(1), com.lf.commons.swing.link.HyperlinkButton.class);
		// Checked right after setUp, with no session open.
		assertTrue(!window.getNewMenuItem().isEnabled() && !link.isEnabled());
	}

	@Test
	void keepsConnectionAliveAndSavesConnections() throws Exception {
		// Opens the session with the keep-alive check box ticked.
		FileBrowserPanel tab = openSession(true);
		// The connection id keys the observer's task list, and the same id must come back after
		// saving and reading the settings.
		String id = tab.getPeer().getConnectionId("");
		assertTrue(window.connectionObserver.hasTask(id));

		// Settings go to a Parameters object under the prefix vfs and are read back by a new
		// window installed the same way.
		Parameters saved = new Parameters();
		window.saveSettings("vfs", saved);
		VfsWindow[] restored = new VfsWindow[1];
		SwingUtilities.invokeAndWait(() -> {
			restored[0] = new VfsWindow();
			install(restored[0]);
			restored[0].readSettings("vfs", saved);
		});
		VfsConnection c = restored[0].getSelectedConnection();
		assertEquals(id, c.getConnectionId(""));
		assertEquals("Local SFTP", c.getConnectionName(""));
		// The saved port must be the server's real port, not the 0 it was started with.
		assertEquals(server.getPort(), c.getPort(-1));
		assertTrue(c.isExpertKeepAlive(false));

		// closing the tab ends the keep-alive task
		SwingUtilities.invokeAndWait(() -> window.removeTab(window.tabs.keys().nextElement()));
		// Checked directly after removeTab returns, with no wait.
		assertTrue(!window.connectionObserver.hasTask(id));
	}

	@Test
	void createsRenamesAndDeletesEntries() throws Exception {
		FileBrowserPanel tab = openSession(false);
		// The on-disk home folder, used to check each change on the server's side.
		Path home = root.resolve("home");
		// the folder selected in the tree gets the new folder and file
		waitFor(tab.buttonNewDirectory_I18N::isEnabled);
		SwingUtilities.invokeAndWait(tab.buttonNewDirectory_I18N::doClick);
		// The input dialog is found by its title, Input; the name goes into its first field and OK
		// is clicked.
		answer("Input", "made", "OK");
		// Waiting for currentTask to be null as well lets the next button be enabled before it is
		// clicked.
		waitFor(() -> Files.isDirectory(home.resolve("made")) && row(tab, "made") > 0 && tab.controller.currentTask == null);
		waitFor(tab.buttonNewFile_I18N::isEnabled);
		SwingUtilities.invokeAndWait(tab.buttonNewFile_I18N::doClick);
		answer("Input", "new.txt", "OK");
		waitFor(() -> Files.isRegularFile(home.resolve("new.txt")) && row(tab, "new.txt") > 0 && tab.controller.currentTask == null);

		// a name that cannot be resolved is told, as a rename that fails, and left (off the event thread, which it held)
		selectRow(tab, "new.txt");
		// renameSelected runs on its own thread, so this thread can answer the input and error
		// dialogs it shows.
		Thread rename = new Thread(tab.controller::renameSelected);
		rename.start();
		answer("Input", "50%.txt", "OK");
		// The error dialog has no input; Cancel leaves new.txt as it was.
		answer("Error", null, "Cancel");
		// The join is bounded at 20 seconds, and the assertion then needs the thread ended and the
		// file unchanged.
		rename.join(20000);
		assertTrue(!rename.isAlive() && Files.isRegularFile(home.resolve("new.txt")));

		// the entry selected in the table is renamed, then deleted once confirmed
		selectRow(tab, "new.txt");
		waitFor(tab.buttonRename_I18N::isEnabled);
		SwingUtilities.invokeAndWait(tab.buttonRename_I18N::doClick);
		answer("Input", "renamed.txt", "OK");
		waitFor(() -> Files.isRegularFile(home.resolve("renamed.txt")) && row(tab, "renamed.txt") > 0 && row(tab, "new.txt") < 0);
		selectRow(tab, "renamed.txt");
		waitFor(tab.buttonDelete_I18N::isEnabled);
		SwingUtilities.invokeAndWait(tab.buttonDelete_I18N::doClick);
		// The confirmation titled Question is answered with its Delete button.
		answer("Question", null, "Delete");
		waitFor(() -> !Files.exists(home.resolve("renamed.txt")) && row(tab, "renamed.txt") < 0);

		// the folder selected in the tree is deleted, and its node leaves the tree on the event thread
		SwingUtilities.invokeAndWait(() -> {
			// The selected folder is expanded so that node() can find the made child under it and
			// select it.
			tab.tree.expandPath(tab.tree.getSelectionPath());
			tab.tree.setSelectionPath(tab.tree.getSelectionPath().pathByAddingChild(node(tab, "made")));
		});
		// The wait also needs the tree to be the focused component, so the delete acts on the
		// tree's selection.
		waitFor(() -> tab.buttonDelete_I18N.isEnabled() && tab.controller.focusedComponent == tab.tree);
		boolean[] changed = { false, false }; // the tree changed, and it changed off the event thread
		// The listener is added on the event thread, and it records every structure change and
		// whether any came from another thread.
		SwingUtilities.invokeAndWait(() -> tab.treeModel.addTreeModelListener(new javax.swing.event.TreeModelListener() {
			public void treeNodesChanged(javax.swing.event.TreeModelEvent e) { }
			public void treeNodesInserted(javax.swing.event.TreeModelEvent e) { }
			public void treeNodesRemoved(javax.swing.event.TreeModelEvent e) { }
			public void treeStructureChanged(javax.swing.event.TreeModelEvent e) {
				// The |= keeps a single off-thread change recorded even if later ones happen on
				// the event thread.
				changed[1] |= !SwingUtilities.isEventDispatchThread();
				changed[0] = true;
			}
		}));
		SwingUtilities.invokeAndWait(tab.buttonDelete_I18N::doClick);
		answer("Question", null, "Delete");
		waitFor(() -> changed[0] && !Files.exists(home.resolve("made")) && tab.controller.currentTask == null);
		// A structure change that came off the event thread fails the test here.
		assertTrue(!changed[1]);
	}

	@Test
	void tellsAFolderThatCannotBeRead() throws Exception {
		FileBrowserPanel tab = openSession(false);
		// the folder is removed on the server before its node is expanded
		Files.delete(root.resolve("home/docs"));
		// The tree still holds the docs node found before the deletion, so expanding it makes the
		// browser read a folder that is gone.
		SwingUtilities.invokeAndWait(() -> tab.tree.expandPath(tab.tree.getSelectionPath().pathByAddingChild(node(tab, "docs"))));
		// String.valueOf turns a null message into text, so the check fails without throwing until
		// the message arrives.
		waitFor(() -> tab.controller.currentTask == null && String.valueOf(tab.statusPanel.getMessage()).endsWith("/home/docs) cannot be read."));
	}

	@Test
	void loginPanelLogsInAndBrowsesTheFolders() throws Exception {
		// A session is opened first; the login panel is then built with the window's component as
		// its argument.
		openSession(false);
		javax.swing.JPanel[] login = { null };
		SwingUtilities.invokeAndWait(() -> {
			// This is the FileBrowserPanel of the ui.filebrowser package, named in full because
			// the class of this package has the same simple name.
			login[0] = new com.lf.commons.ui.filebrowser.FileBrowserPanel(window.getComponent());
			JTextField[] fields = textFields(login[0]);
			// The login panel's first two text fields take the user and the password.
			fields[0].setText("tester");
			fields[1].setText("secret");
			button(login[0], "connect").doClick();
		});
		javax.swing.JTable table = (javax.swing.JTable) find(login[0], javax.swing.JTable.class);
		waitFor(() -> table.getRowCount() == 3 && "docs".equals(((FileObject) table.getValueAt(1, 0)).getName().getBaseName()));
		// a double click opens a folder, the first row or the Up button go back
		SwingUtilities.invokeAndWait(() -> {
			table.setRowSelectionInterval(1, 1);
			// A synthetic MOUSE_PRESSED with a click count of 2 on the selected docs row opens
			// that folder.
			table.dispatchEvent(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 2, false));
		});
		// docs is empty, so its listing has one row.
		waitFor(() -> table.getRowCount() == 1);
		SwingUtilities.invokeAndWait(() -> button(login[0], "up").doClick());
		waitFor(() -> table.getRowCount() == 3);
	}

	// ---------------------------------------------------------------- helpers

	/** Installs the menu items and tool bar of a window, as the program does. */
	static void install(VfsWindow w) {
		// The menu items go into a new menu that is not kept; only the window's own references to
		// them matter.
		w.addMenuItems(new JMenu());
		JToolBar bar = new JToolBar();
		// Each tool bar item's panel is added to the bar, so tests can reach the controls through
		// the tool bar.
		for (com.lf.commons.swing.toolbar.ToolBarItem item : w.buildToolBar(bar, 25, true))
			bar.add(item.getPanel());
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		// Deadline of 20 seconds from now, checked only after each false result, so a condition
		// that becomes true at the last check still passes.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			boolean[] ok = new boolean[1];
			// The condition is read on the event thread, the thread where the Swing state it reads
			// is changed.
			SwingUtilities.invokeAndWait(() -> ok[0] = condition.getAsBoolean());
			if (ok[0]) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("Timed out");
			Thread.sleep(50);
		}
	}

	/** Waits until a tab lists a folder and its loading has ended (the tool bar is disabled until then). */
	static void waitForFolder(FileBrowserPanel tab, String path) throws Exception {
		// The folder counts as listed when no task is running and the current directory's path
		// equals the given one.
		waitFor(() -> tab.controller.currentTask == null && tab.controller.currentDirectory != null && tab.controller.currentDirectory.getName().getPath().equals(path));
	}

	/** Answers the dialog of a title: types a text into its field, if given, and clicks a button. */
	static void answer(String title, String text, String button) throws Exception {
		Window[] found = new Window[1];
		// Polls until a showing dialog has the exact title; if several do, the last one found is
		// used.
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof java.awt.Dialog && w.isShowing() && title.equals(((java.awt.Dialog) w).getTitle())) found[0] = w;
			return found[0] != null;
		});
		SwingUtilities.invokeAndWait(() -> {
			if (text != null) textFields(found[0])[0].setText(text);
			button(found[0], button).doClick();
		});
	}

	/** The tree node of a folder in the folder selected in a session's tree. */
	static Object node(FileBrowserPanel tab, String name) {
		// Searches the children of the node selected in the tree; a child matches when its user
		// object's text ends with a slash and the name. Returns null when no child matches.
		javax.swing.tree.TreeNode parent = (javax.swing.tree.TreeNode) tab.tree.getSelectionPath().getLastPathComponent();
		for (int i = 0; i < parent.getChildCount(); i++)
			if (String.valueOf(((javax.swing.tree.DefaultMutableTreeNode) parent.getChildAt(i)).getUserObject()).endsWith("/" + name)) return parent.getChildAt(i);
		return null;
	}

	static int row(FileBrowserPanel tab, String name) {
		// Row 0 of rowData is skipped, so entries are found from index 1 on.
		for (int r = 1; r < tab.rowData.length; r++)
			if (((FileObject) tab.rowData[r][0]).getName().getBaseName().equals(name)) return r;
		return -1;
	}

	/** Selects the row of an entry in a session's table while the tree has the focus, as a click does before the focus moves. */
	static void selectRow(FileBrowserPanel tab, String name) throws Exception {
		// The focus is requested and then waited for, because it moves asynchronously.
		SwingUtilities.invokeAndWait(tab.tree::requestFocus);
		waitFor(tab.tree::isFocusOwner);
		SwingUtilities.invokeAndWait(() -> tab.tableFiles.setRowSelectionInterval(row(tab, name), row(tab, name)));
	}

	static Window waitForWindow(Class<?> type) throws Exception {
		Window[] found = new Window[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing()) found[0] = w;
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * Depth-first search that returns the first button whose text or action command equals the
	 * given text, or null.
	 */
	static AbstractButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && (text.equals(((AbstractButton) child).getText()) || text.equals(((AbstractButton) child).getActionCommand()))) return (AbstractButton) child;
			if (child instanceof Container) {
				AbstractButton b = button((Container) child, text);
				if (b != null) return b;
			}
		}
		return null;
	}

	/**
	 * Depth-first search that returns the first component of the type, or null.
	 */
	static Component find(Container c, Class<?> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) return child;
			if (child instanceof Container) {
				Component f = find((Container) child, type);
				if (f != null) return f;
			}
		}
		return null;
	}

	/**
	 * Check boxes are listed in depth-first order, which openSession relies on when it takes the
	 * third one.
	 */
	static java.util.List<javax.swing.JCheckBox> checkBoxes(Container c) {
		java.util.List<javax.swing.JCheckBox> boxes = new java.util.ArrayList<>();
		for (Component child : c.getComponents()) {
			if (child instanceof javax.swing.JCheckBox) boxes.add((javax.swing.JCheckBox) child);
			else if (child instanceof Container) boxes.addAll(checkBoxes((Container) child));
		}
		return boxes;
	}

	static JTextField[] textFields(Container c) {
		java.util.Vector<JTextField> v = new java.util.Vector<>();
		collect(c, v);
		return v.toArray(new JTextField[0]);
	}

	private static void collect(Container c, java.util.Vector<JTextField> v) {
		for (Component child : c.getComponents()) {
			// Fields whose parent is a spinner editor are left out, so the indices count only the
			// dialog's own text fields.
			if (child instanceof JTextField && !(child.getParent() instanceof javax.swing.JSpinner.DefaultEditor)) v.add((JTextField) child);
			if (child instanceof Container) collect((Container) child, v);
		}
	}

}
