/*
 * Drives the whole program through its Swing interface to check the sync view. Each test starts
 * the program with its own temporary home folder and shows the sync form. Clicks that open modal
 * dialogs are queued on the event thread so that the test thread can go on to find the dialog with
 * await and answer it. Changes made from the test thread happen inside invokeAndWait, and results
 * are polled with waitFor until the interface catches up. After each test, any dialog still
 * showing is closed, the program exits and the SFTP server, if one was started, is stopped.
 */
package com.lf.digester.source.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.lf.digester.generate.GenerateMenuTest.digest;
import static com.lf.digester.generate.GenerateMenuTest.find;
import static com.lf.digester.generate.GenerateMenuTest.waitFor;

import com.lf.commons.core.Messages;
import com.lf.commons.dialog.InputDialog;
import com.lf.commons.dialog.PanelDialog;
import com.lf.commons.dialog.TextDialog;
import com.lf.commons.dialog.VfsFileDialog;
import com.lf.commons.connection.FileUtils;
import com.lf.commons.filebrowser2.FileBrowserPanel;
import com.lf.commons.filebrowser2.RemoteBrowserTest;
import com.lf.commons.table.SearchableTablePanel;
import com.lf.commons.ui.ClosableTabComponent;
import com.lf.commons.ui.combo.ComboItem;
import com.lf.digester.check.ui.DigestEntry;
import com.lf.digester.check.ui.DigestTablePanel;
import com.lf.digester.core.AppContext;
import com.lf.digester.generate.GenerateMenuTest;
import com.lf.digester.gui.DigesterGUI;
import com.lf.digester.source.config.ConfigNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.vfs2.FileObject;
import org.apache.sshd.server.SshServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the sync view, run from the program's start: the lists of sources, the targets,
 * the sync with its review, the overwrite confirmation, and the sync as command line and Ant
 * script.
 */
class SyncPanelTest {

	/**
	 * Home folder of the program for one test; a relaunch with the same property finds the
	 * settings saved by the previous run.
	 */
	@TempDir
	Path home;
	/**
	 * Scratch folder for the files that are synced, listed and served over SFTP.
	 */
	@TempDir
	Path dir;
	DigesterGUI gui;
	SyncForm form;
	/**
	 * Set only by serve; tearDown stops it when it is not null.
	 */
	SshServer server;

	@BeforeEach
	void setUp() throws Exception {
		// Set before launch so that each test starts the program on its own empty home.
		System.setProperty("digester.home", home.toString());
		launch();
	}

	@AfterEach
	void tearDown() throws Exception {
		// A dialog left open by a test is disposed first, on the event thread, before the program
		// exits. Window.getWindows also returns disposed windows, hence the isShowing check.
		for(Window w : Window.getWindows()) if(w instanceof JDialog && w.isShowing()) SwingUtilities.invokeAndWait(w::dispose);
		SwingUtilities.invokeAndWait(gui::exit);
		if(server != null) server.stop(true);
	}

	/**
	 * Also used to restart the program within a test; it returns only once the form is showing, so
	 * later clicks reach a visible form.
	 */
	void launch() throws Exception {
		gui = DigesterGUI.launch(new String[0]);
		form = gui.syncView.form;
		gui.components.showView(gui.syncView);
		waitFor(form::isShowing);
	}

	/**
	 * Depth-first search by button text that returns the first match, or null if no button in the
	 * tree has that text.
	 */
	static JButton button(Container c, String text) {
		for(Component x : c.getComponents()) {
			JButton found = x instanceof JButton && text.equals(((JButton) x).getText()) ? (JButton) x
					: x instanceof Container ? button((Container) x, text) : null;
			if(found != null) return found;
		} /* end of for loop */
		return null;
	}

	/** Waits for a dialog that is showing and holds a component of a type (or is of it). */
	static <T extends Component> T await(Class<T> type) throws Exception {
		Object[] found = { null };
		waitFor(() -> {
			for(Window w : Window.getWindows())
				if(w.isShowing() && (type.isInstance(w) || find(w, type) != null)) found[0] = type.isInstance(w) ? w : find(w, type);
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	/**
	 * doClick on a button that opens a modal dialog would not return until the dialog closes, so
	 * the click is queued with invokeLater and the caller goes on at once.
	 */
	static void click(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Types a name into the input dialog and tells whether OK is enabled; clicks OK if it is. */
	static boolean answer(String name) throws Exception {
		InputDialog d = await(InputDialog.class);
		boolean[] enabled = { false };
		SwingUtilities.invokeAndWait(() -> {
			find(d, JTextField.class).setText(name);
			enabled[0] = d.getButtons()[0].isEnabled();
			if(enabled[0]) d.getButtons()[0].doClick();
		});
		return enabled[0];
	}

	/** Answers the confirmation dialog with a button. */
	static void confirm(String button) throws Exception {
		// await returns any showing JDialog, so this waits until its title is "Warning", the title
		// of the overwrite confirmation.
		JDialog d = await(JDialog.class);
		waitFor(() -> d.getTitle().equals("Warning"));
		SwingUtilities.invokeAndWait(() -> {
			button(d, button).doClick();
		});
	}

	/**
	 * Offers only the Java file-list flavour and returns the same files whatever flavour is asked
	 * for, which is what a file drop delivers.
	 */
	static Transferable files(File... files) {
		return new Transferable() {
			@Override
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}

			@Override
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}

			@Override
			public Object getTransferData(DataFlavor flavor) {
				return List.of(files);
			}
		};
	}

	/**
	 * Adds a target through the input dialog and waits until its name is the last in the list. It
	 * then returns the target that the form shows.
	 */
	SourcePanel target(String name) throws Exception {
		click(form.buttonAddTarget_I18N);
		assertTrue(answer(name));
		waitFor(() -> form.getTargetNames().length > 0 && form.getTargetNames()[form.getTargetNames().length - 1].equals(name));
		return form.getShownTarget();
	}

	/**
	 * Covers three sources a, b, c in turn: adding by chooser, moving, dropping, deleting, then
	 * persisting across a restart.
	 */
	@Test
	void sourcesAreAddedMovedDroppedDeletedAndKeptWithTheirTemplate() throws Exception {
		File a = Files.createDirectory(dir.resolve("a")).toFile();
		File b = Files.writeString(dir.resolve("b.txt"), "b").toFile();
		File c = Files.writeString(dir.resolve("c.txt"), "c").toFile();
		SourcePanel rows = form.sourceList;
		click(rows.buttonAddFile_I18N);
		JFileChooser chooser = await(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFiles(new File[] { a, b });
			chooser.approveSelection();
		});
		waitFor(() -> rows.getSources().length == 2);
		assertArrayEquals(new Object[] { a, b }, rows.getSources());

		// Selects b in row 1. Up swaps it with a and keeps it selected in row 0, so Down moves it
		// straight back.
		SwingUtilities.invokeAndWait(() -> rows.getTable().setRowSelectionInterval(1, 1));
		click(rows.buttonUp_I18N);
		waitFor(() -> rows.getSources()[0].equals(b) && rows.getTable().getSelectedRow() == 0);
		click(rows.buttonDown_I18N);
		waitFor(() -> rows.getSources()[0].equals(a));

		TransferHandler handler = rows.getTable().getTransferHandler();
		// Dropping c appends it; a second drop of the same file is refused by canImport.
		SwingUtilities.invokeAndWait(() -> assertTrue(handler.importData(new TransferHandler.TransferSupport(rows.getTable(), files(c)))));
		assertFalse(handler.canImport(new TransferHandler.TransferSupport(rows.getTable(), files(c))));
		assertArrayEquals(new Object[] { a, b, c }, rows.getSources());

		// Row 1 now holds b, so deleting leaves a and c.
		SwingUtilities.invokeAndWait(() -> rows.getTable().setRowSelectionInterval(1, 1));
		click(rows.buttonDelete_I18N);
		waitFor(() -> rows.getSources().length == 2);
		assertArrayEquals(new Object[] { a, c }, rows.getSources());

		// The form is refreshed before the template is picked from its combo.
		SwingUtilities.invokeAndWait(() -> {
			form.refresh();
			rows.getTemplateCombo().setSelectedItem(com.lf.commons.ui.combo.ComboModels.findItem(rows.getTemplateCombo(), "SHA-256 BSD"));
		});
		assertEquals("SHA-256 BSD", rows.getTemplate());
		// Exits and relaunches with the same home: both the sources and the template key come back
		// from the stored settings.
		SwingUtilities.invokeAndWait(gui::exit);
		launch();
		assertArrayEquals(new Object[] { a, c }, form.sourceList.getSources());
		assertEquals("SHA-256 BSD", ((ComboItem) form.sourceList.getTemplateCombo().getSelectedItem()).getKey());
	}

	/** Serves a file under /home on the SFTP server and starts the program again with the connection to it saved. */
	void serve(String file) throws Exception {
		// The server root is dir/sftp, so the file is reachable under /home.
		Files.createDirectories(dir.resolve("sftp/home/" + file).getParent());
		Files.writeString(dir.resolve("sftp/home/" + file), "abc");
		server = RemoteBrowserTest.startServer(dir.resolve("sftp"));
		// The program exits before the connection is saved and is launched again afterwards, so
		// the new run sees the connection.
		SwingUtilities.invokeAndWait(gui::exit);
		RemoteBrowserTest.saveConnection(home, server.getPort());
		launch();
	}

	@Test
	void aRemoteSourceIsAddedFromTheSessionOfTheRemoteBrowser() throws Exception {
		Files.createDirectories(dir.resolve("sftp/home/docs"));
		serve("readme.txt");
		// With no remote session open, the button for adding a remote source is disabled. Opening
		// a session and refreshing enables it.
		assertFalse(form.sourceList.buttonAddURL_I18N.isEnabled());
		SwingUtilities.invokeAndWait(gui.vfsWindow.getNewMenuItem()::doClick);
		waitFor(() -> gui.vfsWindow.getCurrentConnection() != null);
		gui.components.showView(gui.syncView);
		SwingUtilities.invokeAndWait(form::refresh);
		assertTrue(form.sourceList.buttonAddURL_I18N.isEnabled());

		click(form.sourceList.buttonAddURL_I18N);
		VfsFileDialog chooser = await(VfsFileDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			JTree tree = find(chooser, JTree.class);
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
			for(int i = 0 ; i < root.getChildCount() ; i++) {
				DefaultMutableTreeNode n = (DefaultMutableTreeNode) root.getChildAt(i);
				// Selects both the file and the folder under the root of the chooser's tree.
				if(List.of("readme.txt", "docs").contains(((FileObject) n.getUserObject()).getName().getBaseName())) tree.addSelectionPath(new TreePath(n.getPath()));
			} /* end of for loop */
			button(chooser, Messages.getString(VfsFileDialog.class, "APPROVE")).doClick();
		});
		waitFor(() -> form.sourceList.getSources().length == 2);
		// The order of the two remote sources is not fixed, so the folder's row is found by name.
		int folder = ((FileObject) form.sourceList.getSources()[0]).getName().getBaseName().equals("docs") ? 0 : 1;
		assertEquals("readme.txt", ((FileObject) form.sourceList.getSources()[1 - folder]).getName().getBaseName());
		// Column 2 holds the size: the served file holds "abc", so 3 bytes.
		assertEquals(3L, form.sourceList.getTable().getModel().getValueAt(1 - folder, 2));
		// a folder has no size, and its row is filled all the same
		assertEquals(null, form.sourceList.getTable().getModel().getValueAt(folder, 2));
		assertTrue(form.sourceList.getTable().getModel().getValueAt(folder, 3) instanceof Date);
	}

	@Test
	void showInTheRemoteFilesOpensTheFolderOfTheEntryInItsSession() throws Exception {
		serve("docs/inner.txt");
		SwingUtilities.invokeAndWait(gui.vfsWindow.getNewMenuItem()::doClick);
		waitFor(() -> gui.vfsWindow.getCurrentConnection() != null);
		FileBrowserPanel session = (FileBrowserPanel) gui.vfsWindow.getSelectedTab();
		// the session has listed its folder /home
		JTable listing = find(session, JTable.class);
		// Waits until the session has loaded its listing, with docs in row 1.
		waitFor(() -> listing.getRowCount() == 2 && ((FileObject) listing.getValueAt(1, 0)).getName().getBaseName().equals("docs"));
		// Resolves the entry through the session's own manager and URL, so the source belongs to
		// that session.
		FileObject inner = FileUtils.resolveFile(session.getPeer().getManager(), session.getPeer().getUrl()).resolveFile("docs/inner.txt");
		gui.components.showView(gui.syncView);
		SwingUtilities.invokeAndWait(() -> {
			form.sourceList.setSources(new Object[] { inner });
			form.sourceList.getTable().setRowSelectionInterval(0, 0);
		});
		click(form.sourceList.buttonShowURL_I18N);
		// The session selects the entry's folder in its tree and the entry itself in its table.
		waitFor(() -> gui.vfsWindow.isShowing() && session.getSelectedFiles().length == 1 && session.getSelectedRowFiles().length == 1);
		assertEquals("docs", session.getSelectedFiles()[0].getName().getBaseName());
		assertEquals("inner.txt", session.getSelectedRowFiles()[0].getName().getBaseName());
	}

	@Test
	void showInTheFileListOpensTheFolderOfTheEntryInTheFilesView() throws Exception {
		File file = Files.writeString(dir.resolve("a.txt"), "a").toFile();
		com.lf.commons.filebrowser.FileBrowserPanel list = gui.components.getView(com.lf.commons.filebrowser.FileBrowserPanel.class);
		SwingUtilities.invokeAndWait(() -> {
			form.sourceList.setSources(new Object[] { file });
			form.sourceList.getTable().setRowSelectionInterval(0, 0);
		});
		click(form.sourceList.buttonShowFile_I18N);
		waitFor(() -> list.isShowing() && list.getTableSelectedFiles().length == 1);
		// The files view selects the parent folder in its tree and the file in its table.
		assertArrayEquals(new File[] { dir.toFile() }, list.getTreeSelectedFiles());
		assertArrayEquals(new File[] { file }, list.getTableSelectedFiles());
	}

	@Test
	void addingASourceToTheTargetsSelectedEnablesTheSync() throws Exception {
		// A target with no sources is not enough: sync stays off until the source list holds
		// something, and then the sync, command-line and Ant buttons turn on together.
		target("Backup");
		assertFalse(form.buttonSync_I18N.isEnabled());
		TransferHandler handler = form.sourceList.getTable().getTransferHandler();
		SwingUtilities.invokeAndWait(() -> assertTrue(handler.importData(new TransferHandler.TransferSupport(form.sourceList.getTable(), files(dir.toFile())))));
		assertTrue(form.buttonSync_I18N.isEnabled() && form.buttonCLIArgs_I18N.isEnabled() && form.buttonAnt_I18N.isEnabled());
	}

	@Test
	void targetsAreAddedRenamedAndMovedWithUniqueNames() throws Exception {
		target("Backup");
		click(form.buttonAddTarget_I18N);
		assertFalse(answer("Backup"));
		assertTrue(answer("Server"));
		waitFor(() -> form.getTargetNames().length == 2);

		click(form.buttonRenameTarget_I18N);
		assertFalse(answer("Backup"));
		assertTrue(answer("Mirror"));
		waitFor(() -> form.getTargetNames()[1].equals("Mirror"));

		click(form.buttonUpTarget_I18N);
		waitFor(() -> form.getTargetNames()[0].equals("Mirror"));
		assertEquals("Mirror", form.getSyncUpName());
		click(form.buttonDownTarget_I18N);
		waitFor(() -> form.getTargetNames()[1].equals("Mirror"));
		assertArrayEquals(new String[] { "Backup", "Mirror" }, form.getTargetNames());
	}

	@Test
	void syncCopiesNewAndChangedFilesAfterTheReviewWithoutTheSourcesDropped() throws Exception {
		Path src0 = Files.createDirectories(dir.resolve("src0"));
		Path dst0 = Files.createDirectories(dir.resolve("dst0"));
		Path src1 = Files.createDirectories(dir.resolve("src1"));
		Path src2 = Files.createDirectories(dir.resolve("src2"));
		Path dst1 = Files.createDirectories(dir.resolve("dst1"));
		Path dst2 = Files.createDirectories(dir.resolve("dst2"));
		Files.writeString(src1.resolve("new.txt"), "new");
		Files.writeString(src1.resolve("changed.txt"), "version 2");
		Files.writeString(dst1.resolve("changed.txt"), "version 1");
		Files.writeString(src1.resolve("same.txt"), "same");
		Files.writeString(dst1.resolve("same.txt"), "same");
		Files.writeString(src2.resolve("other.txt"), "other");
		SourcePanel target = target("Backup");
		SwingUtilities.invokeAndWait(() -> {
			form.sourceList.setSources(new Object[] { src0.toFile(), src1.toFile(), src2.toFile() });
			target.setSources(new Object[] { dst0.toFile(), dst1.toFile(), dst2.toFile() });
			// The box is set directly, which skips the confirmation that a click would show;
			// updateButtonStates then brings the buttons in line.
			form.checkBoxOverwrite_I18N.setSelected(true);
			form.updateButtonStates();
		});
		click(form.buttonSync_I18N);

		CustomTransferPanel review = await(CustomTransferPanel.class);
		// One tab per pair, the empty pair included. Tab 1 is selected because tab 0 has no files.
		assertEquals(3, review.tabbedPane.getTabCount());
		// each title is drawn once, by the tab's header; the first tab with files is selected
		assertEquals("", review.tabbedPane.getTitleAt(1));
		assertEquals(src1.toString(), ((ClosableTabComponent) review.tabbedPane.getTabComponentAt(1)).getTitle());
		assertEquals(1, review.tabbedPane.getSelectedIndex());
		SearchableTablePanel table = (SearchableTablePanel) review.tabbedPane.getComponentAt(1);
		// The identical file is left out, so pair 1 has two rows, changed.txt before new.txt.
		assertEquals(2, table.getData().length);
		assertEquals(new File(src1.toFile(), "changed.txt"), table.getData()[0][0]);
		assertEquals(new File(src1.toFile(), "new.txt"), table.getData()[1][0]);
		SwingUtilities.invokeAndWait(() -> {
			review.tabbedPane.setSelectedIndex(2);
			find((ClosableTabComponent) review.tabbedPane.getTabComponentAt(2), JButton.class).doClick();
		});
		waitFor(() -> review.tabbedPane.getTabCount() == 2);
		// Confirming with pair 2 removed copies only pair 1's files: the result is 2 and other.txt
		// never reaches dst2.
		SwingUtilities.invokeAndWait(((PanelDialog) SwingUtilities.getWindowAncestor(review)).getConfirmButton()::doClick);

		SyncTask task = await(SyncTask.class);
		waitFor(task::isFinished);
		assertEquals(2, task.getResult());
		assertEquals("new", Files.readString(dst1.resolve("new.txt")));
		assertEquals("version 2", Files.readString(dst1.resolve("changed.txt")));
		assertFalse(Files.exists(dst2.resolve("other.txt")));
		// The sync state is stored in the settings under the form's title.
		assertEquals("done", new ConfigNode(AppContext.getInstance().getRegistry().getStoredSettings(), form.getTitle()).getState());
	}

	@Test
	void closingTheTabOfASourceWithABlankNameInTheReviewLeavesItOut() throws Exception {
		// The review input is built directly, with a blank source name first and one new-file
		// entry per source.
		Hashtable<String, Vector<DigestEntry>> bySource = new Hashtable<>();
		for(String key : new String[] { " ", "other" }) {
			bySource.put(key, new Vector<>(List.of(new DigestEntry(DigestEntry.MODE_SOURCE_TARGET, dir.resolve(key + "a").toFile(),
					dir.resolve(key + "b").toFile(), 0, 1, DigestEntry.STATUS_NEW, null, false))));
		} /* end of for loop */
		boolean[] confirmed = { false };
		// The review dialog is modal, so it is opened with invokeLater and its answer is stored in
		// the array.
		SwingUtilities.invokeLater(() -> confirmed[0] = CustomTransferPanel.showTransferDialog(bySource, form, new String[] { " ", "other" }));
		CustomTransferPanel review = await(CustomTransferPanel.class);
		// the blank source is shown under the label of the targets
		SwingUtilities.invokeAndWait(() -> {
			review.tabbedPane.setSelectedIndex(0);
			find((ClosableTabComponent) review.tabbedPane.getTabComponentAt(0), JButton.class).doClick();
		});
		// Closing the blank source's tab leaves one tab; after confirming, the map passed in keeps
		// only "other".
		waitFor(() -> review.tabbedPane.getTabCount() == 1);
		SwingUtilities.invokeAndWait(((PanelDialog) SwingUtilities.getWindowAncestor(review)).getConfirmButton()::doClick);
		waitFor(() -> confirmed[0]);
		assertEquals(Set.of("other"), bySource.keySet());
	}

	@Test
	void theDigestsOfASyncShowInTheDigestTableOnlyWithRecordTheDigestsOn() throws Exception {
		Path src = Files.createDirectories(dir.resolve("src"));
		Path dst = Files.createDirectories(dir.resolve("dst"));
		SourcePanel target = target("Backup");
		SwingUtilities.invokeAndWait(() -> {
			form.sourceList.setSources(new Object[] { src.toFile() });
			target.setSources(new Object[] { dst.toFile() });
		});
		JTable table = gui.components.getView(DigestTablePanel.class).getTable();
		Map<Path, String> shown = new HashMap<>();
		for(boolean record : new boolean[] { false, true }) {
			// a changed file of its own each time, whose digests the hash cache does not know yet
			Files.writeString(src.resolve(record + ".txt"), "a");
			Files.writeString(dst.resolve(record + ".txt"), "b");
			SwingUtilities.invokeAndWait(() -> form.checkBoxResults_I18N.setSelected(record));
			click(form.buttonSync_I18N);
			CustomTransferPanel review = await(CustomTransferPanel.class);
			// The table is read while the review is open, before confirming. Column 0 gives the
			// path and column 5 the entry whose comment holds the digest.
			SwingUtilities.invokeAndWait(() -> {
				for(int r = 0 ; r < table.getRowCount() ; r++)
					shown.put(((FileObject) table.getValueAt(r, 0)).getPath(), ((DigestEntry) table.getValueAt(r, 5)).getComment());
				((PanelDialog) SwingUtilities.getWindowAncestor(review)).getConfirmButton().doClick();
			});
			waitFor(() -> !review.isShowing());
		} /* end of for loop */
		// Only true.txt appears, for both source and target, each commented with MD2 and the
		// digest of its own content.
		assertEquals(Map.of(src.resolve("true.txt"), "MD2 " + digest("MD2", "a"), dst.resolve("true.txt"), "MD2 " + digest("MD2", "b")), shown);
	}

	@Test
	void targetsDeselectedBeforeTheSyncGetNothing() throws Exception {
		Path src = Files.createDirectories(dir.resolve("src"));
		Files.writeString(src.resolve("a.txt"), "a");
		Path[] dst = new Path[3];
		for(int i = 0 ; i < 3 ; i++) {
			dst[i] = Files.createDirectories(dir.resolve("dst" + i));
			SourcePanel target = target("T" + i);
			Path d = dst[i];
			SwingUtilities.invokeAndWait(() -> target.setSources(new Object[] { d.toFile() }));
		} /* end of for loop */
		SwingUtilities.invokeAndWait(() -> {
			form.sourceList.setSources(new Object[] { src.toFile() });
			form.targetList.setSelectionInterval(0, 2);
			form.checkBoxPreselect_I18N.setSelected(true);
		});
		click(form.buttonSync_I18N);
		PanelDialog preselect = await(PanelDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			// The boxes are taken from the parent of the first check box, in the order of the
			// targets.
			Container boxes = find(preselect, JCheckBox.class).getParent();
			((JCheckBox) boxes.getComponent(0)).setSelected(false);
			((JCheckBox) boxes.getComponent(1)).setSelected(false);
			preselect.getConfirmButton().doClick();
		});
		CustomTransferPanel review = await(CustomTransferPanel.class);
		SwingUtilities.invokeAndWait(((PanelDialog) SwingUtilities.getWindowAncestor(review)).getConfirmButton()::doClick);
		waitFor(() -> Files.exists(dst[2].resolve("a.txt")));
		assertFalse(Files.exists(dst[0].resolve("a.txt")));
		assertFalse(Files.exists(dst[1].resolve("a.txt")));
	}

	@Test
	void overwritingAsksForAConfirmation() throws Exception {
		click(form.checkBoxOverwrite_I18N);
		confirm("No");
		waitFor(() -> !form.checkBoxOverwrite_I18N.isSelected() && !form.checkBoxOverwrite_I18N.getModel().isPressed());
		click(form.checkBoxOverwrite_I18N);
		confirm("Yes");
		waitFor(form.checkBoxOverwrite_I18N::isSelected);
	}

	@Test
	void theSyncAsCommandLineAndAntScriptRunsTheSameSync() throws Exception {
		Path src = Files.createDirectories(dir.resolve("src"));
		Path dst = Files.createDirectories(dir.resolve("dst"));
		Files.writeString(src.resolve("a.txt"), "a");
		SourcePanel target = target("Backup");
		SwingUtilities.invokeAndWait(() -> {
			form.sourceList.setSources(new Object[] { src.toFile() });
			target.setSources(new Object[] { dst.toFile() });
			form.refresh();
			form.sourceList.getTemplateCombo().setSelectedItem(com.lf.commons.ui.combo.ComboModels.findItem(form.sourceList.getTemplateCombo(), "MD5 GNU"));
		});
		click(form.buttonAnt_I18N);
		TextDialog ant = await(TextDialog.class);
		String script = find(ant, JEditorPane.class).getText();
		assertTrue(script.contains("<target name=\"sync\">"), script);
		// The target's name is passed to Ant as a system property keyed by the form and the
		// target's index.
		assertTrue(script.contains("<sysproperty key=\"SyncPanel:target_1.name\" value=\"Backup\"/>"), script);
		SwingUtilities.invokeAndWait(ant.getCancelButton()::doClick);

		click(form.buttonCLIArgs_I18N);
		TextDialog cli = await(TextDialog.class);
		String text = find(cli, JEditorPane.class).getText();
		SwingUtilities.invokeAndWait(cli.getCancelButton()::doClick);
		// The command line ends with the main class of the program.
		assertTrue(text.endsWith(" " + DigesterGUI.class.getName()), text);
		SwingUtilities.invokeAndWait(gui::exit);
		// A new empty home, so the run takes its sync only from the command line and not from
		// saved settings.
		System.setProperty("digester.home", Files.createDirectory(dir.resolve("home")).toString());
		try {
			gui = DigesterGUI.launch(GenerateMenuTest.commandLine(text, true));
			CustomTransferPanel review = await(CustomTransferPanel.class);
			SwingUtilities.invokeAndWait(((PanelDialog) SwingUtilities.getWindowAncestor(review)).getConfirmButton()::doClick);
			waitFor(() -> Files.exists(dst.resolve("a.txt")));
			// Besides the copy in the target, the MD5 GNU template writes a.txt.md5 beside the
			// source file.
			assertTrue(Files.exists(src.resolve("a.txt.md5")));
		} finally {
			// Called again with false whatever the outcome of the run.
			GenerateMenuTest.commandLine(text, false);
		} /* end of try-finally */
	}

}
