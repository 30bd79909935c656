package com.lf.digester.generate;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.core.Messages;
import com.lf.commons.crypto.CryptoSupport;
import com.lf.commons.crypto.KeyFormat;
import com.lf.commons.gui.task.TaskListener;
import com.lf.commons.gui.task.TaskModel;
import com.lf.commons.gui.task.TaskStep;
import com.lf.commons.ui.TaskDialog;
import com.lf.digester.core.AppContext;
import com.lf.digester.tasks.shared.TaskAction;

import java.awt.BorderLayout;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;

/**
 * Generates the digest files or detached PGP signatures of files, local or remote (any VFS file
 * object), or only calculates and shows them. Each file gets its own output beside it, named
 * {@code <file name>.<extension>}; an existing one is replaced.
 * <p>
 * The forms written (the checking reads these back):
 * <ul>
 * <li>GNU: one line {@code <hex digest>  <file name>} (two spaces; {@code <hex> *<file name>}
 * marks binary mode, as GNU tools write it on some systems; both mean the same here).</li>
 * <li>BSD: one line {@code <ALGORITHM> (<file name>) = <hex digest>}, where ALGORITHM is the
 * algorithm's name without hyphens: MD2, MD4, MD5, RIPEMD128, RIPEMD160, RIPEMD256, RIPEMD320,
 * SHA1, SHA224, SHA256, SHA384, SHA512, Tiger, Whirlpool.</li>
 * <li>XML, UTF-8:
 * <pre>
 * &lt;?xml version="1.0" encoding="UTF-8"?&gt;
 * &lt;digests&gt;
 * 	&lt;digest algorithm="MD5" file="name.txt"&gt;hex digest&lt;/digest&gt;
 * &lt;/digests&gt;
 * </pre>
 * The algorithm is named as the Generate menu shows it (MD5, SHA-256, Tiger ...). For a signature
 * the entry is {@code <digest algorithm="PGP" key="<16 hex digits of the key id>"
 * file="name.txt">} with the ASCII-armoured signature as its text.</li>
 * <li>ASCII and Binary: the detached PGP signature, ASCII-armoured or binary.</li>
 * </ul>
 * Hex digests are in lower case, lines end with a line feed, the text is UTF-8. "Calculate only"
 * (Calc) writes nothing and shows the GNU lines, or the armoured signatures, in the dialog.
 */
public class GenerateTask extends TaskDialog implements TaskModel {

	private static final long serialVersionUID = 1L;

	/** The form of GNU digest files. */
	public static final String GNU = "GNU";
	/** The form of BSD digest files. */
	public static final String BSD = "BSD";
	/** The form of XML digest files. */
	public static final String XML = "XML";
	/** Calculating and showing only. */
	public static final String CALC = "Calc";
	/** The form of ASCII-armoured signatures. */
	public static final String ASCII = "ASCII";
	/** The form of binary signatures. */
	public static final String BINARY = "Binary";
	/** The algorithm named in the XML entries of signatures. */
	public static final String PGP = "PGP";

	private final FileObject[] sources;
	private final String algorithm;
	private final String form;
	private final String extension;
	private final CryptoSupport crypto;
	private final KeyPairInformation key;
	private final char[] passphrase;
	private final Vector<TaskListener> stepListeners = new Vector<>();

	/**
	 * Creates the task.
	 *
	 * @param sources The files.
	 * @param algorithm The digest algorithm, e.g. MD5 or SHA-256; ignored when a key signs.
	 * @param form The form: GNU, BSD, XML or Calc; for a key ASCII, Binary, XML or Calc.
	 * @param extension The extension of the files written; ignored for Calc.
	 * @param crypto The access to the keys, or null when no key signs.
	 * @param key The key pair that signs, or null for digests.
	 * @param passphrase The passphrase of the key, or null.
	 * @param action The action performed when a file is done, e.g. refreshing the files shown.
	 */
	public GenerateTask(FileObject[] sources, String algorithm, String form, String extension, CryptoSupport crypto,
			KeyPairInformation key, char[] passphrase, TaskAction action) {
		super(Messages.getString(GenerateTask.class, "TITLE"), null);
		this.sources = sources;
		this.algorithm = algorithm;
		this.form = form;
		this.extension = extension;
		this.crypto = crypto;
		this.key = key;
		this.passphrase = passphrase;
		// The only listener. It receives every task and step event from execute.
		stepListeners.add(new GenerateListener(this, AppContext.getInstance().getRegistry(), action));
	}

	@Override
	protected Object execute() throws Exception {
		for(TaskListener l : stepListeners) l.onTaskStart(this);
		StringBuilder shown = new StringBuilder();
		int written = 0;
		// Cancellation is checked only between files. The current file finishes, and files written
		// before it stay.
		for(int i = 0 ; i < sources.length && !isCancelled() ; i++) {
			String name = sources[i].getName().getBaseName();
			TaskStep step = new TaskStep(name);
			String message = Messages.getString(GenerateTask.class, "STEP", new String[] { "%file%" }, new String[] { name });
			setMessage(message);
			// Counts files already done, so the first file shows 0 of n.
			setProgress(i, sources.length);
			for(TaskListener l : stepListeners) l.onStepStart(step, message, this);
			// Every form but Binary gets an armoured signature, since XML and Calc hold it as
			// UTF-8 text.
			byte[] content = key == null ? null : sign(sources[i], !BINARY.equals(form));
			String value = key == null ? digest(sources[i]) : new String(content, StandardCharsets.UTF_8);
			String text = null;
			if(CALC.equals(form)) {
				// Calc shows a digest as a GNU line, and a signature as its file name followed by
				// the armoured text. Clearing content writes nothing.
				shown.append(key == null ? value + "  " + name + "\n" : name + "\n" + value);
				content = null;
			}
			else if(GNU.equals(form)) text = value + "  " + name + "\n";
			else if(BSD.equals(form)) text = algorithm.replace("-", "") + " (" + name + ") = " + value + "\n";
			else if(XML.equals(form)) text = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<digests>\n\t<digest algorithm=\""
					+ (key == null ? xml(algorithm) : PGP + "\" key=\"" + KeyFormat.formatKeyId(key.getKeyID()))
					+ "\" file=\"" + xml(name) + "\">" + xml(value) + "</digest>\n</digests>\n";
			// For ASCII and Binary, text stays null and the signature bytes are written as they
			// are. A digest in any other form leaves content null, so nothing is written or
			// counted.
			if(text != null) content = text.getBytes(StandardCharsets.UTF_8);
			if(content != null) {
				// Written beside the source, e.g. "a.txt" with extension "md5" gives "a.txt.md5".
				FileObject target = sources[i].getParent().resolveFile(name + "." + extension);
				// VFS replaces the content of an existing file. A write error ends the whole task,
				// and earlier outputs stay.
				try(OutputStream out = target.getContent().getOutputStream()) {
					out.write(content);
				} /* end of try-with-resources */
				written++;
			} /* end of if */
			for(TaskListener l : stepListeners) l.onStepEnd(step, message, this);
		} /* end of for loop */
		// Reached after a normal end or a cancellation, but skipped when an exception leaves
		// execute.
		for(TaskListener l : stepListeners) l.onTaskEnd(this);
		// Returns the count of files written, while Calc returns the text shown.
		if(!CALC.equals(form)) {
			setMessage(Messages.getString(GenerateTask.class, "DONE", new String[] { "%count%" },
					new String[] { String.valueOf(written) }));
			return Integer.valueOf(written);
		} /* end of if */
		final String result = shown.toString();
		// Dialog changes go through the Swing event queue. The progress bar gives way to the
		// read-only text.
		SwingUtilities.invokeLater(() -> {
			JTextArea area = new JTextArea(result);
			area.setEditable(false);
			getContentPane().remove(progressBar);
			getContentPane().add(new JScrollPane(area), BorderLayout.CENTER);
			// Width 640 and height 320 pixels.
			setSize(640, 320);
			validate();
		});
		setMessage(Messages.getString(GenerateTask.class, "CALCULATED"));
		return result;
	}

	/**
	 * Calculates the digest of a file.
	 *
	 * @param source The file.
	 * @return The digest, in lower-case hex digits.
	 * @throws Exception if the file cannot be read or the algorithm is unknown.
	 */
	private String digest(FileObject source) throws Exception {
		return digest(source, algorithm);
	}

	/**
	 * Calculates the digest of a file with an algorithm.
	 *
	 * @param source The file.
	 * @param algorithm The algorithm, e.g. MD5 or SHA-256.
	 * @return The digest, in lower-case hex digits.
	 * @throws Exception if the file cannot be read or the algorithm is unknown.
	 */
	public static String digest(FileObject source, String algorithm) throws Exception {
		MessageDigest digest = CryptoSupport.getDigest(algorithm);
		// The file is read in 64 KiB chunks, so it is never held whole in memory.
		byte[] buffer = new byte[65536];
		try(InputStream in = source.getContent().getInputStream()) {
			// read returns -1 at the end of the stream, which stops the loop.
			for(int n ; (n = in.read(buffer)) > 0 ; ) digest.update(buffer, 0, n);
		} /* end of try-with-resources */
		// HexFormat.of() writes lower case, e.g. 16 bytes of MD5 give 32 digits.
		return HexFormat.of().formatHex(digest.digest());
	}

	/**
	 * Signs a file with a detached signature.
	 *
	 * @param source The file.
	 * @param armor True for an ASCII-armoured signature.
	 * @return The signature.
	 * @throws Exception if the file cannot be read or the key not used.
	 */
	private byte[] sign(FileObject source, boolean armor) throws Exception {
		// The whole signature is kept in memory before the caller writes it.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try(InputStream in = source.getContent().getInputStream()) {
			crypto.sign(in, key, passphrase, out, armor);
		} /* end of try-with-resources */
		return out.toByteArray();
	}

	/**
	 * Escapes a text for XML.
	 *
	 * @param s The text.
	 * @return The escaped text.
	 */
	private static String xml(String s) {
		// The ampersand is replaced first so the entities added later are not escaped again, e.g.
		// "<" gives "&lt;", not "&amp;lt;".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

}
