/*
 * Checks that resources take the content committed to them and describe it in their attributes.
 * Resources kept in memory (text, bytes, properties, data) are written through the `write` helper,
 * which gets a stream, fills it and passes it back to `commit`; `read` then takes a fresh input
 * stream. Resources backed by a file or a VFS entry go through `writeStoreAndLoad`. That helper
 * checks the file on disk, stores the resource's state into `Parameters`, and loads it into a
 * second, empty resource, which must read the same content.
 */
package com.lf.commons.resource;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lf.commons.i18n.I18nLocale;
import com.lf.commons.io.Resource;
import com.lf.commons.model.ApplicationModel;
import com.lf.commons.params.Parameters;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResourceTest {

	/**
	 * The stream from getOutputStream is handed back to commit, and the tests expect the content
	 * to be replaced after that call; the stream is not closed here.
	 */
	static void write(Resource r, byte[] content) throws Exception {
		OutputStream out = r.getOutputStream();
		out.write(content);
		r.commit(out);
	}

	/**
	 * Reads a new input stream to its end, so each call sees the content committed so far.
	 */
	static byte[] read(Resource r) throws Exception {
		return r.getInputStream().readAllBytes();
	}

	@Test
	void memoryResourcesTakeCommittedContent() throws Exception {
		// The text starts as "x" with the charset "UTF-8"; the UTF-8 bytes written must come back
		// as the same text from getText and as the same bytes from the input stream.
		TextResource text = new TextResource("a.txt", "mem:a.txt", new Date(0), null, "x".toCharArray(), "UTF-8",
				Locale.GERMAN, new I18nLocale("ger", "DE"), 0);
		write(text, "\u00e4nderung".getBytes(StandardCharsets.UTF_8));
		assertEquals("\u00e4nderung", new String(text.getText()));
		assertArrayEquals("\u00e4nderung".getBytes(StandardCharsets.UTF_8), read(text));

		ByteArrayResource bytes = new ByteArrayResource("b", "mem:b", new Date(0), null, new byte[] { 1 }, 0);
		write(bytes, new byte[] { 1, 2, 3 });
		assertArrayEquals(new byte[] { 1, 2, 3 }, read(bytes));
		// The size follows the committed content: 3 bytes now, not the 1 it was built with.
		assertEquals(3, bytes.getSize());

		Properties p = new Properties();
		p.setProperty("k", "v");
		p.setProperty("removed", "r");
		PropertiesResource props = new PropertiesResource("p", "mem:p", new Date(0), null, p, "note", 0);
		// The written properties replace the whole set rather than merging into it. "k" becomes
		// "w", "removed" is gone, and the comments given at construction stay in the attributes.
		write(props, "k=w\nn=1\n".getBytes(StandardCharsets.ISO_8859_1));
		assertEquals("w", props.getProperties().getProperty("k"));
		assertNull(props.getProperties().getProperty("removed"));
		assertEquals("note", props.getAttributes().get(PropertiesResource.COMMENTS));

		Parameters data = new Parameters();
		data.set("removed", "r");
		DataFileResource file = new DataFileResource("d", "mem:d", new Date(0), null, data, 0);
		// The same replacement holds for the data file: the old key "removed" is dropped.
		write(file, "k=w\n".getBytes(StandardCharsets.ISO_8859_1));
		assertEquals("w", file.getData().getString("k"));
		assertNull(file.getData().getString("removed"));
	}

	@Test
	void textResourceReportsAFileItCannotRead(@TempDir Path dir) {
		// The constructor already reads the file, so a missing file fails at construction with an
		// UncheckedIOException.
		assertThrows(UncheckedIOException.class, () -> new TextResource("a", "p", new Date(0), null,
				dir.resolve("missing.txt").toFile(), "UTF-8", null, null, 0));
	}

	@Test
	void attributesDescribeTheContent() throws Exception {
		TextResource text = new TextResource("a", "p", new Date(0), null, "x".toCharArray(), null,
				Locale.GERMAN, new I18nLocale("ger", "DE"), 0);
		// The attribute is the language name, named in the default locale's language, then three
		// spaces and the code: "de" for ISO 639-1, and "ger_DE" from the I18nLocale for ISO 639-2.
		assertEquals(I18nLocale.getLanguageName(Locale.GERMAN, I18nLocale.of(Locale.getDefault())) + "   de",
				text.getAttributes().get(TextResource.LOCALE_ISO_639_1));
		assertEquals(I18nLocale.getLanguageName(Locale.GERMAN, I18nLocale.of(Locale.getDefault())) + "   ger_DE",
				text.getAttributes().get(TextResource.LOCALE_ISO_639_2));

		ImageResource image = new ImageResource("i", "p", new Date(0), new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), null, 0);
		// A 4 by 3 TYPE_INT_RGB image has no alpha, so it is reported as OPAQUE, with its size and
		// the name of its type constant.
		assertEquals("4 x 3 pixel", image.getAttributes().get(ImageResource.RESOLUTION));
		assertEquals("TYPE_INT_RGB", image.getAttributes().get(ImageResource.TYPE));
		assertEquals("OPAQUE", image.getAttributes().get(ImageResource.TRANSPARENCY));

		Parameters data = new Parameters();
		data.set("x", "1");
		DataFileResource file = new DataFileResource("d", "p", new Date(0), null, data, 0);
		assertEquals("true", file.getAttributes().get(DataFileResource.ORDERED));
	}

	@Test
	void fileResourceWritesTheFileAndKeepsItsState(@TempDir Path dir) throws Exception {
		File f = dir.resolve("note.txt").toFile();
		Files.writeString(f.toPath(), "old");
		// The file holds "old" before the write, so the later read of "new content" proves the
		// write reached the disk.
		FileResource back = writeStoreAndLoad(new FileResource("text/plain", f, 0), new FileResource(), f);
		assertEquals(f.getAbsolutePath(), back.getLocation());
		assertNotNull(back.getIcon());
	}

	@Test
	void vfsFileResourceWritesTheEntryAndKeepsItsState(@TempDir Path dir) throws Exception {
		File f = dir.resolve("note.txt").toFile();
		Files.writeString(f.toPath(), "old");
		// The file is resolved as a file: URI through the default VFS manager, so the VFS resource
		// writes the same note.txt.
		org.apache.commons.vfs2.FileObject entry = com.lf.commons.connection.FileUtils.getDefaultManager().resolveFile(f.toURI().toString());
		writeStoreAndLoad(new VfsFileResource("text/plain", entry, null, 0), new VfsFileResource(), f);

		VfsFileResource full = new VfsFileResource("text/plain",
				com.lf.commons.connection.FileUtils.getDefaultManager().resolveFile("file:///dev/full"), null, 0);
		assertThrows(IOException.class, () -> write(full, "new content".getBytes(StandardCharsets.UTF_8)));
	}

	/** Writes a resource of a file, stores its state and loads it into another, which reads the new content. */
	static <T extends Resource> T writeStoreAndLoad(Resource r, T back, File f) throws Exception {
		// "new content" is 11 bytes in UTF-8, which is the size expected after loading.
		write(r, "new content".getBytes(StandardCharsets.UTF_8));
		assertEquals("new content", Files.readString(f.toPath()));

		Parameters state = new Parameters();
		ApplicationModel model = new ApplicationModel(null);
		// The resource is attached to a model before its state is stored under the key "res",
		// which load then reads back.
		r.attach(model, "r");
		r.store("res", state);
		back.load("res", state);
		assertEquals("note.txt", back.getName());
		assertEquals(11, back.getSize());
		assertEquals("new content", new String(read(back), StandardCharsets.UTF_8));
		return back;
	}

}
