package com.lf.digester.generate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.crypto.CryptoSupport;
import com.lf.commons.filebrowser.FileBrowserPanel;
import com.lf.commons.gui.files.FileListPanel;
import com.lf.commons.task.Task;
import com.lf.digester.gui.DigesterGUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.VFS;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.PublicKeyAlgorithmTags;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyPair;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

public class GenerateMenuTest {

	@TempDir
	Path home;
	DigesterGUI gui;
	GenerateOptions options;
	File a, b;

	@BeforeEach
	void setUp() throws Exception {
		System.setProperty("digester.home", home.toString());
		gui = DigesterGUI.launch(new String[0]);
		options = gui.components.findView(GenerateOptions.class);
		a = home.resolve("a.txt").toFile();
		b = home.resolve("b.txt").toFile();
		Files.writeString(a.toPath(), "abc");
		Files.writeString(b.toPath(), "hello");
	}

	@AfterEach
	void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(gui::exit);
	}

	public static void waitFor(BooleanSupplier condition) throws Exception {
		// The condition counts once it still holds after the events queued meanwhile, which may undo it.
		for(int i = 0 ; i < 100 ; i++) {
			if(condition.getAsBoolean()) {
				// An empty task run on the event thread waits for the events queued before it.
				SwingUtilities.invokeAndWait(() -> { });
				if(condition.getAsBoolean()) return;
			} /* end of if */
			Thread.sleep(100);
		} /* end of for loop */
		// The last check also follows the queued events, and assertTrue makes a timeout fail the
		// test.
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Sets (or clears) the system properties of a command line that the program shows, as the java
	 * command would, and gets the arguments of the program; its words are quoted as a POSIX shell
	 * reads them, without quotes inside a word.
	 */
	public static String[] commandLine(String text, boolean set) {
		// A word is a run of quoted parts and unquoted non-blank characters; the quotes are then
		// dropped, e.g. "'-DtextFieldIgnoredFiles=*.tmp'" becomes "-DtextFieldIgnoredFiles=*.tmp".
		List<String> words = new Scanner(text).findAll("(?:'[^']*'|[^\\s']+)+").map(m -> m.group().replace("'", "")).toList();
		for(String w : words) {
			// The name ends at the first '=' and the value may hold more; a -D word without '='
			// throws.
			if(w.startsWith("-D") && set) System.setProperty(w.substring(2, w.indexOf('=')), w.substring(w.indexOf('=') + 1));
			else if(w.startsWith("-D")) System.clearProperty(w.substring(2, w.indexOf('=')));
		} /* end of for loop */
		// The words after the main class name; without that name, indexOf gives -1 and all words
		// are returned.
		return words.subList(words.indexOf(DigesterGUI.class.getName()) + 1, words.size()).toArray(new String[0]);
	}

	/** Waits for the showing dialog of a title. */
	public static JDialog dialog(String title) throws Exception {
		JDialog[] found = { null };
		waitFor(() -> {
			for(Window w : Window.getWindows())
				if(w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) found[0] = (JDialog) w;
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * Depth first through submenus by action command; the first match wins.
	 */
	public static JMenuItem find(Component[] items, String command) {
		for(Component c : items) {
			if(c instanceof JMenu) {
				JMenuItem found = find(((JMenu) c).getMenuComponents(), command);
				if(found != null) return found;
			} else if(c instanceof JMenuItem && command.equals(((JMenuItem) c).getActionCommand())) return (JMenuItem) c;
		} /* end of for loop */
		return null;
	}

	/**
	 * Depth first in component order; a component of the type is returned without searching inside
	 * it.
	 */
	public static <T extends Component> T find(Container c, Class<T> type) {
		for(Component x : c.getComponents()) {
			T found = type.isInstance(x) ? type.cast(x) : x instanceof Container ? find((Container) x, type) : null;
			if(found != null) return found;
		} /* end of for loop */
		return null;
	}

	Component[] popup(File... files) throws Exception {
		return popup(gui, home, files);
	}

	/** Selects files of a folder in the main window's file list and gets the items of its popup menu. */
	public static Component[] popup(DigesterGUI gui, Path home, File... files) throws Exception {
		FileListPanel list = gui.components.findViews(FileListPanel.class)[0];
		gui.components.showView(list);
		((FileBrowserPanel) list).navigateTo(home.toString(), true);
		// The folder is listed once the path is shown; a listing after the rows are selected clears them.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("[commons] File Browser Path")));
		JTable table = find((Container) list.getComponent(), JTable.class);
		int[] rows = new int[files.length];
		Component[][] items = { null };
		// A listing that ends in between (such as the refresh after a run) clears the selection; then
		// the rows are selected again.
		for(int tries = 0 ; items[0] == null && tries < 20 ; tries++) {
			waitFor(() -> {
				if(!table.isShowing()) return false;
				// Only the count and the first file are compared, so an earlier selection of the
				// same files in another order also passes.
				if(list.getSelectedFiles().length == files.length && list.getSelectedFiles()[0].equals(files[0])) return true;
				for(int i = 0 ; i < files.length ; i++) {
					rows[i] = -1;
					// Several rows with the same file give the last of them.
					for(int r = 0 ; r < table.getRowCount() ; r++) if(files[i].equals(table.getValueAt(r, 0))) rows[i] = r;
					if(rows[i] < 0) return false;
				} /* end of for loop */
				// The selection is made later on the event thread; returning false lets the next
				// round check it once applied.
				SwingUtilities.invokeLater(() -> {
					table.clearSelection();
					for(int r : rows) table.addRowSelectionInterval(r, r);
				});
				return false;
			});
			SwingUtilities.invokeAndWait(() -> {
				// The selection was lost in between; items stays null and the outer loop selects
				// again.
				if(list.getSelectedFiles().length != files.length) return;
				Rectangle cell = table.getCellRect(table.getSelectedRow(), 0, true);
				// A press with the popup trigger flag set, 2 px inside the first column of the
				// first selected row, opens the popup of the list.
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 2, cell.y + 2, 1, true));
				for(Window w : Window.getWindows()) {
					JPopupMenu menu = find(w, JPopupMenu.class);
					if(menu != null && menu.isShowing()) {
						items[0] = menu.getComponents();
						// The menu is hidden, while its items stay usable through doClick.
						menu.setVisible(false);
					} /* end of if */
				} /* end of for loop */
			});
		} /* end of for loop */
		// Null once all 20 tries fail.
		return items[0];
	}

	static GenerateTask openTask() {
		for(Window w : Window.getWindows()) if(w instanceof GenerateTask && w.isShowing()) return (GenerateTask) w;
		return null;
	}

	/** Clicks the item of a command and waits for its task; returns the finished task, closed. */
	static GenerateTask run(Component[] items, String command) throws Exception {
		JMenuItem item = find(items, command);
		// A disabled item does nothing when clicked, so the test fails here with the command as
		// message.
		assertTrue(item.isEnabled(), command);
		SwingUtilities.invokeAndWait(item::doClick);
		waitFor(() -> openTask() != null && openTask().isFinished());
		GenerateTask task = openTask();
		// The task's error is the message when the result is not OK.
		assertEquals(Task.RESULT_OK, task.getResultCode(), String.valueOf(task.getError()));
		// Disposed so that openTask() of a later run cannot find this task.
		SwingUtilities.invokeAndWait(task::dispose);
		return task;
	}

	static JTextArea area(Container c) {
		for(Component x : c.getComponents()) {
			JTextArea found = x instanceof JTextArea ? (JTextArea) x : x instanceof Container ? area((Container) x) : null;
			if(found != null) return found;
		} /* end of for loop */
		return null;
	}

	public static String digest(String algorithm, String text) throws Exception {
		return HexFormat.of().formatHex(CryptoSupport.getDigest(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	void md5AndSha256DigestFilesInBsdAndThenGnuFormForTwoFiles() throws Exception {
		for(String algorithm : new String[] { "MD5", "SHA-256" }) {
			// "SHA-256" gives the extension "sha256" and the BSD tag "SHA256".
			String ext = algorithm.equals("MD5") ? "md5" : "sha256";
			String tag = algorithm.replace("-", "");
			run(popup(a, b), algorithm + "_BSD");
			assertEquals(tag + " (a.txt) = " + digest(algorithm, "abc") + "\n", Files.readString(home.resolve("a.txt." + ext)));
			assertEquals(tag + " (b.txt) = " + digest(algorithm, "hello") + "\n", Files.readString(home.resolve("b.txt." + ext)));
			// The shorter GNU file is written over the BSD one and leaves none of its tail.
			run(popup(a, b), algorithm + "_GNU");
			assertEquals(digest(algorithm, "abc") + "  a.txt\n", Files.readString(home.resolve("a.txt." + ext)));
			assertEquals(digest(algorithm, "hello") + "  b.txt\n", Files.readString(home.resolve("b.txt." + ext)));
		} /* end of for loop */
		// A fixed value checks the digest helper itself, since the asserts above only compare the
		// program with it.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", digest("MD5", "abc"));
	}

	@Test
	void xmlDigestFileNamesAlgorithmFileAndDigest() throws Exception {
		run(popup(a), "RIPEMD160_XML");
		Element e = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(home.resolve("a.txt.xml").toFile())
				.getElementsByTagName("digest").item(0);
		assertEquals("RIPEMD160", e.getAttribute("algorithm"));
		assertEquals("a.txt", e.getAttribute("file"));
		assertEquals("8eb208f7e05d987a9b044a8e98c6b087f15a0bfc", e.getTextContent());
	}

	@Test
	void calculateOnlyShowsTheDigestsAndWritesNothing() throws Exception {
		GenerateTask task = run(popup(a, b), "Whirlpool_Calc");
		assertEquals(digest("Whirlpool", "abc") + "  a.txt\n" + digest("Whirlpool", "hello") + "  b.txt\n", area(task).getText());
		// Nothing starting with "a.txt." or "b.txt.", whatever the extension.
		assertEquals(0, home.toFile().list((d, n) -> n.startsWith("a.txt.") || n.startsWith("b.txt.")).length);
	}

	@Test
	void blankExtensionDisablesTheAlgorithmsFileItems() throws Exception {
		// A blank extension disables only the file items of that algorithm; calculating stays
		// enabled and other algorithms keep theirs.
		SwingUtilities.invokeAndWait(() -> options.getField("textFieldMD2").setText(" "));
		Component[] items = popup(a);
		assertFalse(find(items, "MD2_GNU").isEnabled());
		assertFalse(find(items, "MD2_BSD").isEnabled());
		assertTrue(find(items, "MD2_Calc").isEnabled());
		assertTrue(find(items, "MD5_GNU").isEnabled());
	}

	/** Writes a keyring with a new key of the user id "Tester &lt;tester@localhost&gt;", without passphrase. */
	public static PGPSecretKey writeKeyring(File keyring) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		PGPKeyPair pair = new JcaPGPKeyPair(PublicKeyAlgorithmTags.RSA_GENERAL, generator.generateKeyPair(), new Date());
		PGPSecretKey secret = new PGPSecretKey(PGPSignature.DEFAULT_CERTIFICATION, pair, "Tester <tester@localhost>",
				new JcaPGPDigestCalculatorProviderBuilder().build().get(HashAlgorithmTags.SHA1), null, null,
				new JcaPGPContentSignerBuilder(pair.getPublicKey().getAlgorithm(), HashAlgorithmTags.SHA256), null);
		try(OutputStream out = Files.newOutputStream(keyring.toPath())) {
			secret.encode(out);
		} /* end of try-with-resources */
		return secret;
	}

	@Test
	void detachedAsciiSignatureWithAKeyOfTheKeyringVerifies() throws Exception {
		File keyring = home.resolve("secring.gpg").toFile();
		PGPSecretKey secret = writeKeyring(keyring);
		SwingUtilities.invokeAndWait(() -> options.getField(GenerateOptions.KEYRING).setText(keyring.getPath()));
		Component[] items = popup(a);
		// The second popup item is the PGP menu, with one item per key named by its user id.
		assertEquals("Tester <tester@localhost>", ((JMenu) items[1]).getItem(0).getText());
		// The command is the key id as 16 uppercase hex digits, e.g. id 0x1F gives
		// "000000000000001F_ASCII".
		run(items, String.format("%016X", secret.getKeyID()) + "_ASCII");
		File signature = home.resolve("a.txt.asc").toFile();
		assertTrue(Files.readString(signature.toPath()).startsWith("-----BEGIN PGP SIGNATURE-----"));
		CryptoSupport crypto = new CryptoSupport(keyring);
		try(InputStream data = new FileInputStream(a) ; InputStream sig = new FileInputStream(signature)) {
			assertTrue(crypto.verify(data, sig));
		} /* end of try-with-resources */
		try(InputStream sig = new FileInputStream(signature)) {
			// A new stream of the signature, as the first one was read; "abd" differs from the
			// signed "abc" by one byte.
			assertFalse(crypto.verify(new ByteArrayInputStream("abd".getBytes()), sig));
		} /* end of try-with-resources */
	}

	@Test
	void withoutKeysThePgpMenuShowsItsDisabledNoKeysItem() throws Exception {
		JMenu pgp = (JMenu) popup(a)[1];
		// Only the disabled item, no key items.
		assertEquals(1, pgp.getItemCount());
		assertEquals("No signing keys", pgp.getItem(0).getText());
		assertFalse(pgp.getItem(0).isEnabled());
	}

	@Test
	void remoteFilesGetTheirDigestFilesBesideThem() throws Exception {
		FileObject remote = VFS.getManager().resolveFile("ram:///remote/a.txt");
		try(OutputStream out = remote.getContent().getOutputStream()) {
			out.write("abc".getBytes(StandardCharsets.UTF_8));
		} /* end of try-with-resources */
		// The menu items are built directly, since the ram: file is not in the file list.
		run(new GenerateMenu(options).createObjectMenuItems(new FileObject[] { remote }), "SHA-256_GNU");
		// The digest file is written in the same ram folder as its source.
		FileObject written = VFS.getManager().resolveFile("ram:///remote/a.txt.sha256");
		assertEquals(digest("SHA-256", "abc") + "  a.txt\n", written.getContent().getString(StandardCharsets.UTF_8));
	}

}
