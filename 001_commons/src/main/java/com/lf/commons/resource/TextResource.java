package com.lf.commons.resource;

import com.lf.commons.params.Parameters;
import com.lf.commons.core.Messages;
import com.lf.commons.i18n.I18nLocale;
import com.lf.commons.io.FileLister;
import com.lf.commons.io.Resource;
import com.lf.commons.util.AttributeMap;
import com.lf.commons.model.ApplicationModel;
import com.lf.commons.model.Persistable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.util.Date;
import java.util.Locale;

import javax.swing.Icon;

/**
 * The class {@code TextResource} stores and loads the content of a resource to memory and not a local file or other resource.
 *
 */
public class TextResource extends Resource implements Persistable {

	public static final String	LOCALE_ISO_639_1	= TextResource.class.getName() + ":PROP_LOCALE_639_1";
	public static final String	LOCALE_ISO_639_2	= TextResource.class.getName() + ":PROP_LOCALE_639_2";
	protected char[]			text							= null;
	protected Locale			locale						= null;
	protected I18nLocale		localizer					= null;

	protected ApplicationModel	parent		= null;

	/**
	 * Creates and initializes member variables.
	 */
	public TextResource () {
	}

	/**
	 * Creates a new resource and initializes all values.
	 * @param name The name of the resource
	 * @param path Path or URI of the resource
	 * @param lastModified Date of the last modification
	 * @param mimeType MIME type of the resource
	 * @param text The content as a character array
	 * @param encoding The encoding of the resource
	 * @param locale The locale of the text or null
	 * @param localizer The localizer of the text or null
	 * @param kind The kind of resource
	 */
	public TextResource (
			String		name,
			String		path,
			Date		lastModified,
			String		mimeType,
			char[]		text,
			String		encoding,
			Locale		locale,
			I18nLocale	localizer,
			int			kind)
	{
		if (text == null) throw new NullPointerException();
		this.name = name;
		this.path = path;
		// Size counts characters, not encoded bytes, so it can differ from the length of
		// getInputStream.
		size = text.length;
		this.lastModified = lastModified;
		// A null MIME type falls back to plain text.
		this.mimeType = mimeType != null ? mimeType : "text/plain";
		this.text = text;
		this.encoding = encoding;
		this.kind = kind;
		this.locale = locale;
		this.localizer = localizer;
	}

	/**
	 * Creates a new resource and initializes all values.
	 * @param name The name of the resource
	 * @param path Path or URI of the resource
	 * @param lastModified Date of the last modification
	 * @param mimeType MIME type of the resource
	 * @param file The file to read the content from
	 * @param encoding The encoding of the resource
	 * @param locale The locale of the text or null
	 * @param localizer The localizer of the text or null
	 * @param kind The kind of resource
	 */
	public TextResource (
			String		name,
			String		path,
			Date		lastModified,
			String		mimeType,
			File		file,
			String		encoding,
			Locale		locale,
			I18nLocale	localizer,
			int			kind)
	{
		if (file == null) throw new NullPointerException();
		this.name = name;
		this.path = path;
		this.lastModified = lastModified;
		this.mimeType = mimeType != null ? mimeType : "text/plain";
		try {
			// A read failure is reported to the caller, as the resource has no content without it.
			text = FileLister.readText(file, encoding);
			size = text.length;
		}
		catch (IOException e) { throw new UncheckedIOException(e); }
		this.encoding = encoding;
		this.kind = kind;
		this.locale = locale;
		this.localizer = localizer;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lf.commons.io.Resource#getInputStream()
	 */
	@Override
	public InputStream getInputStream () throws IOException {
		ByteArrayOutputStream temp = new ByteArrayOutputStream();
		OutputStreamWriter out;
		// With a null encoding, the platform default charset is used, both here and in commit.
		if (encoding != null)
			out = new OutputStreamWriter(temp, encoding);
		else
			out = new OutputStreamWriter(temp);
		out.write(text, 0, text.length);
		out.flush();
		out.close();
		return new ByteArrayInputStream(temp.toByteArray());
	}

	/*
	 * (non-Javadoc)
	 * @see com.lf.commons.io.Resource#getOutputStream()
	 */
	@Override
	public OutputStream getOutputStream () {
		return new ByteArrayOutputStream();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lf.commons.io.Resource#commit(java.io.OutputStream)
	 */
	@Override
	public void commit ( OutputStream stream ) throws IOException {
		try {
			stream.flush();
		} catch (Exception ignored) {}
		try {
			stream.close();
		} catch (Exception ignored) {}

		ByteArrayInputStream temp = new ByteArrayInputStream(((ByteArrayOutputStream)stream).toByteArray());
		InputStreamReader in;
		// The bytes are decoded with the same encoding rule as getInputStream, so the two
		// round-trip together.
		if (encoding != null)
			in = new InputStreamReader(temp, encoding);
		else
			in = new InputStreamReader(temp);
		// The text is read in chunks of 1024 characters until end of stream; an empty stream gives
		// an empty array.
		char[] buffer = new char[1024];
		StringBuilder builder = new StringBuilder(0);
		int count;
		while ((count = in.read(buffer)) != -1) {
			builder.append(buffer, 0, count);
		}
		in.close();
		text = builder.toString().toCharArray();
		size = text.length;

		lastModified = new Date();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lf.commons.io.Resource#getAttributes()
	 */
	@Override
	public AttributeMap getAttributes () {
		if (attributes == null) {
			attributes = new AttributeMap(1);

			String tempStr = null;
			if (locale != null) {
				I18nLocale current = Messages.getInstance().getLocalizer();
				tempStr = I18nLocale.getLanguageName(locale, current);
				// Three spaces separate the language name from the locale code; nothing is
				// appended when no name is found.
				if (tempStr != null) tempStr = tempStr + "   " + locale;
			}
			// A missing locale or name is added as null under this key.
			super.addAttribute(LOCALE_ISO_639_1, tempStr);

			tempStr = null;
			if (localizer != null) {
				I18nLocale current = Messages.getInstance().getLocalizer();
				tempStr = I18nLocale.getLanguageName(localizer, current);
				if (tempStr != null) tempStr = tempStr + "   " + localizer;
			}
			super.addAttribute(LOCALE_ISO_639_2, tempStr);
		}
		return attributes;
	}

	/**
	 * Returns the content of the resource as a character array in memory.
	 * @return The content of the resource as a character array in memory
	 */
	public char[] getText () {
		return text;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lf.commons.io.Resource#getIcon()
	 */
	@Override
	public Icon getIcon () {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lf.commons.model.Persistable#load(java.lang.String, com.lf.commons.data.Parameters)
	 */
	@Override
	public void load ( String key, Parameters params ) {
		super.load(key, params);
		super.load(key, params, parent);
	}

	/*
	 * (non-Javadoc)
	 * @see com.lf.commons.model.Persistable#store(java.lang.String, com.lf.commons.data.Parameters)
	 */
	@Override
	public void store ( String key, Parameters params ) {
		super.store(key, params);
		super.store(key, params, parent);
	}

	/*
	 * (non-Javadoc)
	 * @see com.lf.commons.model.Persistable#attach(com.lf.commons.model.ApplicationModel, java.lang.String)
	 */
	@Override
	public void attach ( ApplicationModel parent, String id ) {
		this.parent = parent;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lf.commons.model.Persistable#detach(com.lf.commons.model.ApplicationModel, java.lang.String)
	 */
	@Override
	public void detach ( ApplicationModel parent, String id ) {
		this.parent = null;
	}
}
