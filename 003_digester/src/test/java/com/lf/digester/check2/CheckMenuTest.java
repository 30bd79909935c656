/*
 * Drives the check item of the file list's popup menu. Each test writes digest files or detached
 * signatures into the data folder, selects them, and clicks check. It then reads the status of
 * each entry back from the check's dialog. RemoteBrowserTest also calls outcome() after its own
 * check. tearDown closes any dialog still showing before the program exits.
 */
package com.lf.digester.check2;

import static com.lf.digester.check.ui.DigestEntry.STATUS_DONE;
import static com.lf.digester.check.ui.DigestEntry.STATUS_ERROR;
import static com.lf.digester.check.ui.DigestEntry.STATUS_FORBIDDEN;
import static com.lf.digester.generate.GenerateMenuTest.find;
import static com.lf.digester.generate.GenerateMenuTest.popup;
import static com.lf.digester.generate.GenerateMenuTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lf.commons.crypto.CryptoSupport;
import com.lf.digester.check.ui.DigestEntry;
import com.lf.digester.check.ui.DigestTablePanel;
import com.lf.digester.generate.GenerateMenuTest;
import com.lf.digester.generate.GenerateOptions;
import com.lf.digester.gui.DigesterGUI;

import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HexFormat;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class CheckMenuTest {

	@TempDir
	Path home;
	DigesterGUI gui;

	@BeforeEach
	void setUp() {
		System.setProperty("digester.home", home.toString());
		gui = DigesterGUI.launch(new String[0]);
	}

	@AfterEach
	void tearDown() throws Exception {
		closeDialogs();
		SwingUtilities.invokeAndWait(gui::exit);
	}

	/**
	 * Each dialog is disposed on the event thread, before exit in tearDown.
	 */
	public static void closeDialogs() throws Exception {
		for(Window w : Window.getWindows()) if(w instanceof JDialog && w.isShowing()) SwingUtilities.invokeAndWait(w::dispose);
	}

	/**
	 * Gives lowercase hex, as HexFormat.of() writes it, of the digest of the text's UTF-8 bytes.
	 * Sums built with it match a file only when it holds the same text.
	 */
	static String digest(String algorithm, String text) throws Exception {
		return HexFormat.of().formatHex(CryptoSupport.getDigest(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * Writes digest files of the three forms into a folder: a.txt.md5 (GNU; a.txt matches),
	 * b.txt.sha256 (BSD; b.txt changed since) and list.xml (c.txt matches, d.txt is missing,
	 * ../outside.txt leads out of the folder).
	 */
	public static File[] digestFiles(Path folder) throws Exception {
		Files.writeString(folder.resolve("a.txt"), "abc");
		Files.writeString(folder.resolve("b.txt"), "hello, changed");
		Files.writeString(folder.resolve("c.txt"), "x");
		// GNU form: the sum, two spaces, then the name.
		Files.writeString(folder.resolve("a.txt.md5"), digest("MD5", "abc") + "  a.txt\n");
		// BSD form. It holds the sum of "hello" while b.txt holds "hello, changed", so this entry
		// fails.
		Files.writeString(folder.resolve("b.txt.sha256"), "SHA256 (b.txt) = " + digest("SHA-256", "hello") + "\n");
		Files.writeString(folder.resolve("list.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<digests>\n"
				+ "\t<digest algorithm=\"SHA-1\" file=\"c.txt\">" + digest("SHA-1", "x") + "</digest>\n"
				+ "\t<digest algorithm=\"Tiger\" file=\"d.txt\">" + digest("Tiger", "d") + "</digest>\n"
				+ "\t<digest algorithm=\"MD5\" file=\"../outside.txt\">" + digest("MD5", "o") + "</digest>\n</digests>\n");
		// The order is a.txt.md5, b.txt.sha256, list.xml. Callers pass them on as files[0] to
		// files[2].
		return new File[] { folder.resolve("a.txt.md5").toFile(), folder.resolve("b.txt.sha256").toFile(), folder.resolve("list.xml").toFile() };
	}

	/**
	 * Returns the first showing CheckTaskDialog among all windows, or null while none shows.
	 */
	public static CheckTaskDialog task() {
		for(Window w : Window.getWindows()) if(w instanceof CheckTaskDialog && w.isShowing()) return (CheckTaskDialog) w;
		return null;
	}

	/** Waits for the check's dialog to finish and gets the outcome of each entry of its digest table. */
	public static Map<String, Integer> outcome() throws Exception {
		// The dialog may not exist yet when this is called, so both its presence and its finishing
		// are polled.
		waitFor(() -> task() != null && task().isFinished());
		JTable table = find(task(), DigestTablePanel.class).getTable();
		Map<String, Integer> outcome = new TreeMap<>();
		for(int r = 0 ; r < table.getRowCount() ; r++) {
			// Column 5 holds the DigestEntry itself. Its source is a File for a local check and a
			// FileObject for a session, and either way only the base name becomes the key. The
			// TreeMap sorts by name, but assertEquals compares maps without regard to order.
			DigestEntry e = (DigestEntry) table.getValueAt(r, 5);
			Object source = e.getSource();
			outcome.put(source instanceof File ? ((File) source).getName() : ((FileObject) source).getName().getBaseName(), e.getStatus());
		} /* end of for loop */
		return outcome;
	}

	@Test
	void checksTheDigestFilesSelectedInTheFileListAndHidesForbiddenEntries() throws Exception {
		File[] files = digestFiles(home);
		// An unclosed root element. It is expected as an error entry of its own, named after the
		// file.
		File broken = Files.writeString(home.resolve("broken.xml"), "<digests>").toFile();
		SwingUtilities.invokeAndWait(find(popup(gui, home, files[0], files[1], files[2], broken), "check")::doClick);
		assertEquals(Map.of("a.txt", STATUS_DONE, "b.txt", STATUS_ERROR, "c.txt", STATUS_DONE, "d.txt", STATUS_ERROR, "outside.txt",
				STATUS_FORBIDDEN, "broken.xml", STATUS_ERROR), outcome());
		DigestTablePanel table = find(task(), DigestTablePanel.class);
		// The toggle hides forbidden entries: six rows become five once outside.txt goes.
		SwingUtilities.invokeAndWait(table.getToggleButton()::doClick);
		waitFor(() -> table.getTable().getRowCount() == 5);
	}

	@Test
	void detachedSignaturesVerifyWithTheKeysOfTheKeyring() throws Exception {
		File keyring = home.resolve("secring.gpg").toFile();
		GenerateMenuTest.writeKeyring(keyring);
		// The check takes its keys from the keyring path typed into the Generate options.
		SwingUtilities.invokeAndWait(() -> gui.components.findView(GenerateOptions.class).getField(GenerateOptions.KEYRING).setText(keyring.getPath()));
		CryptoSupport crypto = new CryptoSupport(keyring);
		File[] signatures = new File[2];
		for(int i = 0 ; i < 2 ; i++) {
			Path data = Files.writeString(home.resolve(i + ".txt"), "signed " + i);
			signatures[i] = home.resolve(i + ".txt.asc").toFile();
			try(InputStream in = Files.newInputStream(data) ; OutputStream out = Files.newOutputStream(signatures[i].toPath())) {
				// Both files are signed with the first signing key. The last argument is true for
				// 0.txt only.
				crypto.sign(in, crypto.getSigningKeys(null)[0], null, out, i == 0);
			} /* end of try-with-resources */
		} /* end of for loop */
		// Written after signing, so 1.txt no longer matches its signature while 0.txt still does.
		Files.writeString(home.resolve("1.txt"), "changed since");
		SwingUtilities.invokeAndWait(find(popup(gui, home, signatures), "check")::doClick);
		assertEquals(Map.of("0.txt", STATUS_DONE, "1.txt", STATUS_ERROR), outcome());
	}

}
