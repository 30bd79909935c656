package com.lf.commons.io;

import com.lf.commons.model.ApplicationModel;
import com.lf.commons.model.Persistable;
import com.lf.commons.params.Parameters;
import com.lf.commons.util.AttributeMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Map;

import javax.swing.Icon;

/**
 * Content that can be read and written through streams, with its name, location, size, date, MIME
 * type, encoding, kind and further attributes. Content written to the stream of
 * {@link #getOutputStream()} is taken over by {@link #commit(OutputStream)}.
 * <p>
 * Its state is kept under a key prefix in a parameter map ({@link #load(String, Parameters)},
 * {@link #store(String, Parameters)}); while it is attached to an application model, its
 * attributes are kept too.
 */
public abstract class Resource implements Persistable {

	/** The kind of a resource whose kind is not known. */
	public static final int KIND_UNKNOWN = 0;

	protected String name = null;
	protected String path = null;
	/**
	 * Stays 0 until load, which sets -1 when no size is kept.
	 */
	protected long size = 0;
	protected Date lastModified = null;
	/**
	 * The fallback of load as well, so a kept state without a MIME type leaves this value.
	 */
	protected String mimeType = "application/octet-stream";
	protected String encoding = null;
	protected int kind = KIND_UNKNOWN;
	/**
	 * Created on first use, by getAttributes or addAttribute.
	 */
	protected AttributeMap attributes = null;

	/**
	 * Opens a stream that reads the content.
	 *
	 * @return The stream.
	 * @throws IOException if the content cannot be read.
	 */
	public abstract InputStream getInputStream() throws IOException;

	/**
	 * Opens a stream that takes new content.
	 *
	 * @return The stream, to be handed to {@link #commit(OutputStream)}.
	 * @throws IOException if the content cannot be written.
	 */
	public abstract OutputStream getOutputStream() throws IOException;

	/**
	 * Closes a stream from {@link #getOutputStream()} and takes its content over.
	 *
	 * @param stream The stream.
	 * @throws IOException if the content cannot be taken over.
	 */
	public abstract void commit(OutputStream stream) throws IOException;

	/**
	 * Gets the icon of the resource.
	 *
	 * @return The icon or null.
	 */
	public abstract Icon getIcon();

	/**
	 * Gets the further attributes, created on first use.
	 *
	 * @return The attributes.
	 */
	public AttributeMap getAttributes() {
		if(attributes == null) attributes = new AttributeMap(1);
		return attributes;
	}

	/**
	 * Adds an attribute.
	 *
	 * @param key The key.
	 * @param value The value or null.
	 */
	public void addAttribute(String key, Object value) {
		if(attributes == null) attributes = new AttributeMap(1);
		attributes.put(key, value);
	}

	/**
	 * Gets a text that describes the resource, its location by default.
	 *
	 * @return The text.
	 */
	public String getDescription() {
		return path;
	}

	/**
	 * Gets the name.
	 *
	 * @return The name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the path or URI.
	 *
	 * @return The location.
	 */
	public String getLocation() {
		return path;
	}

	/**
	 * Gets the size in bytes, or -1 if not known.
	 *
	 * @return The size.
	 */
	public long getSize() {
		return size;
	}

	/**
	 * Gets the date of the last change.
	 *
	 * @return The date or null.
	 */
	public Date getLastModified() {
		return lastModified;
	}

	/**
	 * Gets the MIME type.
	 *
	 * @return The MIME type.
	 */
	public String getContentType() {
		return mimeType;
	}

	/**
	 * Gets the character encoding.
	 *
	 * @return The encoding, or null for the platform's.
	 */
	public String getEncoding() {
		return encoding;
	}

	/**
	 * Gets the kind.
	 *
	 * @return The kind.
	 */
	public int getKind() {
		return kind;
	}

	/**
	 * Loads the name, location, size, date, MIME type, encoding and kind kept under a prefix.
	 *
	 * @param key The prefix.
	 * @param params The map.
	 */
	public void load(String key, Parameters params) {
		name = params.getString(key + ".name");
		path = params.getString(key + ".path");
		// A missing size loads as -1, meaning not known.
		size = params.get(key + ".size", Long.class, -1L);
		// The date is kept as milliseconds; without it the date is null.
		Long time = params.get(key + ".lastModified", Long.class, null);
		lastModified = time != null ? new Date(time) : null;
		mimeType = params.get(key + ".mimeType", String.class, mimeType);
		encoding = params.getString(key + ".encoding");
		kind = params.getInt(key + ".kind", KIND_UNKNOWN);
	}

	/**
	 * Stores the name, location, size, date, MIME type, encoding and kind under a prefix.
	 *
	 * @param key The prefix.
	 * @param params The map.
	 */
	public void store(String key, Parameters params) {
		params.set(key + ".name", name);
		params.set(key + ".path", path);
		// Size and date are kept as text, the date as its milliseconds.
		params.set(key + ".size", String.valueOf(size));
		params.set(key + ".lastModified", lastModified != null ? String.valueOf(lastModified.getTime()) : null);
		params.set(key + ".mimeType", mimeType);
		params.set(key + ".encoding", encoding);
		params.set(key + ".kind", kind);
	}

	/**
	 * Loads the attributes kept under a prefix, while the resource is attached to a model.
	 *
	 * @param key The prefix.
	 * @param params The map.
	 * @param parent The model the resource is attached to, or null to load nothing.
	 */
	public void load(String key, Parameters params, ApplicationModel parent) {
		if(parent == null) return;
		// The attributes sit in a nested map under the prefix with ".attributes." appended.
		Parameters kept = params.get(key + ".attributes.", Parameters.class, null);
		if(kept == null) return;
		// Added to the attributes already there. Every value loaded is a String, whatever its type
		// was when stored.
		for(Map.Entry<String, String> e : kept.entries().entrySet()) addAttribute(e.getKey(), e.getValue());
	}

	/**
	 * Stores the attributes under a prefix, while the resource is attached to a model.
	 *
	 * @param key The prefix.
	 * @param params The map.
	 * @param parent The model the resource is attached to, or null to store nothing.
	 */
	public void store(String key, Parameters params, ApplicationModel parent) {
		if(parent == null) return;
		Parameters kept = new Parameters();
		for(Map.Entry<String, Object> e : getAttributes().entrySet())
			if(e.getValue() != null) kept.set(e.getKey(), String.valueOf(e.getValue()));
		params.set(key + ".attributes.", kept);
	}

	/**
	 * Attaches the resource to an application model.
	 *
	 * @param parent The model.
	 * @param id The resource's id in the model.
	 */
	public void attach(ApplicationModel parent, String id) {
	}

	/**
	 * Detaches the resource from an application model.
	 *
	 * @param parent The model.
	 * @param id The resource's id in the model.
	 */
	public void detach(ApplicationModel parent, String id) {
	}

	/**
	 * Loads the state, as {@link #load(String, Parameters)} does.
	 */
	@Override
	public void loadState(String prefix, Parameters state) {
		load(prefix, state);
	}

	/**
	 * Stores the state, as {@link #store(String, Parameters)} does.
	 */
	@Override
	public void saveState(String prefix, Parameters state) {
		store(prefix, state);
	}

	/**
	 * Attaches the resource to the model that loaded it.
	 */
	@Override
	public void loadSettings(ApplicationModel model, String prefix) {
		// The prefix serves as the resource's id in the model.
		attach(model, prefix);
	}

	/**
	 * Nothing more to do when the model saves: the state was stored.
	 */
	@Override
	public void saveSettings(ApplicationModel model, String prefix) {
	}

	@Override
	public String toString() {
		// Gives "null" when neither name nor path is set.
		return name != null ? name : String.valueOf(path);
	}

}
