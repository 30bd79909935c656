package com.lf.commons.resource;

import com.lf.commons.params.Parameters;
import com.lf.commons.io.Resource;
import com.lf.commons.util.AttributeMap;
import com.lf.commons.model.ApplicationModel;
import com.lf.commons.model.Persistable;
import com.lf.commons.ui.AlignmentUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The class {@code ImageResource} stores and loads the content of a resource to memory and not a local file or other resource.
 *
 */
public class ImageResource extends Resource implements Persistable {

	public static final String	RESOLUTION		= ImageResource.class.getName() + ":PROP_RESOLUTION";
	public static final String	TYPE			= ImageResource.class.getName() + ":PROP_TYPE";
	public static final String	TRANSPARENCY	= ImageResource.class.getName() + ":PROP_TRANSPARENCY";
	protected BufferedImage	image	= null;

	protected ApplicationModel	parent	= null;

	/**
	 * Creates and initializes member variables.
	 */
	public ImageResource () {
	}

	/**
	 * Creates a new resource and initializes all values.
	 * @param name The name of the resource
	 * @param path Path or URI of the resource
	 * @param lastModified Date of the last modification
	 * @param image The content as a buffered image
	 * @param mimeType MIME type of the resource
	 * @param kind The kind of resource
	 */
	public ImageResource (
			String			name,
			String			path,
			Date			lastModified,
			BufferedImage	image,
			String			mimeType,
			int				kind)
	{
		// Size is set to -1 because a buffered image has no byte length before it is encoded.
		if (image == null) throw new NullPointerException();
		this.name = name;
		this.path = path;
		size = -1;
		this.lastModified = lastModified;
		// A null MIME type leaves the inherited default in place instead of overwriting it.
		if (mimeType != null) this.mimeType = mimeType;
		this.kind = kind;
		this.image = image;
	}

	/**
	 * Creates a new resource and initializes all values.
	 * @param name The name of the resource
	 * @param path Path or URI of the resource
	 * @param lastModified Date of the last modification
	 * @param icon The content as an image icon
	 * @param mimeType MIME type of the resource
	 * @param kind The kind of resource
	 */
	public ImageResource (
			String		name,
			String		path,
			Date		lastModified,
			ImageIcon	icon,
			String		mimeType,
			int			kind)
	{
		if (icon == null) throw new NullPointerException();
		this.name = name;
		this.path = path;
		// Unlike the buffered image constructor, this one computes a size from the icon.
		size = AlignmentUtils.getSize(icon);
		this.lastModified = lastModified;
		if (mimeType != null) this.mimeType = mimeType;
		this.kind = kind;
		this.image = AlignmentUtils.toBufferedImage(icon);
	}

	/*
	 * (non-Javadoc)
	 * @see com.lf.commons.io.Resource#getInputStream()
	 */
	@Override
	public InputStream getInputStream () {
		// The image is always encoded as PNG here, whatever MIME type the resource reports.
		return new ByteArrayInputStream(AlignmentUtils.encodeImage(image, "png"));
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
	public void commit ( OutputStream stream ) {
		try {
			stream.flush();
		} catch (Exception ignored) {}
		try {
			stream.close();
		} catch (Exception ignored) {}

		// The bytes are decoded through ImageIcon, and the stream must be the one from
		// getOutputStream or the cast fails.
		image = AlignmentUtils.toBufferedImage(new ImageIcon(((ByteArrayOutputStream)stream).toByteArray()));
		// Attributes read before describe the old image, so they are filled again.
		if (attributes != null) fillProperties(image, attributes);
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
			// The attributes are filled once and cached; commit fills them again for a new image.
			fillProperties(image, attributes);
		}
		return attributes;
	}

	/**
	 * Fills a certain property map with specified information about a {@code BufferedImage}.
	 * @param image An image or null
	 * @param attributes The property map to fill with information
	 */
	public static void fillProperties ( BufferedImage image, AttributeMap attributes ) {
		// A null map is ignored; otherwise it is cleared first, so earlier entries never remain.
		if (attributes == null) return;
		attributes.clear();
		if (image != null) {
			String temp;
			// Resolution
			temp = image.getWidth() + " x " + image.getHeight() + " pixel";
			attributes.put(RESOLUTION, temp);
			// Type
			temp = AlignmentUtils.getTypeName(image.getType());
			// Unknown type or transparency codes are stored as the text "null", so every key is
			// always present.
			attributes.put(TYPE, temp != null ? temp : "null");
			// Transparency
			temp = AlignmentUtils.getTransparencyName(image.getTransparency());
			attributes.put(TRANSPARENCY, temp != null ? temp : "null");
		} else {
			// Without an image all three keys still get the text "null", so readers always find
			// them.
			attributes.put(RESOLUTION, "null");
			attributes.put(TYPE, "null");
			attributes.put(TRANSPARENCY, "null");
		}
	}

	/**
	 * Returns the content of the resource as a buffered image in memory.
	 * @return The content of the resource as a buffered image in memory
	 */
	public BufferedImage getImage () {
		return image;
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
