package com.lf.commons.views.log;

import java.awt.event.HierarchyEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A tab that shows the text of a log file.
 */
public class LogTab extends JScrollPane {

	private static final long serialVersionUID = 1L;

	private final File file;
	private final Charset charset;
	private final JTextArea text = new JTextArea();

	/**
	 * Creates the tab of a log file and reads it; it reads it again whenever it is shown.
	 *
	 * @param file The log file.
	 * @param encoding Its encoding, or null for the platform's.
	 */
	public LogTab(File file, String encoding) {
		this.file = file;
		// Charset.forName throws on an unknown or illegal name, so a bad encoding fails here, not
		// when the file is read.
		this.charset = encoding != null ? Charset.forName(encoding) : Charset.defaultCharset();
		text.setEditable(false);
		setViewportView(text);
		setName(file.getName());
		// The file is read once now, so the tab has text before it is first shown.
		reload();
		addHierarchyListener(e -> {
			// Only a change to showing reads the file again, so turning to this tab refreshes it
			// and hiding it does nothing.
			if((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()) reload();
		});
	}

	/**
	 * Reads the log file again; a file that cannot be read shows the error.
	 */
	public void reload() {
		try {
			// The whole file is read into memory on each reload.
			text.setText(new String(Files.readAllBytes(file.toPath()), charset));
		} catch(IOException e) {
			// The error's text replaces the old log, so the tab never shows stale content after a
			// failed read.
			text.setText(e.toString());
		} /* end of try-catch */
	}

	/**
	 * Gets the log file.
	 *
	 * @return The file.
	 */
	public File getFile() {
		return file;
	}

	/**
	 * Gets the text shown.
	 *
	 * @return The text.
	 */
	public String getText() {
		return text.getText();
	}

}
