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
import java.util.Properties;

import javax.swing.Icon;

/**
 * The class {@code PropertiesResource} stores and loads the content of a resource to memory and not a local file or other resource.
 *
 */
public class PropertiesResource extends Resource implements Persistable {

	public static final String	FORMAT		= PropertiesResource.class.getName() + ":PROP_FORMAT";
	public static final String	COMMENTS	= PropertiesResource.class.getName() + ":PROP_COMMENTS";
	protected Properties		properties	= null;
	protected String			comments	= null;

	protected ApplicationModel	parent		= null;

	/**
	 * Creates and initializes member variables.
	 */
	public PropertiesResource () {
	}

	/**
	 * Creates a new resource and initializes all values.
	 * @param name The name of the resource
	 * @param path Path or URI of the resource
	 * @param lastModified Date of the last modification
	 * @param mimeType MIME type of the resource
	 * @param properties The content as a map like {@code Properties}
	 * @param comments Optional comments in the file, but not as a member in the properties map
	 * @param kind The kind of resource
	 */
	public PropertiesResource (
			String		name,
			String		path,
			Date		lastModified,
			String		mimeType,
			Properties	properties,
			String		comments,
			int			kind)
	{
		if (properties == null) throw new NullPointerException();
		this.name = name;
		this.path = path;
		// Size is measured from a serialized copy that includes the comments; later edits do not
		// update it.
		size = ValueMapUtils.propertiesToBytes(properties, comments).length;
		this.lastModified = lastModified;
		this.mimeType = mimeType;
		// This label names the escaping that Properties.store writes, not a charset name that can
		// be passed to a reader or writer.
		this.encoding = "ISO-8859-1 Unicode Escapes";
		this.kind = kind;
		this.properties = properties;
		this.comments = comments;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lf.commons.io.Resource#getInputStream()
	 */
	@Override
	public InputStream getInputStream () throws IOException {
		ByteArrayOutputStream temp = new ByteArrayOutputStream();
		// The properties are serialized again on every call, with comments as the header.
		properties.store(temp, comments);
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

		ByteArrayInputStream temp = new ByteArrayInputStream(((ByteArrayOutputStream)stream).toByteArray());
		// The default constructor leaves properties null, so a map is created before loading.
		if (properties == null) properties = new Properties();
		// The new bytes replace the entries, so the map is cleared before loading; comments are not
		// read back from the bytes.
		properties.clear();
		properties.load(temp);
		temp.close();
		size = ValueMapUtils.propertiesToBytes(properties, comments).length;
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
			super.addAttribute(FORMAT, "List");
			// The attributes are cached on first call, so a later change to the comments is not
			// shown.
			super.addAttribute(COMMENTS, comments);
		}
		return attributes;
	}

	/**
	 * Returns the content of the resource as a map.
	 * @return The content of the resource as a map
	 */
	public Properties getProperties () {
		return properties;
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
