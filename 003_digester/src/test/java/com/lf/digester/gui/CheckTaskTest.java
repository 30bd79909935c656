package com.lf.digester.gui;

import static com.lf.digester.check.ui.DigestEntry.STATUS_DONE;
import static com.lf.digester.generate.GenerateMenuTest.find;
import static com.lf.digester.generate.GenerateMenuTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.filebrowser.FileBrowserPanel;
import com.lf.commons.filebrowser2.RemoteBrowserTest;
import com.lf.commons.ui.StatusDialog;
import com.lf.digester.check2.CheckMenuTest;
import com.lf.digester.core.AppContext;
import com.lf.digester.core.CheckResult;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.sshd.server.SshServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CheckTaskTest {

	@TempDir
	Path home;
	DigesterGUI gui;
	SshServer server;

	@AfterEach
	void tearDown() throws Exception {
		CheckMenuTest.closeDialogs();
		SwingUtilities.invokeAndWait(gui::exit);
		if(server != null) server.stop(true);
	}

	static StatusDialog statusDialog() {
		for(Window w : Window.getWindows()) if(w instanceof StatusDialog && w.isShowing()) return (StatusDialog) w;
		return null;
	}

	@Test
	void pathsGivenAtStartAreCheckedAndThenShownInTheFileList() throws Exception {
		System.setProperty("digester.home", home.toString());
		Path data = Files.createDirectory(home.resolve("data"));
		File[] files = CheckMenuTest.digestFiles(data);
		gui = DigesterGUI.launch(new String[] { files[0].getPath() });
		assertEquals(Map.of("a.txt", STATUS_DONE), CheckMenuTest.outcome());
		SwingUtilities.invokeAndWait(CheckMenuTest.task()::dispose);
		FileBrowserPanel list = gui.components.findView(FileBrowserPanel.class);
		waitFor(() -> list.getTreeFiles().length == 1 && list.getTreeFiles()[0].equals(data.toFile()));
	}

	@Test
	void urisGivenAtStartAreCheckedAndThenShownInASessionOfTheirSavedConnection() throws Exception {
		System.setProperty("digester.home", home.toString());
		Path root = Files.createDirectory(home.resolve("server"));
		CheckMenuTest.digestFiles(Files.createDirectories(root.resolve("home/docs")));
		server = RemoteBrowserTest.startServer(root);
		RemoteBrowserTest.saveConnection(home, server.getPort());
		gui = DigesterGUI.launch(new String[] { "sftp://tester:secret@localhost:" + server.getPort() + "/home/docs/a.txt.md5" });
		assertEquals(Map.of("a.txt", STATUS_DONE), CheckMenuTest.outcome());
		SwingUtilities.invokeAndWait(CheckMenuTest.task()::dispose);
		waitFor(() -> gui.vfsWindow.tabs.size() == 1);
		com.lf.commons.filebrowser2.FileBrowserPanel tab = (com.lf.commons.filebrowser2.FileBrowserPanel) gui.vfsWindow.getSelectedTab();
		assertEquals("local", tab.getPeer().getConnectionId(null));
		JTable table = find((Container) tab.getComponent(), JTable.class);
		// its folder, with the parent and the six files of the folder
		waitFor(() -> tab.getSelectedFiles().length == 1 && tab.getSelectedFiles()[0].getName().getPath().equals("/home/docs")
				&& table.getRowCount() == 7);
	}

	@Test
	void withoutPathsToCheckTheWelcomeShows() throws Exception {
		System.setProperty("digester.home", home.toString());
		Path text = Files.writeString(home.resolve("a.txt"), "no digest file");
		gui = DigesterGUI.launch(new String[] { home.resolve("missing.md5").toString(), text.toString() });
		waitFor(() -> AppContext.getString(MainFrame.class, "WELCOME").equals(gui.getFrame().messageBar.getMessage()));
	}

	@Test
	void aLogThatCannotBeWrittenWarnsAndKeepsTheReportAndTheFlag() throws Exception {
		System.setProperty("digester.home", home.toString());
		Files.writeString(home.resolve("logs"), "a file, not a folder");
		gui = DigesterGUI.launch(new String[0]);
		waitFor(() -> Files.exists(home.resolve("startup-check.flag")));
		assertEquals(AppContext.getString(DigesterGUI.class, "WARN_ERRORS"), gui.getFrame().messageBar.getMessage());
		assertTrue(Files.readString(home.resolve("startup-check.txt")).contains("FAILED\tLog of this run"));
	}

	@Test
	void aStartupCheckThatIsNotOkShowsTheStatusDialogAndKeepsTheReportOnceFixed() throws Exception {
		Path dataFolder = Files.writeString(home.resolve("home"), "a file, not a folder");
		System.setProperty("digester.home", dataFolder.toString());
		gui = DigesterGUI.launch(new String[0]);
		waitFor(() -> statusDialog() != null);
		StatusDialog dialog = statusDialog();
		CheckResult result = (CheckResult) dialog.getResult();
		assertTrue(result.toString().startsWith("FAILED\tData folder"), result.toString());
		// Fixed while the dialog shows: closing it goes on (else it would end the program).
		Files.delete(dataFolder);
		Files.createDirectory(dataFolder);
		assertEquals(CheckResult.OK, result.getStatus());
		SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
		assertTrue(Files.readString(dataFolder.resolve("startup-check.txt")).startsWith("OK\tData folder"));
		assertTrue(result.isFlagged());
		assertTrue(Files.exists(dataFolder.resolve("startup-check.flag")));
		waitFor(() -> AppContext.getString(DigesterGUI.class, "WARN_ERRORS").equals(gui.getFrame().messageBar.getMessage()));
	}

}
