package com.lf.digester.check2;

import static com.lf.digester.check.ui.DigestEntry.STATUS_DONE;
import static com.lf.digester.check.ui.DigestEntry.STATUS_ERROR;
import static com.lf.digester.check.ui.DigestEntry.STATUS_FORBIDDEN;
import static com.lf.digester.generate.GenerateMenuTest.dialog;
import static com.lf.digester.generate.GenerateMenuTest.find;
import static com.lf.digester.generate.GenerateMenuTest.popup;
import static com.lf.digester.generate.GenerateMenuTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.filebrowser.FileBrowserPanel;
import com.lf.digester.generate.GenerateMenuTest;
import com.lf.digester.generate.GenerateOptions;
import com.lf.digester.gui.DigesterGUI;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

class CheckOptionsTest {

	@TempDir
	Path home;
	DigesterGUI gui;
	CheckOptions options;

	@BeforeEach
	void setUp() {
		System.setProperty("digester.home", home.toString());
		gui = DigesterGUI.launch(new String[0]);
		options = gui.components.findView(CheckOptions.class);
	}

	@AfterEach
	void tearDown() throws Exception {
		CheckMenuTest.closeDialogs();
		SwingUtilities.invokeAndWait(gui::exit);
	}

	/** Clicks a button of the options and gets the text of the dialog it shows, closed. */
	static String text(AbstractButton button, String title) throws Exception {
		// invokeLater rather than invokeAndWait: the click shows a modal dialog, which blocks
		// until it is closed.
		SwingUtilities.invokeLater(button::doClick);
		JDialog d = dialog(title);
		// The array takes the text out of the lambda run on the event thread.
		String[] text = { null };
		SwingUtilities.invokeAndWait(() -> {
			text[0] = find(d, JEditorPane.class).getText();
			d.dispose();
		});
		return text[0];
	}

	@Test
	void checkWithTheDefaultDownloadFolderKeepsTheFilesThatMatchThereInTheirFolders() throws Exception {
		File[] files = CheckMenuTest.digestFiles(home);
		Files.writeString(Files.createDirectory(home.resolve("other")).resolve("a.txt"), "xyz");
		// A second line naming a file in a subfolder, so the download has to keep the relative
		// path (downloads/other/a.txt).
		Files.writeString(files[0].toPath(), CheckMenuTest.digest("MD5", "xyz") + "  other/a.txt\n", StandardOpenOption.APPEND);
		popup(gui, home, files[0], files[1]);
		SwingUtilities.invokeLater(options.buttonCheck_I18N::doClick);
		JDialog question = dialog("Folder");
		// The first button of the question keeps the default download folder, home/downloads.
		SwingUtilities.invokeAndWait(() -> find(question, AbstractButton.class).doClick());
		assertEquals(Map.of("a.txt", STATUS_DONE, "b.txt", STATUS_ERROR), CheckMenuTest.outcome());
		assertEquals("abc", Files.readString(home.resolve("downloads/a.txt")));
		assertEquals("xyz", Files.readString(home.resolve("downloads/other/a.txt")));
		// b.txt does not match its digest, so it is not copied.
		assertFalse(Files.exists(home.resolve("downloads/b.txt")));
	}

	@Test
	void showsTheCommandLineAndTheAntScriptOfTheCheckOfTheSelectedFiles() throws Exception {
		File[] files = CheckMenuTest.digestFiles(home);
		popup(gui, home, files[0]);
		SwingUtilities.invokeAndWait(() -> options.ignoredFilesField.setText("*.tmp"));
		String args = text(options.buttonCLIArgs_I18N, "Check on the command line");
		// The -D word is shown quoted, as a POSIX shell reads it.
		assertTrue(args.endsWith(" '-DtextFieldIgnoredFiles=*.tmp' com.lf.digester.gui.DigesterGUI " + files[0].getAbsolutePath()), args);
		String ant = text(options.buttonAnt_I18N, "Check with Ant");
		Document script = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(ant.getBytes(StandardCharsets.UTF_8)));
		assertEquals("com.lf.digester.gui.DigesterGUI", script.getElementsByTagName("java").item(0).getAttributes().getNamedItem("classname").getNodeValue());
		assertEquals("*.tmp", script.getElementsByTagName("sysproperty").item(0).getAttributes().getNamedItem("value").getNodeValue());
		assertEquals(files[0].getAbsolutePath(), script.getElementsByTagName("arg").item(0).getAttributes().getNamedItem("value").getNodeValue());
	}

	@Test
	void theCommandLineOfACheckGivesTheViewsResultWithTheStateOfAnEarlierRun() throws Exception {
		File[] files = CheckMenuTest.digestFiles(home);
		// The renamed file is only taken as an MD5 file through the extension "sum" set below, so
		// the command line has to carry that setting.
		File sum = home.resolve("a.txt.sum").toFile();
		assertTrue(files[0].renameTo(sum));
		JTextField md5 = gui.components.findView(GenerateOptions.class).getField("textFieldMD5");
		SwingUtilities.invokeAndWait(() -> {
			md5.setText("sum");
			options.ignoredFilesField.setText("c.txt");
		});
		popup(gui, home, sum, files[2]);
		String args = text(options.buttonCLIArgs_I18N, "Check on the command line");
		SwingUtilities.invokeLater(options.buttonCheck_I18N::doClick);
		JDialog question = dialog("Folder");
		SwingUtilities.invokeAndWait(() -> find(question, AbstractButton.class).doClick());
		Map<String, Integer> view = CheckMenuTest.outcome();
		// c.txt is matched by the ignored pattern and so is forbidden.
		assertEquals(STATUS_FORBIDDEN, view.get("c.txt"));
		// The earlier run keeps other settings than those of the command line.
		SwingUtilities.invokeAndWait(() -> {
			md5.setText("md5");
			options.ignoredFilesField.setText("");
		});
		CheckMenuTest.closeDialogs();
		// The GUI of this test is closed before the one of the command line is launched.
		SwingUtilities.invokeAndWait(gui::exit);
		try {
			// Sets the -D properties of the shown command line before the launch, as the java
			// command would.
			gui = DigesterGUI.launch(GenerateMenuTest.commandLine(args, true));
			Map<String, Integer> commandLine = CheckMenuTest.outcome();
			// Once its dialog closes, the check at start shows its folder in the file list (of the window then current).
			SwingUtilities.invokeAndWait(CheckMenuTest.task()::dispose);
			FileBrowserPanel list = gui.components.findView(FileBrowserPanel.class);
			// The file list holds only the home folder once the check at start has shown it.
			waitFor(() -> list.getTreeFiles().length == 1 && list.getTreeFiles()[0].equals(home.toFile()));
			assertEquals(view, commandLine);
		} finally {
			// Clears the properties again so later tests launch without them.
			GenerateMenuTest.commandLine(args, false);
		} /* end of try-finally */
	}

}
