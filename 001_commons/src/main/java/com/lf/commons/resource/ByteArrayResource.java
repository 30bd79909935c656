package com.lf.commons.resource;

import com.lf.commons.params.Parameters;
import com.lf.commons.io.Resource;
import com.lf.commons.model.ApplicationModel;
import com.lf.commons.model.Persistable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import javax.swing.Icon;

/**
 * The class {@code ByteArrayResource} stores and loads the content of a resource to memory and not a local file or other resource.
 *
 */
public class ByteArrayResource extends Resource implements Persistable {

	/**
	 * The array is held as given, not copied, so changes made by the caller or by users of
	 * getContent show up in this resource.
	 */
	protected byte[]		content	= null;

	protected ApplicationModel	parent	= null;

	/**
	 * Creates and initializes member variables.
	 */
	public ByteArrayResource () {
	}

	/**
	 * Creates a new resource and initializes all values.
	 * @param name The name of the resource
	 * @param path Path or URI of the resource
	 * @param lastModified Date of the last modification
	 * @param mimeType MIME type of the resource
	 * @param content The content as a byte array
	 * @param kind The kind of resource
	 */
	public ByteArrayResource (
			String	name,
			String	path,
			Date	lastModified,
			String	mimeType,
			byte[]	content,
			int		kind)
	{
		// A null content is rejected here because size is taken from its length and getInputStream
		// wraps the array directly.
		if (content == null) throw new NullPointerException();
		this.name = name;
		this.path = path;
		size = content.length;
		this.lastModified = lastModified;
		this.mimeType = mimeType;
		this.kind = kind;
		this.content = content;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lf.commons.io.Resource#getInputStream()
	 */
	@Override
	public InputStream getInputStream () {
		return new ByteArrayInputStream(content);
	}

	/*
	 * (non-Javadoc)
	 * @see com.lf.commons.io.Resource#getOutputStream()
	 */
	@Override
	public OutputStream getOutputStream () {
		// Each call returns a fresh buffer; nothing reaches the resource until that buffer is
		// passed to commit.
		return new ByteArrayOutputStream();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lf.commons.io.Resource#commit(java.io.OutputStream)
	 */
	@Override
	public void commit ( OutputStream stream ) {
		try {
			// Flush and close errors are ignored so that the captured bytes are still taken over
			// below.
			stream.flush();
		} catch (Exception ignored) {}
		try {
			stream.close();
		} catch (Exception ignored) {}

		// The cast requires the stream to be the one from getOutputStream; any other stream type
		// fails here with a ClassCastException.
		content = ((ByteArrayOutputStream)stream).toByteArray();
		size = content.length;
		lastModified = new Date();
	}

	/**
	 * Returns the content of the resource as a byte array.
	 * @return The content of the resource as a byte array
	 */
	public byte[] getContent () {
		return content;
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
		// The second call passes the attached model, which stays null until attach is called.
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
