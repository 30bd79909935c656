/*
 * Launches the whole program against temporary folders and drives its single local
 * FileBrowserPanel: listing and navigation, creating, renaming and deleting, searching, copying
 * and pasting, and the popup menu. The static helpers waitFor, dialog, find, answer and click are
 * shared with FileActionHandlerTest, which also reuses setUp, tearDown, show and row through an
 * instance of this class. Actions are queued on the Swing thread, and the tests then poll the
 * panel's state (tableData, actions.currentDirectory, actions.currentTask), the dialogs or the
 * status bar until it matches. Each test gets a new program and new folders, and tearDown disposes
 * the dialogs left open and exits.
 */
package com.lf.commons.filebrowser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.gui.files.FileListPanel;
import com.lf.commons.gui.options.PreferencesView;
import com.lf.digester.gui.DigesterGUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the local file browser, run from the program's start.
 */
class FileBrowserPanelTest {

	/**
	 * Set as digester.home before the launch, so the program's settings live in this temporary
	 * folder.
	 */
	@TempDir
	Path home;
	@TempDir
	Path dir;
	DigesterGUI gui;
	FileBrowserPanel panel;

	@BeforeEach
	void setUp() throws Exception {
		// Must run before launch, which reads this property.
		System.setProperty("digester.home", home.toString());
		gui = DigesterGUI.launch(new String[0]);
		FileListPanel[] views = gui.components.findViews(FileListPanel.class);
		// Exactly one file list view is expected, and it is cast to the local browser.
		assertEquals(1, views.length);
		panel = (FileBrowserPanel) views[0];
		int[] stable = { 0 };
		waitFor(() -> {
			// Idle means the tree root is expanded, the cursor is the default one (type 0) and no
			// task is running.
			boolean idle = panel.tree.isExpanded(new TreePath(panel.treeModel.getRoot())) && panel.getCursor().getType() == 0 && panel.actions.currentTask == null;
			stable[0] = idle ? stable[0] + 1 : 0;
			// Idle must be seen on five polls in a row, about half a second apart in all, because
			// a single idle poll can fall in a gap between startup tasks.
			return stable[0] >= 5;
		});
	}

	@AfterEach
	void tearDown() throws Exception {
		for(Window w : Window.getWindows())
			if(w instanceof JDialog && w.isShowing()) SwingUtilities.invokeAndWait(w::dispose);
		SwingUtilities.invokeAndWait(gui::exit);
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		// Polls up to 150 times with a 100 ms sleep after each failed poll, about 15 seconds in
		// all.
		for(int i = 0 ; i < 150 && !condition.getAsBoolean() ; i++) Thread.sleep(100);
		// Waits for the events already queued on the Swing thread, then checks the condition once
		// more, so a condition that never held or no longer holds fails the test.
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(condition.getAsBoolean());
	}

	static JDialog dialog(String title) throws Exception {
		JDialog[] found = { null };
		waitFor(() -> {
			for(Window w : Window.getWindows())
				if(w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) found[0] = (JDialog) w;
			return found[0] != null;
		});
		return found[0];
	}

	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for(Component child : c.getComponents()) {
			// Depth-first and returns the first match. With text given, only buttons whose text is
			// exactly equal match; with null, the first component of the type matches.
			if(type.isInstance(child) && (text == null || child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())))
				return type.cast(child);
			if(child instanceof Container) {
				T t = find((Container) child, type, text);
				if(t != null) return t;
			} /* end of if */
		} /* end of for loop */
		return null;
	}

	static void answer(String title, String text, String button) throws Exception {
		JDialog d = dialog(title);
		SwingUtilities.invokeAndWait(() -> {
			// A null text leaves the dialog's fields untouched. Otherwise the text goes into its
			// first text field before the button is pressed, all in one step on the Swing thread.
			if(text != null) find(d, JTextField.class, null).setText(text);
			find(d, AbstractButton.class, button).doClick();
		});
	}

	static void click(AbstractButton b) {
		// Queued rather than waited for, because the press may open a modal dialog that would
		// block the caller until the dialog closes.
		SwingUtilities.invokeLater(b::doClick);
	}

	void show(Path folder) throws Exception {
		panel.navigateTo(folder.toString(), true);
		// The state must hold twice: a listing sets the folder a moment before its task.
		int[] stable = { 0 };
		waitFor(() -> {
			// The tree selection must be only this folder, so a listing of its parent or of a
			// search result does not count.
			boolean shown = folder.toFile().equals(panel.actions.currentDirectory) && panel.actions.currentTask == null
					&& panel.getTreeFiles().length == 1 && panel.getTreeFiles()[0].equals(folder.toFile());
			stable[0] = shown ? stable[0] + 1 : 0;
			return stable[0] >= 2;
		});
	}

	int row(String name) {
		// Returns the row of the first entry with this name, or -1. Row 0 holds the placeholder,
		// so the tests use greater than 0 to mean listed.
		for(int r = 0 ; r < panel.tableData.length ; r++)
			if(((File) panel.tableData[r][0]).getName().equals(name)) return r;
		return -1;
	}

	@Test
	void browsesTheFolderTreeAndListsAFolderWithNameLocationSizeTypeAndDate() throws Exception {
		Files.writeString(dir.resolve("a.txt"), "12345");
		Files.createDirectory(dir.resolve("sub"));
		show(dir);
		// Three rows: the placeholder first, then the folder sub, then the file.
		assertEquals(3, panel.tableData.length);
		assertEquals(FileBrowserPanel.placeholderFile, panel.tableData[0][0]);
		assertEquals("sub", ((File) panel.tableData[1][0]).getName());
		Object[] a = panel.tableData[row("a.txt")];
		assertEquals(dir.resolve("a.txt").toString(), a[1]);
		// The size column holds the length as a Long: 5 for the five bytes written.
		assertEquals(5L, a[2]);
		assertNotNull(a[3]);
		assertTrue(a[4] instanceof java.util.Date);
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) panel.tree.getSelectionPath().getLastPathComponent();
		// The selected tree node is dir, and its first child is the subfolder.
		assertEquals(dir.resolve("sub").toFile(), ((DefaultMutableTreeNode) node.getChildAt(0)).getUserObject());
		SwingUtilities.invokeAndWait(() -> {
			// Prepares a renderer for every cell, so any renderer that throws on these values
			// fails the test.
			for(int r = 0 ; r < panel.table.getRowCount() ; r++)
				for(int c = 0 ; c < panel.table.getColumnCount() ; c++)
					panel.table.prepareRenderer(panel.table.getCellRenderer(r, c), r, c);
		});
	}

	@Test
	void goesToATypedPathUpAndHome() throws Exception {
		Path sub = Files.createDirectory(dir.resolve("sub"));
		Files.writeString(sub.resolve("in.txt"), "x");
		SwingUtilities.invokeAndWait(() -> panel.pathField.setText(sub.toString()));
		click(panel.buttonGo_I18N);
		waitFor(() -> sub.toFile().equals(panel.actions.currentDirectory) && row("in.txt") > 0);
		waitFor(panel.buttonUp_I18N::isEnabled);
		click(panel.buttonUp_I18N);
		waitFor(() -> dir.toFile().equals(panel.actions.currentDirectory) && row("sub") > 0);
		String userHome = System.getProperty("user.home");
		// The Home button reads user.home when it is pressed, so the property points at sub here
		// and is restored in finally for the other tests.
		System.setProperty("user.home", sub.toString());
		try {
			waitFor(panel.buttonHome_I18N::isEnabled);
			click(panel.buttonHome_I18N);
			waitFor(() -> sub.toFile().equals(panel.actions.currentDirectory) && row("in.txt") > 0);
		} finally {
			System.setProperty("user.home", userHome);
		} /* end of try-finally */
	}

	@Test
	void createsAFolderAndAFileAndReportsABadName() throws Exception {
		show(dir);
		waitFor(panel.buttonNewDirectory_I18N::isEnabled);
		click(panel.buttonNewDirectory_I18N);
		// The new-folder prompt is an Input dialog; the name typed there becomes the folder.
		answer("Input", "made", "OK");
		waitFor(() -> dir.resolve("made").toFile().isDirectory() && row("made") > 0);
		assertEquals("1 folder created", gui.getFrame().statusBar.getMessage());
		waitFor(panel.buttonNewFile_I18N::isEnabled);
		click(panel.buttonNewFile_I18N);
		answer("Input", "new.txt", "OK");
		waitFor(() -> dir.resolve("new.txt").toFile().isFile() && row("new.txt") > 0);
		waitFor(panel.buttonNewDirectory_I18N::isEnabled);
		click(panel.buttonNewDirectory_I18N);
		// A name with a separator under a folder that does not exist cannot be created, which
		// brings up a Question dialog with the error.
		answer("Input", "no/such", "OK");
		JDialog error = dialog("Question");
		assertTrue(find(error, javax.swing.JTextArea.class, null).getText().contains("cannot be created"));
		answer("Question", null, "Cancel");
		assertTrue(!dir.resolve("no").toFile().exists());
	}

	@Test
	void renamesAndDeletesAfterConfirmation() throws Exception {
		Files.writeString(dir.resolve("a.txt"), "a");
		show(dir);
		SwingUtilities.invokeAndWait(() -> panel.table.setRowSelectionInterval(row("a.txt"), row("a.txt")));
		waitFor(panel.buttonRename_I18N::isEnabled);
		click(panel.buttonRename_I18N);
		answer("Input", "b.txt", "OK");
		waitFor(() -> dir.resolve("b.txt").toFile().isFile() && row("b.txt") > 0 && row("a.txt") < 0);
		SwingUtilities.invokeAndWait(() -> panel.table.setRowSelectionInterval(row("b.txt"), row("b.txt")));
		// A name taken by another file, or one that cannot be made (and holds a dollar sign), is refused.
		Files.writeString(dir.resolve("c.txt"), "c");
		for(String name : new String[] { "c.txt", "no$x/b.txt" }) {
			// Each attempt waits until the previous error dialog has closed and the button is
			// enabled again.
			waitFor(() -> dialogs() == 0 && panel.buttonRename_I18N.isEnabled());
			click(panel.buttonRename_I18N);
			answer("Input", name, "OK");
			assertTrue(find(dialog("Question"), javax.swing.JTextArea.class, null).getText().endsWith("cannot be renamed to " + name + "."));
			answer("Question", null, "Cancel");
		} /* end of for loop */
		// Both refused renames left the files and their contents as they were.
		assertEquals("a", Files.readString(dir.resolve("b.txt")));
		assertEquals("c", Files.readString(dir.resolve("c.txt")));
		waitFor(() -> dialogs() == 0 && panel.buttonDelete_I18N.isEnabled());
		click(panel.buttonDelete_I18N);
		// Keep closes the warning without deleting the file.
		answer("Warning", null, "Keep");
		waitFor(() -> dialogs() == 0);
		assertTrue(dir.resolve("b.txt").toFile().exists());
		click(panel.buttonDelete_I18N);
		answer("Warning", null, "Delete");
		waitFor(() -> !dir.resolve("b.txt").toFile().exists() && row("b.txt") < 0);
		// A folder renamed in the tree lists its entries under the new name.
		Files.createDirectories(dir.resolve("sub").resolve("deeper"));
		show(dir.resolve("sub"));
		waitFor(panel.buttonRename_I18N::isEnabled);
		click(panel.buttonRename_I18N);
		answer("Input", "moved", "OK");
		File deeper = dir.resolve("moved").resolve("deeper").toFile();
		// While the tree reloads, the node may have no children yet or row may return -1, and
		// either throws; a throw counts as not yet and polling continues.
		waitFor(() -> {
			try {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) panel.tree.getLastSelectedPathComponent();
				return deeper.equals(((DefaultMutableTreeNode) node.getFirstChild()).getUserObject())
						&& deeper.equals(panel.tableData[row("deeper")][0]);
			} catch(RuntimeException e) {
				return false;
			} /* end of try-catch */
		});
	}

	static int dialogs() {
		// Counts the showing dialogs; tests wait for zero before starting the next action that
		// opens one.
		int n = 0;
		for(Window w : Window.getWindows())
			if(w instanceof JDialog && w.isShowing()) n++;
		return n;
	}

	/** Searches the folders selected in the tree for a pattern and waits for the number of matches. */
	void search(String pattern, int matches) throws Exception {
		waitFor(panel.buttonSearch_I18N::isEnabled);
		// The first press opens the search panel; the second, after the pattern is typed, runs the
		// search.
		click(panel.buttonSearch_I18N);
		waitFor(panel.searchPanel::isShowing);
		SwingUtilities.invokeAndWait(() -> panel.patternField.setText(pattern));
		waitFor(panel.buttonSearch_I18N::isEnabled);
		click(panel.buttonSearch_I18N);
		// A search result has no current directory, which tells it apart from a folder listing of
		// the same length.
		waitFor(() -> panel.tableData.length == matches && panel.actions.currentDirectory == null);
	}

	@Test
	void searchesTheSelectedFolderByPattern() throws Exception {
		Files.writeString(dir.resolve("a.txt"), "a");
		Files.writeString(dir.resolve("b.log"), "b");
		Files.writeString(Files.createDirectory(dir.resolve("sub")).resolve("c.TXT"), "c");
		show(dir);
		// Matching ignores case here: TXT matches a.txt and sub/c.TXT but not b.log. The result
		// lists the file in the subfolder first.
		search("TXT", 2);
		assertEquals(dir.resolve("sub").resolve("c.TXT").toFile(), panel.tableData[0][0]);
		assertEquals(dir.resolve("a.txt").toFile(), panel.tableData[1][0]);
		// Column 1 of a result holds the file's full path.
		assertEquals(dir.resolve("a.txt").toString(), panel.tableData[1][1]);
	}

	@Test
	void searchOptionsViewChoosesTheModeOfTheSearchAndAllToolBarButtonsShow() throws Exception {
		Files.writeString(dir.resolve("a.txt"), "a");
		Files.writeString(dir.resolve("ab.txt"), "ab");
		Files.writeString(dir.resolve("a.log"), "a");
		Files.writeString(dir.resolve("ba.txt"), "ba");
		show(dir);
		Container tools = panel.buttonUp_I18N.getParent();
		for(Component button : tools.getComponents())
			assertTrue(button.getX() + button.getWidth() <= tools.getWidth(), String.valueOf(button));
		// The browser registers its search options view in the main window when it gets the focus.
		SwingUtilities.invokeAndWait(panel.tree::requestFocusInWindow);
		waitFor(() -> gui.components.findViews(PreferencesView.class).length == 1);
		PreferencesView options = gui.components.findViews(PreferencesView.class)[0];
		assertTrue(panel.isShowing());
		gui.components.showView(options);
		waitFor(options::isShowing);
		click(find((Container) options.getComponent(), AbstractButton.class, "Regular expressions"));
		gui.components.showView(panel);
		// With regular expressions chosen, ^a.*\.txt$ matches a.txt and ab.txt but not a.log or
		// ba.txt: two matches.
		search("^a.*\\.txt$", 2);
		assertEquals(java.util.Set.of(dir.resolve("a.txt").toFile(), dir.resolve("ab.txt").toFile()),
				java.util.Set.of(panel.tableData[0][0], panel.tableData[1][0]));
	}

	javax.swing.JMenuItem popupItem(Component on, String text) throws Exception {
		// Shows the menu on the component so its items reflect the current selection, then hides
		// it. The item found stays valid and is clicked later.
		SwingUtilities.invokeAndWait(() -> panel.popupMenu.show(on, 5, 5));
		javax.swing.JMenuItem item = find(panel.popupMenu, javax.swing.JMenuItem.class, text);
		SwingUtilities.invokeAndWait(() -> panel.popupMenu.setVisible(false));
		return item;
	}

	/** Pastes the clipboard into a folder from the popup menu of the tree. */
	void paste(Path folder) throws Exception {
		show(folder);
		javax.swing.JMenuItem paste = popupItem(panel.tree, "Paste");
		assertTrue(paste.isEnabled());
		click(paste);
	}

	@Test
	void copiesAndPastesAskingBeforeOverwriting() throws Exception {
		Path src = Files.createDirectory(dir.resolve("src"));
		Path dst = Files.createDirectory(dir.resolve("dst"));
		Files.writeString(src.resolve("a.txt"), "new");
		Files.writeString(src.resolve("b.txt"), "b");
		Files.writeString(src.resolve("c.txt"), "c");
		Files.writeString(dst.resolve("a.txt"), "old");
		show(src);
		// Rows 1 and 2, after the placeholder, are a.txt and b.txt. a.txt already exists in dst,
		// so pasting asks about it.
		SwingUtilities.invokeAndWait(() -> panel.table.setRowSelectionInterval(1, 2));
		waitFor(() -> panel.getSelectedFiles().length == 2);
		click(popupItem(panel.table, "Copy"));
		waitFor(() -> "The selection was copied to the clipboard.".equals(gui.getFrame().statusBar.getMessage()));
		paste(dst);
		// Keep skips only the existing a.txt; b.txt is still pasted.
		answer("Overwrite", null, "Keep");
		waitFor(() -> dst.resolve("b.txt").toFile().isFile() && row("b.txt") > 0);
		assertEquals("old", Files.readString(dst.resolve("a.txt")));
		// A cut is pasted as a move.
		waitFor(() -> dialogs() == 0);
		show(src);
		SwingUtilities.invokeAndWait(() -> panel.table.setRowSelectionInterval(row("a.txt"), row("a.txt")));
		waitFor(() -> panel.getSelectedFiles().length == 1);
		click(popupItem(panel.table, "Cut"));
		// The cut is recorded in the copier, which makes the next paste a move.
		waitFor(() -> FileCopier.cutEntries != null);
		paste(dst);
		// Overwriting completes the move: the source file is gone and dst holds its content.
		answer("Overwrite", null, "Overwrite");
		waitFor(() -> !src.resolve("a.txt").toFile().exists() && "new".equals(FileActionHandlerTest.read(dst.resolve("a.txt"))));
		// A file manager puts its files on the clipboard as a list of its own.
		waitFor(() -> dialogs() == 0);
		// A file list put on the system clipboard from outside is pasted as a copy, so the source
		// file stays.
		SwingUtilities.invokeAndWait(() -> java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
				com.lf.commons.filebrowser2.RemoteBrowserTest.fileList(java.util.List.of(src.resolve("c.txt").toFile())), null));
		paste(dst);
		waitFor(() -> dst.resolve("c.txt").toFile().isFile() && row("c.txt") > 0);
		assertTrue(src.resolve("c.txt").toFile().exists());
	}

	/** Copies with the copier's dialog and returns the dialog's messages. */
	String copy(Object from, Object to, int mode) throws Exception {
		// Builds the copier's progress dialog for one source and one target in the given mode.
		com.lf.commons.swing.ProgressDialog d = FileCopier.create(new Object[] { from }, null,
				new Object[] { to }, gui.components, mode, null, false, null);
		boolean[] ended = { false };
		d.setCallback(() -> ended[0] = true);
		// Shown through invokeLater because the dialog may block the Swing thread; the callback
		// marks the end of the copy.
		SwingUtilities.invokeLater(() -> d.setVisible(true));
		waitFor(() -> ended[0]);
		// The returned messages are the text of the dialog's text area.
		return find(d, javax.swing.JTextArea.class, null).getText();
	}

	@Test
	void copierSkipsOrOverwritesExistingFiles() throws Exception {
		Path src = Files.createDirectory(dir.resolve("src"));
		Path dst = Files.createDirectory(dir.resolve("dst"));
		Files.writeString(src.resolve("a.txt"), "new");
		Files.writeString(Files.createDirectory(src.resolve("in")).resolve("b.txt"), "b");
		Files.writeString(dst.resolve("a.txt"), "old");
		// MODE_SKIP leaves the existing target untouched; MODE_OVERWRITE replaces it.
		copy(src.resolve("a.txt").toFile(), dst.toFile(), FileCopier.MODE_SKIP);
		assertEquals("old", Files.readString(dst.resolve("a.txt")));
		copy(src.resolve("a.txt").toFile(), dst.toFile(), FileCopier.MODE_OVERWRITE);
		assertEquals("new", Files.readString(dst.resolve("a.txt")));
		// A folder is copied with its contents, to dst/in/b.txt.
		copy(src.resolve("in").toFile(), dst.toFile(), FileCopier.MODE_OVERWRITE);
		assertEquals("b", Files.readString(dst.resolve("in").resolve("b.txt")));
		// A file copied onto itself keeps its content.
		copy(src.resolve("a.txt").toFile(), src.toFile(), FileCopier.MODE_OVERWRITE);
		assertEquals("new", Files.readString(src.resolve("a.txt")));
		// A target that cannot take the data, as on a full disk, fails the copy.
		Path full = Files.createDirectory(dir.resolve("full"));
		// The target file links to /dev/full, where every write fails with no space left.
		Files.createSymbolicLink(full.resolve("a.txt"), Path.of("/dev/full"));
		// The target is passed as a file object resolved from the folder's URI instead of a File.
		String messages = copy(src.resolve("a.txt").toFile(), com.lf.commons.connection.FileUtils.getDefaultManager()
				.resolveFile(full.toUri().toString()), FileCopier.MODE_OVERWRITE);
		assertTrue(messages.endsWith("cannot be copied."), messages);
	}

	@Test
	void popupMenuShowsTheItemsOfEachProvider() throws Exception {
		Files.writeString(dir.resolve("a.txt"), "a");
		File[][] asked = { null };
		// The provider is asked for menu items for the selected files; the others return empty
		// results.
		panel.addTransferListener(new FileActionProvider() {
			public javax.swing.JMenuItem[] createFileMenuItems(File[] entries) {
				asked[0] = entries;
				return new javax.swing.JMenuItem[] { new javax.swing.JMenuItem("Check digests") };
			}
			public File[] openFiles(File[] entries) { return new File[0]; }
			public File[] editFiles(File[] entries) { return new File[0]; }
			public File[] createFiles(File[] entries) { return new File[0]; }
			public javax.swing.JMenuItem[] createObjectMenuItems(org.apache.commons.vfs2.FileObject[] entries) { return null; }
			public org.apache.commons.vfs2.FileObject[] openObjects(org.apache.commons.vfs2.FileObject[] e) { return e; }
			public org.apache.commons.vfs2.FileObject[] editObjects(org.apache.commons.vfs2.FileObject[] e) { return e; }
			public org.apache.commons.vfs2.FileObject[] createObjects(org.apache.commons.vfs2.FileObject[] e) { return e; }
		});
		show(dir);
		SwingUtilities.invokeAndWait(() -> panel.table.setRowSelectionInterval(row("a.txt"), row("a.txt")));
		waitFor(() -> panel.getSelectedFiles().length == 1);
		// The popup menu for the selected file holds the provider's item, and the provider
		// received that file.
		assertNotNull(popupItem(panel.table, "Check digests"));
		assertEquals(dir.resolve("a.txt").toFile(), asked[0][0]);
	}

}
