/*
 * Drives the editor window through a fully launched program, using a FileBrowserPanelTest instance
 * as its fixture and that class's static Swing helpers. Each test opens files from the local file
 * list, the File menu or a remote session, then waits for a loaded tab in the EditorWindow and
 * checks its text, syntax style, recent-files entry or saved content. The remote tests start an
 * embedded SFTP server on a free local port that serves the temporary folder, define a connection
 * to it through the Connections dialog and open its session. Clicks are asynchronous, so every
 * check polls with waitFor until the GUI reaches the expected state.
 */
package com.lf.commons.filebrowser;

import static com.lf.commons.filebrowser.FileBrowserPanelTest.click;
import static com.lf.commons.filebrowser.FileBrowserPanelTest.dialog;
import static com.lf.commons.filebrowser.FileBrowserPanelTest.find;
import static com.lf.commons.filebrowser.FileBrowserPanelTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.filebrowser2.VfsWindow;
import com.lf.commons.i.c.TextEditorPanel;
import com.lf.commons.resource.FileResource;
import com.lf.commons.ui.IconCache;
import com.lf.commons.ui.recent.EditorWindow;
import com.lf.digester.check.ui.DigestEntry;
import com.lf.digester.check2.CheckMenuTest;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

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
 * The jobs of the editor window, whose files the file list and the File menu open through the
 * file action handler, run from the program's start.
 */
class FileActionHandlerTest {

	/**
	 * home receives the program's settings once it is handed to the fixture, and the SSH host key;
	 * dir holds the files that the tests act on.
	 */
	@TempDir
	Path home;
	@TempDir
	Path dir;
	/**
	 * A plain object used as a fixture, not run as a test here: its fields are filled in setUp
	 * before its own setUp launches the GUI.
	 */
	FileBrowserPanelTest browser = new FileBrowserPanelTest();
	EditorWindow editor;
	/**
	 * Stays null unless a test calls connect, so tearDown stops a server only when one was
	 * started.
	 */
	SshServer server;

	@BeforeEach
	void setUp() throws Exception {
		// The folders must reach the fixture before its setUp runs, because that setUp reads home
		// into the digester.home property before the launch.
		browser.home = home;
		browser.dir = dir;
		browser.setUp();
		// Takes the first editor window that the launched program registers; every test reads and
		// closes its tabs through this one.
		editor = browser.gui.components.findViews(EditorWindow.class)[0];
	}

	@AfterEach
	void tearDown() throws Exception {
		// Clears the size limit that refusesAFileOverTheSizeLimit sets, so later tests in the same
		// JVM do not inherit it.
		System.clearProperty("COMMONS_EDITOR_MAXIMUM_LENGTH");
		browser.tearDown();
		if(server != null) server.stop(true);
	}

	/** Selects files of the folder in the file list and uses a button on them. */
	void use(JButton button, String... names) throws Exception {
		// show returns only once dir is listed and idle, so the row lookups below see its entries.
		browser.show(dir);
		SwingUtilities.invokeAndWait(() -> {
			// addRowSelectionInterval adds to the selection, so all the named files end up
			// selected together.
			for(String name : names)
				browser.panel.table.addRowSelectionInterval(browser.row(name), browser.row(name));
		});
		// The button is enabled only once the selection has reached the panel; click only queues
		// the press, so callers must wait for its effects.
		waitFor(button::isEnabled);
		click(button);
	}

	/** Waits until the selected tab shows a loaded file. */
	TextEditorPanel editorOf(String name) throws Exception {
		// A tab can exist before its file is loaded, while its editor is locked (see
		// locksTheEditorWhileItLoadsAFile). Matching both the title and editability waits for the
		// load to finish.
		waitFor(() -> editor.getSelectedSession() != null && name.equals(editor.getSelectedSession().getTitle())
				&& editor.getSelectedSession().getEditor().isEditable());
		return (TextEditorPanel) editor.getSelectedSession().getEditor();
	}

	JMenuItem fileMenuItem(String text) {
		return find(browser.gui.menuFile_I18N.getPopupMenu(), JMenuItem.class, text);
	}

	JMenu recentMenu() {
		// The Recent files entry is a submenu, so the item found by its text is cast to JMenu.
		return (JMenu) fileMenuItem("Recent files");
	}

	@Test
	void opensALocalFileColouredByTypeAndSavesTheChange() throws Exception {
		Files.writeString(dir.resolve("a.xml"), "<a/>");
		// The first action checks an XML file: by its extension it is a digest file.
		use(browser.panel.buttonSystemEdit_I18N, "a.xml");
		TextEditorPanel text = editorOf("a.xml");
		assertTrue(editor.getComponent().isShowing());
		assertEquals("<a/>", text.getTextArea().getText());
		// The style follows the extension: .xml gives text/xml here.
		assertEquals("text/xml", text.getTextArea().getSyntaxEditingStyle());
		SwingUtilities.invokeAndWait(() -> text.getTextArea().setText("<b/>"));
		// Save turns on only after the editor registers the change, so the click waits for it.
		waitFor(fileMenuItem("Save")::isEnabled);
		click(fileMenuItem("Save"));
		waitFor(() -> browser.gui.getFrame().statusBar.getMessage().endsWith("saved."));
		assertEquals("<b/>", Files.readString(dir.resolve("a.xml")));
	}

	@Test
	void locksTheEditorWhileItLoadsAFile() throws Exception {
		Files.writeString(dir.resolve("l.txt"), "loaded");
		// With no permits, the overridden getInputStream blocks the load until the test releases
		// the gate, which keeps the locked state observable.
		java.util.concurrent.Semaphore gate = new java.util.concurrent.Semaphore(0);
		FileResource resource = new FileResource(null, dir.resolve("l.txt").toFile(), 1) {
			@Override
			public java.io.InputStream getInputStream() throws java.io.FileNotFoundException {
				gate.acquireUninterruptibly();
				return super.getInputStream();
			}
		};
		TextEditorPanel[] text = { null };
		SwingUtilities.invokeAndWait(() -> text[0] = new TextEditorPanel());
		// The load runs on its own started worker, away from the Swing thread, so the test can see
		// the text area while the load is blocked.
		text[0].loadResource(resource, true).start();
		waitFor(() -> !text[0].getTextArea().isEnabled());
		gate.release();
		waitFor(() -> text[0].getTextArea().isEnabled() && "loaded".equals(text[0].getTextArea().getText()));
	}

	@Test
	void openChecksTheDigestFilesAndOpensTheOthersInTheEditor() throws Exception {
		CheckMenuTest.digestFiles(dir);
		use(browser.panel.buttonSystemOpen_I18N, "a.txt.md5", "a.txt");
		// The .md5 file goes to the digest check, which reports a.txt as done; the other selected
		// file opens in the editor.
		assertEquals(Map.of("a.txt", DigestEntry.STATUS_DONE), CheckMenuTest.outcome());
		assertEquals("abc", editorOf("a.txt").getTextArea().getText());
	}

	@Test
	void refusesAFileOverTheSizeLimit() throws Exception {
		// Sets a limit of 10; the 19-byte text below exceeds it, so the file must not be opened.
		System.setProperty("COMMONS_EDITOR_MAXIMUM_LENGTH", "10");
		Files.writeString(dir.resolve("big.txt"), "more than ten bytes");
		use(browser.panel.buttonSystemOpen_I18N, "big.txt");
		waitFor(() -> "The file is larger than the editor takes and is not opened.".equals(browser.gui.getFrame().statusBar.getMessage()));
		assertNull(editor.getSelectedSession());
	}

	@Test
	void recentFilesMenuListsReopensMarksMissingAndClears() throws Exception {
		Files.writeString(dir.resolve("a.txt"), "a");
		Files.writeString(dir.resolve("b.txt"), "b");
		use(browser.panel.buttonSystemOpen_I18N, "a.txt", "b.txt");
		JMenu recent = recentMenu();
		// Files opened together enter the list in the order their loads end: items are found by file.
		waitFor(() -> item(recent, "a.txt") != null && item(recent, "b.txt") != null);
		// Compared as a set because the numbers 1 and 2 go to whichever load ends first.
		assertEquals(Set.of("1", "2"), Set.of(number(item(recent, "a.txt")), number(item(recent, "b.txt"))));
		SwingUtilities.invokeAndWait(() -> {
			editor.closeView();
			// One closeView per open tab leaves the editor with no session.
			editor.closeView();
		});
		assertNull(editor.getSelectedSession());
		click(item(recent, "a.txt"));
		assertEquals("a", editorOf("a.txt").getTextArea().getText());
		Files.delete(dir.resolve("b.txt"));
		// Selecting the menu makes it refresh its items: the deleted b.txt gets the missing-file
		// icon and a.txt keeps its own.
		SwingUtilities.invokeAndWait(() -> recent.setSelected(true));
		ImageIcon missing = IconCache.getIcon(FileResource.FLASH_ICON_URL.toString());
		assertEquals(missing, item(recent, "b.txt").getIcon());
		assertNotEquals(missing, item(recent, "a.txt").getIcon());
		click(find(recent.getPopupMenu(), JMenuItem.class, "Clear the list"));
		waitFor(() -> recent.getItemCount() == 0 && !recent.isEnabled());
	}

	/** The item of the recent-files menu that names the file of the folder, or null. */
	JMenuItem item(JMenu recent, String name) {
		// Scans while holding the menu's monitor. Items are matched by the text after the number,
		// for example "2: " followed by the absolute path of dir/b.txt; null entries are skipped.
		synchronized(recent) {
			for(int i = 0 ; i < recent.getItemCount() ; i++)
				if(recent.getItem(i) != null && recent.getItem(i).getText().endsWith(": " + dir.resolve(name))) return recent.getItem(i);
		} /* end of synchronized */
		return null;
	}

	static String number(JMenuItem item) {
		// Returns the text before the first colon, for example "1" from "1: /tmp/x/a.txt".
		return item.getText().substring(0, item.getText().indexOf(':'));
	}

	@Test
	void createsAFileOfTheChosenType() throws Exception {
		Files.createFile(dir.resolve("new.xml"));
		use(browser.panel.buttonSystemHexEdit_I18N, "new.xml");
		TextEditorPanel text = editorOf("new.xml");
		// The new file's type is taken from its .xml extension and shows as the selected filter.
		assertEquals("*.xml", text.getSelectedFileFilter().getDescription());
		SwingUtilities.invokeAndWait(() -> text.getTextArea().setText("<new/>"));
		waitFor(fileMenuItem("Save")::isEnabled);
		click(fileMenuItem("Save"));
		waitFor(() -> "<new/>".equals(read(dir.resolve("new.xml"))));
	}

	static String read(Path file) {
		// Returns null instead of throwing, so it can be polled in waitFor while the file is still
		// missing or being written.
		try {
			return Files.readString(file);
		} catch(Exception e) {
			return null;
		} /* end of try-catch */
	}

	@Test
	void openFileDialogOpensTheChosenFileForEditing() throws Exception {
		Files.writeString(dir.resolve("c.properties"), "k=v");
		click(fileMenuItem("Open..."));
		JFileChooser chooser = find(dialog("Edit files"), JFileChooser.class, null);
		// The chooser offers four file filters.
		assertEquals(4, chooser.getChoosableFileFilters().length);
		SwingUtilities.invokeAndWait(() -> {
			// Both chooser calls run on the Swing thread in one step, as a user's choice would.
			chooser.setSelectedFile(dir.resolve("c.properties").toFile());
			chooser.approveSelection();
		});
		TextEditorPanel text = editorOf("c.properties");
		assertEquals("text/properties", text.getTextArea().getSyntaxEditingStyle());
		// A session's description holds the full path of its file.
		assertEquals(dir.resolve("c.properties").toString(), editor.getSelectedSession().getDescription());
	}

	/**
	 * Serves the folder by SFTP on this machine, defines a connection to its folder "remote" in the
	 * remote file browser and opens its session.
	 */
	com.lf.commons.filebrowser2.FileBrowserPanel connect() throws Exception {
		server = SshServer.setUpDefaultServer();
		server.setHost("localhost");
		// Port 0 makes the server bind a free port; getPort below reads the port it actually got.
		server.setPort(0);
		server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(home.resolve("hostkey.ser")));
		// Only the user tester with the password secret is accepted.
		server.setPasswordAuthenticator((user, password, session) -> "tester".equals(user) && "secret".equals(password));
		server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		// The SFTP root maps to dir, so the path /remote in the connection is dir/remote on disk.
		server.setFileSystemFactory(new VirtualFileSystemFactory(dir));
		server.setCommandFactory(UnknownCommandFactory.INSTANCE);
		server.start();
		VfsWindow vfs = browser.gui.vfsWindow;
		click(vfs.getEditMenuItem());
		JDialog d = dialog("Connections");
		SwingUtilities.invokeAndWait(() -> {
			find(d, AbstractButton.class, "New").doClick();
			// The plain text fields are collected in component order and are assumed to be name,
			// host, path and user, in that order.
			List<JTextField> fields = new ArrayList<>();
			collect(d, fields);
			fields.get(0).setText("Local SFTP");
			fields.get(1).setText("localhost");
			fields.get(2).setText("/remote");
			fields.get(3).setText("tester");
			find(d, JPasswordField.class, null).setText("secret");
			find(d, JComboBox.class, null).setSelectedItem("sftp");
			find(d, JSpinner.class, null).setValue(server.getPort());
			find(d, AbstractButton.class, "Open sessions").doClick();
		});
		// Opening the sessions adds one tab to the remote browser; the method returns its panel.
		waitFor(() -> vfs.tabs.size() == 1);
		return (com.lf.commons.filebrowser2.FileBrowserPanel) vfs.tabs.values().iterator().next();
	}

	static void collect(Container c, List<JTextField> fields) {
		for(Component child : c.getComponents()) {
			// The exact-class test excludes JTextField subclasses such as the password field and
			// the spinner's editor field, which keeps the indices used in connect stable.
			if(child.getClass() == JTextField.class) fields.add((JTextField) child);
			if(child instanceof Container) collect((Container) child, fields);
		} /* end of for loop */
	}

	/**
	 * Depth-first search for the first button with the given action command; returns null when
	 * there is none.
	 */
	static AbstractButton command(Container c, String command) {
		for(Component child : c.getComponents()) {
			if(child instanceof AbstractButton && command.equals(((AbstractButton) child).getActionCommand())) return (AbstractButton) child;
			AbstractButton b = child instanceof Container ? command((Container) child, command) : null;
			if(b != null) return b;
		} /* end of for loop */
		return null;
	}

	@Test
	void opensARemoteFileAndSavesTheChange() throws Exception {
		Files.writeString(Files.createDirectory(dir.resolve("remote")).resolve("r.txt"), "<r/>");
		com.lf.commons.filebrowser2.FileBrowserPanel session = connect();
		JTable table = find((Container) session.getComponent(), JTable.class, null);
		// Waits until the remote listing shows both of its rows before selecting.
		waitFor(() -> table.getRowCount() == 2);
		SwingUtilities.invokeAndWait(() -> {
			for(int r = 0 ; r < table.getRowCount() ; r++)
				if(String.valueOf(table.getValueAt(r, 0)).endsWith("r.txt")) table.setRowSelectionInterval(r, r);
		});
		waitFor(() -> session.getSelectedRowFiles().length == 1);
		// Finds the open button of the remote panel by its action command, sysopen.
		click(command((Container) session.getComponent(), "sysopen"));
		TextEditorPanel text = editorOf("r.txt");
		assertEquals("text/plain", text.getTextArea().getSyntaxEditingStyle());
		SwingUtilities.invokeAndWait(() -> text.getTextArea().setText("<s/>"));
		waitFor(fileMenuItem("Save")::isEnabled);
		click(fileMenuItem("Save"));
		// The save goes through SFTP, so the result is checked on disk under dir/remote.
		waitFor(() -> "<s/>".equals(read(dir.resolve("remote").resolve("r.txt"))));
	}

	@Test
	void openUrlDialogOpensAFileOfAConnection() throws Exception {
		Files.writeString(Files.createDirectory(dir.resolve("remote")).resolve("u.txt"), "u");
		// Only the connection needs to exist; the returned session panel is not used.
		connect();
		click(fileMenuItem("Open network file..."));
		JDialog d = dialog("Edit network files");
		JTree tree = find(d, JTree.class, null);
		SwingUtilities.invokeAndWait(() -> {
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
			for(int i = 0 ; i < root.getChildCount() ; i++) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
				// The tree's top-level nodes carry the FileObjects of the connection's folder; the
				// node named u.txt is selected.
				if(((FileObject) node.getUserObject()).getName().getBaseName().equals("u.txt")) tree.setSelectionPath(new TreePath(node.getPath()));
			} /* end of for loop */
			find(d, AbstractButton.class, "Choose").doClick();
		});
		assertEquals("u", editorOf("u.txt").getTextArea().getText());
	}

}
