package com.lf.commons.file.type;

/**
 * A type of files: the files whose names match a pattern, the content type an editor shows them
 * with and the actions the type allows.
 */
public class FileType {

	/** The flag of the type's files being opened. */
	public static final int OPEN = 1;
	/** The flag of the type's files being edited. */
	public static final int EDIT = 2;

	/** The name of the type. */
	public String name;
	/** The regular expression the names of the type's files match, ignoring case. */
	public String pattern;
	/** The content type of the type's files, such as {@code text/xml}, or null. */
	public String resourceType;
	/** The text key of the type's description. */
	public String descriptionKey;
	/** The actions chosen for the type: {@link #OPEN} and {@link #EDIT}. */
	public int flags;
	/** True if the type's files can be opened. */
	public boolean openable;
	/** True if the type's files can be edited. */
	public boolean editable;

	/**
	 * Creates a type whose chosen actions are those it allows.
	 *
	 * @param name The name.
	 * @param pattern The regular expression of the file names.
	 * @param resourceType The content type, or null.
	 * @param descriptionKey The text key of the description.
	 * @param openable True if the files can be opened.
	 * @param editable True if the files can be edited.
	 */
	public FileType(String name, String pattern, String resourceType, String descriptionKey, boolean openable,
			boolean editable) {
		this.name = name;
		this.pattern = pattern;
		this.resourceType = resourceType;
		this.descriptionKey = descriptionKey;
		this.openable = openable;
		this.editable = editable;
		// The flags are a bit mask: 1 for open, 2 for edit, 3 for both, 0 for neither. They are
		// not updated when openable or editable change later.
		this.flags = (openable ? OPEN : 0) | (editable ? EDIT : 0);
	}

}
