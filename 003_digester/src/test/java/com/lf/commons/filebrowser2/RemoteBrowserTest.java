package com.lf.commons.filebrowser2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.connection.VfsConnection;
import com.lf.commons.connection.FileUtils;
import com.lf.commons.gui.files.FileListPanel;
import com.lf.commons.params.Parameters;
import com.lf.commons.search.view.SearchOptionsPanel;
import com.lf.commons.search.view.SearchView;
import com.lf.commons.ui.ActionGroup;
import com.lf.commons.ui.AlignmentUtils;
import com.lf.digester.check.ui.DigestEntry;
import com.lf.digester.check2.CheckMenuTest;
import com.lf.digester.gui.DigesterGUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.session.ServerSession;
import org.apache.sshd.server.shell.UnknownCommandFactory;
import org.apache.sshd.sftp.server.SftpEventListener;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The remote file browser in the program, on an SFTP server on this machine: a session of a saved
 * connection, the Generate items in its popup menu, and copies between it and the local file list.
 */
public class RemoteBrowserTest {

	/** The logins tried on, and the SFTP requests received by, the servers of {@link #startServer(Path)}. */
	static final AtomicInteger logins = new AtomicInteger(), requests = new AtomicInteger();

	/**
	 * The counters are shared by every server and never reset, so tests compare them before and
	 * after.
	 */
	@TempDir
	Path home;
	@TempDir
	Path root;
	SshServer server;
	DigesterGUI gui;
	FileBrowserPanel tab;

	@BeforeEach
	void setUp() throws Exception {
		// The connection opens /home: docs and readme.txt are listed there, and the host key kept
		// in root is not.
		Files.createDirectories(root.resolve("home/docs"));
		Files.writeString(root.resolve("home/readme.txt"), "abc");
		server = startServer(root);
		// Saved before launch, since the program reads digester.properties from digester.home when
		// it starts.
		saveConnection(home, server.getPort());
		System.setProperty("digester.home", home.toString());
		gui = DigesterGUI.launch(new String[0]);

		// a new session of it from the Remote menu
		SwingUtilities.invokeAndWait(gui.vfsWindow.getNewMenuItem()::doClick);
		waitFor(() -> gui.vfsWindow.tabs.size() == 1);
		tab = (FileBrowserPanel) gui.vfsWindow.tabs.values().iterator().next();
		// Three rows: docs and readme.txt after row 0, which row() skips.
		waitFor(() -> tab.rowData.length == 3 && tab.controller.currentTask == null);
	}

	/**
	 * Starts an SFTP server on localhost that serves a folder to the user tester (secret).
	 *
	 * @param root The folder; it also keeps the server's key.
	 * @return The server.
	 */
	public static SshServer startServer(Path root) throws Exception {
		SshServer server = SshServer.setUpDefaultServer();
		server.setHost("localhost");
		server.setPort(0);
		server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(root.resolve("hostkey.ser")));
		server.setPasswordAuthenticator((user, password, session) -> {
			// Every attempt counts, wrong passwords included.
			logins.incrementAndGet();
			return "tester".equals(user) && "secret".equals(password);
		});
		SftpSubsystemFactory sftp = new SftpSubsystemFactory();
		sftp.addSftpEventListener(new SftpEventListener() {
			@Override
			public void received(ServerSession session, int type, int id) {
				// Every SFTP request counts, keep-alive reads included.
				requests.incrementAndGet();
			}
		});
		server.setSubsystemFactories(List.of(sftp));
		server.setFileSystemFactory(new VirtualFileSystemFactory(root));
		server.setCommandFactory(UnknownCommandFactory.INSTANCE);
		server.start();
		return server;
	}

	/**
	 * Keeps the connection "local" to the folder /home of the server, as the remote browser saved
	 * it in an earlier run, in the program's settings.
	 *
	 * @param home The program's data folder.
	 * @param port The port of the server.
	 */
	public static void saveConnection(Path home, int port) throws Exception {
		VfsConnection c = new VfsConnection(FileUtils.getDefaultManager(), "local");
		c.setProtocol("sftp");
		c.setUser("tester");
		c.setUserPwd("secret");
		// The password is saved with the connection, so the session logs in without asking.
		c.setSavePwd(true);
		c.getSettings().setString(VfsConnection.host, "localhost");
		c.getSettings().setInt(VfsConnection.port, port);
		c.getSettings().setString(VfsConnection.path, "/home");
		Parameters saved = new Parameters();
		// One connection, selected by its name, so New opens a session of it.
		saved.set("VfsWindow:connections.count", 1);
		saved.set("VfsWindow:connections.1.", c.getSettings());
		saved.set("VfsWindow:connections.selection", "local");
		try(OutputStream out = Files.newOutputStream(home.resolve("digester.properties"))) {
			saved.store(out);
		} /* end of try-with-resources */
	}

	@AfterEach
	void tearDown() throws Exception {
		for(Window w : Window.getWindows())
			if(w instanceof JDialog && w.isShowing()) SwingUtilities.invokeAndWait(w::dispose);
		SwingUtilities.invokeAndWait(gui::exit);
		server.stop(true);
	}

	/** Waits until a condition, tested on the event thread, holds. */
	static void waitFor(BooleanSupplier condition) throws Exception {
		boolean[] ok = { false };
		// Up to 200 polls 100 ms apart, about 20 s. The condition runs on the event thread, so it
		// may read and change Swing state, as popupOnRemote does.
		for(int i = 0 ; i < 200 && !ok[0] ; i++) {
			SwingUtilities.invokeAndWait(() -> ok[0] = condition.getAsBoolean());
			if(!ok[0]) Thread.sleep(100);
		} /* end of for loop */
		assertTrue(ok[0]);
	}

	static <T extends Component> T find(Container c, Class<T> type) {
		for(Component x : c.getComponents()) {
			T found = type.isInstance(x) ? type.cast(x) : x instanceof Container ? find((Container) x, type) : null;
			if(found != null) return found;
		} /* end of for loop */
		return null;
	}

	/** Finds a menu item by its text or its command, also in sub menus. */
	static JMenuItem item(Component[] items, String name) {
		for(Component c : items) {
			// Sub menus are searched before the item itself.
			JMenuItem found = c instanceof JMenu ? item(((JMenu) c).getMenuComponents(), name) : null;
			if(found == null && c instanceof JMenuItem && (name.equals(((JMenuItem) c).getText()) || name.equals(((JMenuItem) c).getActionCommand())))
				found = (JMenuItem) c;
			if(found != null) return found;
		} /* end of for loop */
		return null;
	}

	/** Right-clicks a component at a place and clicks an item of the popup menu shown. */
	static void popup(JComponent on, Rectangle at, String name) throws Exception {
		JMenuItem[] found = { null };
		SwingUtilities.invokeAndWait(() -> {
			// A press with the popup flag set, 2 pixels inside the given rectangle.
			on.dispatchEvent(new MouseEvent(on, MouseEvent.MOUSE_PRESSED, 0, 0, at.x + 2, at.y + 2, 1, true));
			for(Window w : Window.getWindows()) {
				JPopupMenu menu = find(w, JPopupMenu.class);
				if(menu != null && menu.isShowing()) {
					found[0] = item(menu.getComponents(), name);
					// The menu is hidden before its item is clicked.
					menu.setVisible(false);
				} /* end of if */
			} /* end of for loop */
		});
		assertTrue(found[0].isEnabled(), name);
		SwingUtilities.invokeAndWait(found[0]::doClick);
	}

	int row(String name) {
		// From 1, since row 0 holds no entry of the folder.
		for(int r = 1 ; r < tab.rowData.length ; r++)
			if(((FileObject) tab.rowData[r][0]).getName().getBaseName().equals(name)) return r;
		return -1;
	}

	/** Selects an entry in the session's table and right-clicks it. */
	void popupOnRemote(String entry, String name) throws Exception {
		SwingUtilities.invokeAndWait(() -> gui.components.showView(gui.vfsWindow));
		// the session may list its folder again meanwhile, and offers no actions while it does
		waitFor(() -> {
			FileObject[] chosen = tab.getActiveFiles();
			if(chosen.length == 1 && chosen[0].getName().getBaseName().equals(entry) && tab.controller.currentTask == null) return true;
			if(tab.controller.currentTask == null && row(entry) > 0) {
				// The table takes the focus so that the actions apply to its selection.
				tab.tableFiles.requestFocus();
				tab.tableFiles.setRowSelectionInterval(row(entry), row(entry));
			} /* end of if */
			return false;
		});
		popup(tab.tableFiles, tab.tableFiles.getCellRect(row(entry), 0, true), name);
	}

	@Test
	void generateItemsOfASessionWriteTheDigestFileNextToTheRemoteFile() throws Exception {
		popupOnRemote("readme.txt", "MD5_GNU");
		waitFor(() -> Files.exists(root.resolve("home/readme.txt.md5")) && row("readme.txt.md5") > 0);
		// The GNU format: the digest, two spaces, the name, a newline.
		assertEquals("900150983cd24fb0d6963f7d28e17f72  readme.txt\n", Files.readString(root.resolve("home/readme.txt.md5")));
	}

	@Test
	void checkItemOfASessionChecksTheRemoteDigestFile() throws Exception {
		// written through the session, so that it lists them when it refreshes
		FileObject folder = ((FileObject) tab.rowData[row("readme.txt")][0]).getParent();
		String[][] files = { { "other.txt", "changed since" }, { "sums.md5", "900150983cd24fb0d6963f7d28e17f72  readme.txt\n"
				+ "2e3b56b8ff4c1bbfe4b4a9b4ec2b6f4d  other.txt\n" + "9dd4e461268c8034f5c8564e155c67a6  gone.txt\n" } };
		for(String[] f : files) {
			try(OutputStream out = folder.resolveFile(f[0]).getContent().getOutputStream()) {
				out.write(f[1].getBytes(StandardCharsets.UTF_8));
			} /* end of try-with-resources */
		} /* end of for loop */
		// The session lists the new files only after a refresh.
		SwingUtilities.invokeAndWait(gui.vfsWindow::refresh);
		popupOnRemote("sums.md5", "check");
		// readme.txt matches, other.txt has changed and gone.txt is missing, so the last two are
		// errors.
		assertEquals(Map.of("readme.txt", DigestEntry.STATUS_DONE, "other.txt", DigestEntry.STATUS_ERROR, "gone.txt",
				DigestEntry.STATUS_ERROR), CheckMenuTest.outcome());
	}

	@Test
	void searchOfASessionListsTheMatchingRemoteFilesInItsTable() throws Exception {
		Files.writeString(root.resolve("home/docs/notes.txt"), "x");
		// a regular expression, as the session's search options in the main window choose
		SearchView options = gui.components.findView(SearchView.class);
		SwingUtilities.invokeAndWait(() -> options.getOptionsPanel().setMode(SearchOptionsPanel.MODE_REGEX));
		SwingUtilities.invokeAndWait(() -> gui.components.showView(gui.vfsWindow));
		// the first click shows the search field, the second searches the folder selected
		waitFor(tab.buttonSearch_I18N::isEnabled);
		SwingUtilities.invokeAndWait(tab.buttonSearch_I18N::doClick);
		waitFor(tab.searchPanel::isShowing);
		SwingUtilities.invokeAndWait(() -> tab.searchField.setText(".*\\.txt"));
		waitFor(tab.buttonSearch_I18N::isEnabled);
		SwingUtilities.invokeAndWait(tab.buttonSearch_I18N::doClick);
		// Search results have no row 0 besides the matches.
		waitFor(() -> tab.rowData.length == 2 && tab.controller.currentDirectory == null);
		assertEquals(Set.of("/home/readme.txt", "/home/docs/notes.txt"),
				Set.of(((FileObject) tab.rowData[0][0]).getName().getPath(), ((FileObject) tab.rowData[1][0]).getName().getPath()));
		// the search took its options out of the window while it ran
		assertEquals(options, gui.components.findView(SearchView.class));
	}

	static String readOrNull(Path p) {
		try {
			return Files.readString(p);
		} catch(java.io.IOException e) {
			return null;
		}
	}

	/** Shows a folder that holds local.txt alone in the Files view, selects the file with the popup's item and returns the view. */
	com.lf.commons.filebrowser.FileBrowserPanel popupOnLocal(Path local, String name) throws Exception {
		Files.writeString(local.resolve("local.txt"), "from here");
		com.lf.commons.filebrowser.FileBrowserPanel list = (com.lf.commons.filebrowser.FileBrowserPanel) gui.components.findViews(FileListPanel.class)[0];
		JTable table = find(list, JTable.class);
		SwingUtilities.invokeAndWait(() -> {
			gui.components.showView(list);
			list.navigateTo(local.toString(), true);
		});
		File file = local.resolve("local.txt").toFile();
		// Two rows: the placeholder and local.txt.
		waitFor(() -> table.getRowCount() == 2 && file.equals(table.getValueAt(1, 0)) && local.toFile().equals(list.getTreeSelectedFiles()[0]));
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(1, 1));
		popup(table, table.getCellRect(1, 0, true), name);
		return list;
	}

	@Test
	void copiesBetweenTheLocalFileListAndASession(@TempDir Path local) throws Exception {
		// local to remote
		com.lf.commons.filebrowser.FileBrowserPanel list = popupOnLocal(local, "Copy");
		JTable table = find(list, JTable.class);
		JTree tree = find(list, JTree.class);
		popupOnRemote("docs", "Paste");
		// the file exists before the copy has written its content
		waitFor(() -> "from here".equals(readOrNull(root.resolve("home/docs/local.txt"))));

		// remote to local
		popupOnRemote("readme.txt", "Copy");
		SwingUtilities.invokeAndWait(() -> {
			gui.components.showView(list);
			table.clearSelection();
		});
		popup(tree, tree.getPathBounds(tree.getSelectionPath()), "Paste");
		waitFor(() -> "abc".equals(readOrNull(local.resolve("readme.txt"))));
	}

	/** The names of the entries that the clipboard holds as the sessions put them there. */
	static List<String> clipboardNames() {
		try {
			List<?> entries = (List<?>) Toolkit.getDefaultToolkit().getSystemClipboard().getData(AlignmentUtils.FILE_OBJECT_FLAVOR);
			return entries.stream().map(f -> ((FileObject) f).getName().getBaseName()).toList();
		} catch(Exception e) {
			return List.of();
		}
	}

	/** The files as another program puts them on the clipboard: a list of its own, no Vector. */
	public static Transferable fileList(List<File> files) {
		return new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) {
				return files;
			}
		};
	}

	@Test
	void cutEntriesAndFileListsOfOtherProgramsArePasted(@TempDir Path local) throws Exception {
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// Cut, from the popup menu and as the window's action, puts the entry on the clipboard, and a paste moves it
		clipboard.setContents(new StringSelection(""), null);
		popupOnRemote("readme.txt", "Cut");
		waitFor(() -> clipboardNames().equals(List.of("readme.txt")));
		clipboard.setContents(new StringSelection(""), null);
		// The window's Cut action, as opposed to the popup item used above.
		SwingUtilities.invokeAndWait(() -> tab.performAction(ActionGroup.createCut(new AbstractButton[0])));
		waitFor(() -> clipboardNames().equals(List.of("readme.txt")));
		popupOnRemote("docs", "Paste");
		waitFor(() -> "abc".equals(readOrNull(root.resolve("home/docs/readme.txt"))));
		// A paste of a cut moves: the source must go.
		waitFor(() -> !Files.exists(root.resolve("home/readme.txt")));
		// an entry cut in the Files view is moved by a paste in a session
		popupOnLocal(local, "Cut");
		popupOnRemote("docs", "Paste");
		waitFor(() -> "from here".equals(readOrNull(root.resolve("home/docs/local.txt"))) && !Files.exists(local.resolve("local.txt")));

		// the files that another program copied come as a list of its own
		Files.writeString(local.resolve("theirs.txt"), "from there");
		clipboard.setContents(fileList(List.of(local.resolve("theirs.txt").toFile())), null);
		popupOnRemote("docs", "Paste");
		waitFor(() -> "from there".equals(readOrNull(root.resolve("home/docs/theirs.txt"))));
	}

	@Test
	void refreshShowsAFileCreatedOnTheServer() throws Exception {
		Files.writeString(root.resolve("home/theirs.txt"), "written by someone else");
		JMenuItem refresh = item(gui.menuRemote_I18N.getMenuComponents(), "Refresh session");
		waitFor(refresh::isEnabled);
		SwingUtilities.invokeAndWait(refresh::doClick);
		waitFor(() -> row("theirs.txt") > 0);
	}

	@Test
	void aWrongPasswordIsToldAndNotTriedAgain() throws Exception {
		// a server of its own, so that no file system of the program is logged in there yet
		SshServer other = startServer(root);
		try {
			VfsConnection c = gui.vfsWindow.getSelectedConnection();
			c.getSettings().setInt(VfsConnection.port, other.getPort());
			c.setUserPwd("wrong");
			SwingUtilities.invokeAndWait(gui.vfsWindow.getNewMenuItem()::doClick);
			String told = "No connection to (sftp://tester@localhost:" + other.getPort() + "/home): ";
			waitFor(() -> String.valueOf(gui.components.getStatusBar().getMessage()).startsWith(told));
			// After the failure, further checks must not log in again. Three seconds cover about
			// three checks.
			int tried = logins.get();
			// the session checked its connection once a second
			Thread.sleep(3000);
			assertEquals(tried, logins.get());
		} finally {
			other.stop(true);
		} /* end of try-finally */
	}

	@Test
	void keepAliveByReadingTheFolderReachesTheServer() throws Exception {
		VfsConnection c = gui.vfsWindow.getSelectedConnection();
		// Keep-alive by reading the folder every second, with no ping.
		c.getSettings().setBoolean(VfsConnection.expertKeepAlive, true);
		c.getSettings().setBoolean(VfsConnection.expertKeepAlivePing, false);
		c.getSettings().setInt(VfsConnection.expertKeepAliveSeconds, 1);
		// a new session of the connection, in place of the one of the old settings
		SwingUtilities.invokeAndWait(() -> {
			// The old tab still uses the old settings, so it is replaced by a new session.
			gui.vfsWindow.removeTab(gui.vfsWindow.tabs.keys().nextElement());
			gui.vfsWindow.getNewMenuItem().doClick();
		});
		waitFor(() -> gui.vfsWindow.tabs.size() == 1);
		tab = (FileBrowserPanel) gui.vfsWindow.tabs.values().iterator().next();
		waitFor(() -> tab.rowData.length == 3 && tab.controller.currentTask == null);
		int before = requests.get();
		// At least three more requests, about three keep-alive reads.
		waitFor(() -> requests.get() >= before + 3);
	}

	@Test
	void aPathTypedInThePathFieldOpensInTheSession() throws Exception {
		// The field starts at the connection's path.
		assertEquals("/home", tab.pathField.getText());
		SwingUtilities.invokeAndWait(() -> tab.pathField.setText("/home/docs"));
		waitFor(tab.buttonGo_I18N::isEnabled);
		SwingUtilities.invokeAndWait(tab.buttonGo_I18N::doClick);
		waitFor(() -> tab.controller.currentTask == null && String.valueOf(tab.controller.currentDirectory).endsWith("/home/docs")
				&& "/home/docs".equals(tab.pathField.getText()));
	}

}
