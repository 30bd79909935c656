/*
 * Drives the library example's window, shown against a temporary folder, and checks three of its
 * jobs. The first is the file-browser panel listing the folder and creating, renaming and deleting
 * a subfolder on disk. The second is the table's search and the popup item that resets it. The
 * third is the filter link, whose value units narrow the rows by one column. Before each test,
 * show points Messages at a fresh properties file, builds the folder, opens the window and keeps
 * the table's first rows. After each test, close disposes the view context and the frame. Swing
 * work goes through the edt helper, waits go through await, and option panes are answered by
 * polling the open windows.
 */
package com.lf.commons.example;

import static com.lf.commons.table.SearchableTablePanelTest.await;
import static com.lf.commons.table.SearchableTablePanelTest.edt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.lf.commons.core.Messages;
import com.lf.commons.gui.ViewRegistry;
import com.lf.commons.gui.options.OptionsPanel;
import com.lf.commons.gui.options.ValueUnit;
import com.lf.commons.model.ApplicationModel;
import com.lf.commons.table.InfoPanel;
import com.lf.commons.table.SearchableTablePanel;
import com.lf.commons.ui.AlignmentUtils;
import com.lf.commons.ui.filebrowser.FileBrowserPanel;
import com.lf.commons.ui.link.HyperlinkLabel;
import com.lf.commons.ui.text.SearchTextField;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the library example, in its window shown without the database server.
 */
class LibraryExampleTest {

	/**
	 * JUnit gives each test a new directory, which holds both the model file and the listed
	 * folder.
	 */
	@TempDir
	Path home;

	/**
	 * The folder listed by the example: one subfolder, docs, and one file, readme.txt.
	 */
	private Path folder;
	private JFrame frame;
	private SearchableTablePanel table;
	/**
	 * The table's data as first shown; search and filter results are checked against subsets of
	 * it.
	 */
	private Object[][] rows;

	@BeforeEach
	void show() throws Exception {
		// The model is set before the window is built, so the strings looked up through Messages
		// come from a per-test file under home.
		Messages.getInstance().setModel(new ApplicationModel(home.resolve("model.properties").toFile()));
		folder = home.resolve("files");
		// Creating docs also creates the files folder itself, so no separate call is needed for
		// it.
		Files.createDirectories(folder.resolve("docs"));
		Files.writeString(folder.resolve("readme.txt"), "hello");
		edt(() -> frame = LibraryExample.show(null, 0, folder.toFile()));
		// Takes the first SearchableTablePanel found in the frame; the tests rely on the window
		// having one.
		table = (SearchableTablePanel) components(frame, SearchableTablePanel.class)[0];
		rows = table.getData();
	}

	@AfterEach
	void close() throws Exception {
		edt(() -> {
			// The view context found from the content pane is disposed before the frame itself.
			ViewRegistry.findContext(frame.getContentPane()).dispose();
			// closing the example's window ends the program
			for(WindowListener l : frame.getWindowListeners()) frame.removeWindowListener(l);
			frame.dispose();
		});
	}

	@Test
	void loginPanelListsTheFolderAndCreatesRenamesAndDeletesAFolder() throws Exception {
		FileBrowserPanel login = (FileBrowserPanel) components(frame, FileBrowserPanel.class)[0];
		JTable files = (JTable) components(login, JTable.class)[0];
		edt(() -> {
			((JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, login)).setSelectedComponent(login);
			AlignmentUtils.findButton(login, "connect").doClick();
		});
		// Three rows for two entries: row() only matches FileObject cells, and it finds docs at 1
		// and readme.txt at 2.
		await(() -> files.getRowCount() == 3 && row(files, "docs") == 1 && row(files, "readme.txt") == 2);

		edt(() -> AlignmentUtils.findButton(login, "new").doClick());
		// The input pane gets the name made and is closed with OK; the wait then checks both the
		// disk and the table.
		answer("made", JOptionPane.OK_OPTION);
		await(() -> Files.isDirectory(folder.resolve("made")) && row(files, "made") > 0);

		// A row must be selected before rename and delete, which act on the selection.
		edt(() -> files.setRowSelectionInterval(row(files, "made"), row(files, "made")));
		edt(() -> AlignmentUtils.findButton(login, "rename").doClick());
		answer("renamed", JOptionPane.OK_OPTION);
		await(() -> Files.isDirectory(folder.resolve("renamed")) && !Files.exists(folder.resolve("made")) && row(files, "renamed") > 0);

		edt(() -> files.setRowSelectionInterval(row(files, "renamed"), row(files, "renamed")));
		edt(() -> AlignmentUtils.findButton(login, "delete").doClick());
		// The delete question takes no input, so only the YES option is given; the listing goes
		// back to its three rows.
		answer(null, JOptionPane.YES_OPTION);
		await(() -> !Files.exists(folder.resolve("renamed")) && row(files, "renamed") < 0 && files.getRowCount() == 3);
	}

	@Test
	void searchFindsTheMatchingRowsAndShowAllBringsTheOthersBack() throws Exception {
		// The first cell of the first row is the search text, so at least one row always matches.
		String name = (String) rows[0][0];
		// The expected rows are computed as a case-insensitive substring test over every cell; the
		// cast assumes every cell is a String.
		Object[][] matching = Arrays.stream(rows)
				.filter(r -> Arrays.stream(r).anyMatch(v -> ((String) v).toLowerCase().contains(name.toLowerCase()))).toArray(Object[][]::new);
		edt(() -> ((SearchTextField) components(table, SearchTextField.class)[0]).setText(name));
		edt(() -> table.getSearchButton().doClick());
		// the search ends when the panel's controls are enabled again
		await(() -> Arrays.deepEquals(matching, table.getData()) && table.areComponentsEnabled());

		// The reset item is reached through the table's popup menu, which is shown before its item
		// is clicked and hidden after.
		JPopupMenu menu = table.getTable().getComponentPopupMenu();
		edt(() -> menu.show(table.getTable(), 5, 5));
		edt(() -> {
			for(Component item : menu.getComponents())
				if(item instanceof JMenuItem && Messages.getString(InfoPanel.class, "RESET_SEARCH").equals(((JMenuItem) item).getText()))
					((JMenuItem) item).doClick();
			menu.setVisible(false);
		});
		// Waits on the row count, then checks that the full rows come back in their first order.
		await(() -> table.getData().length == rows.length);
		assertArrayEquals(rows, table.getData());
	}

	@Test
	void filterHidesTheRowsThatDoNotPass() throws Exception {
		// The filter works on column 3; the expected rows are those whose fourth cell equals the
		// first row's.
		String city = (String) rows[0][3];
		Object[][] passing = Arrays.stream(rows).filter(r -> city.equals(r[3])).toArray(Object[][]::new);
		edt(() -> {
			for(Component link : components(table, HyperlinkLabel.class))
				if(Messages.getString(SearchableTablePanel.class, "HYPERLINK_FILTER_TOOLTIP").equals(((HyperlinkLabel) link).getToolTipText()))
					link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		});
		// The filter opens one ValueUnit for each column, so the wait counts them against the
		// width of a row.
		await(() -> components(frame, ValueUnit.class).length == rows[0].length);
		// Value unit 3 matches column 3, so its first text field takes the city.
		edt(() -> ((JTextField) components(components(frame, ValueUnit.class)[3], JTextField.class)[0]).setText(city));
		edt(() -> ((OptionsPanel) components(frame, OptionsPanel.class)[0]).getApplyButton().doClick());
		await(() -> Arrays.deepEquals(passing, table.getData()) && table.areComponentsEnabled());
	}

	/** Answers the option pane that shows: gives its input, if any, and chooses an option. */
	private static void answer(String input, int option) throws Exception {
		// A one-element array lets the polling lambda hand the pane it finds back to this method.
		JOptionPane[] pane = new JOptionPane[1];
		await(() -> {
			for(Window w : Window.getWindows())
				if(w instanceof JDialog && w.isShowing() && components(w, JOptionPane.class).length > 0) pane[0] = (JOptionPane) components(w, JOptionPane.class)[0];
			return pane[0] != null;
		});
		edt(() -> {
			// A null input leaves the pane's input value as it is, as for the yes/no question.
			if(input != null) pane[0].setInputValue(input);
			pane[0].setValue(option);
		});
	}

	private static Component[] components(Component root, Class<?> type) {
		Vector<Component> found = new Vector<>();
		AlignmentUtils.collectComponents(root, found, type.getName());
		return found.toArray(new Component[0]);
	}

	/**
	 * Returns the first row whose column-0 cell is a FileObject with that base name, or -1, so
	 * callers test with > 0 and < 0.
	 */
	private static int row(JTable files, String name) {
		for(int r = 0 ; r < files.getRowCount() ; r++)
			if(files.getValueAt(r, 0) instanceof FileObject && ((FileObject) files.getValueAt(r, 0)).getName().getBaseName().equals(name)) return r;
		return -1;
	}

}
