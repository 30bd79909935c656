package com.lf.commons.resource;

import com.lf.commons.params.Parameters;
import com.lf.commons.params.ValueMapUtils;
import com.lf.commons.io.Resource;
import com.lf.commons.util.AttributeMap;
import com.lf.commons.model.ApplicationModel;
import com.lf.commons.model.Persistable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import javax.swing.Icon;

/**
 * The class {@code DataFileResource} stores and loads the content of a resource to memory and not a local file or other resource.
 * In contrast to {@code ByteArrayResource} it supports the {@code Parameters} class and its file formats with additional attributes.
 *
 */
public class DataFileResource extends Resource implements Persistable {

	public static final String	FORMAT			= DataFileResource.class.getName() + ":PROP_FORMAT";
	public static final String	COMMENT			= DataFileResource.class.getName() + ":PROP_COMMENT";
	public static final String	COMPRESSION		= DataFileResource.class.getName() + ":PROP_COMPRESSION";
	public static final String	SORTING			= DataFileResource.class.getName() + ":PROP_SORTING";
	public static final String	ORDERED			= DataFileResource.class.getName() + ":PROP_ORDERED";
	public static final String	SECURE			= DataFileResource.class.getName() + ":PROP_SECURE";
	protected Parameters			data				= null;

	protected ApplicationModel	parent			= null;

	/**
	 * Creates and initializes member variables.
	 */
	public DataFileResource () {
	}

	/**
	 * Creates a new resource and initializes all values.
	 * @param name The name of the resource
	 * @param path Path or URI of the resource
	 * @param lastModified Date of the last modification
	 * @param mimeType MIME type of the resource
	 * @param data The content as a map like {@code Parameters}
	 * @param kind The kind of resource
	 */
	public DataFileResource (
			String	name,
			String	path,
			Date	lastModified,
			String	mimeType,
			Parameters	data,
			int		kind)
	{
		// The data is serialized once here only to measure size; later edits to the map do not
		// update size.
		if (data == null) throw new NullPointerException();
		this.name = name;
		this.path = path;
		size = ValueMapUtils.toBytes(data).length;
		this.lastModified = lastModified;
		this.mimeType = mimeType;
		this.data = data;
		// The encoding is taken from the map so the resource reports the same encoding the map
		// writes with.
		encoding = this.data.getEncoding();
		this.kind = kind;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lf.commons.io.Resource#getInputStream()
	 */
	@Override
	public InputStream getInputStream () throws IOException {
		// The map is serialized again on every call, so the stream reflects its current contents
		// rather than the bytes measured at construction.
		ByteArrayOutputStream temp = new ByteArrayOutputStream();
		data.store(temp);
		temp.flush();
		temp.close();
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

		// The cast requires the stream from getOutputStream; a different stream type raises
		// ClassCastException.
		ByteArrayInputStream temp = new ByteArrayInputStream(((ByteArrayOutputStream)stream).toByteArray());
		// The default constructor leaves data null, so a map is created before the written bytes
		// are loaded into it.
		if (data == null) data = new Parameters();
		// The new bytes replace the content, so the map is cleared before they are loaded.
		data.clear();
		data.load(temp);
		temp.close();
		size = ValueMapUtils.toBytes(data).length;
		lastModified = new Date();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lf.commons.io.Resource#getAttributes()
	 */
	@Override
	public AttributeMap getAttributes () {
		// The attributes are built once and cached; later changes to the map are not reflected in
		// them.
		if (attributes == null) {
			attributes = new AttributeMap(1);
			super.addAttribute(FORMAT, "List");
			// This reads data without a null check, so calling it on a resource made with the
			// default constructor before commit fails.
			super.addAttribute(COMMENT, data.getComment());
			super.addAttribute(COMPRESSION, data.getCompression());
			super.addAttribute(SORTING, String.valueOf(data.getSorting()));
			super.addAttribute(ORDERED, String.valueOf(data.isOrdered()));
			super.addAttribute(SECURE, String.valueOf(data.isSecure()));
		}
		return attributes;
	}

	/**
	 * Returns the content of the resource as a map.
	 * @return The content of the resource as a map
	 */
	public Parameters getData () {
		return data;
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
