package com.lf.commons.table;

import java.beans.Beans;

import com.lf.commons.util.ObjectUtils;

/**
 * This class is used to create system-independent column definitions
 * that can be used to enter and retrieve data in tables.
 */
public class ColumnDef {

	/** The column name */
	public String name = null;

	/** The column key (used as key in input/output arrays) */
	public String key = null;

	/** Whether or not this column is visible */
	public boolean visible;

	/**
	 * Constructor to disallow implicit creation of instances
	 * 
	 * @throws InstantiationException
	 */
	public ColumnDef() throws InstantiationException {
		// Allowed only at design time.
		if (!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");
	}

	/**
	 * Constructor. Parameters can be used to pre-populate the instance.
	 * 
	 * @param name The column name (non-NULL)
	 * @param key The column key (non-NULL)
	 * @param visible TRUE if visible, FALSE if not
	 */
	public ColumnDef(String name, String key, boolean visible) {
		if (name == null)
			throw new NullPointerException();
		// The key must not be null because TableUtils.toHashtable uses it as a Hashtable key.
		if (key == null)
			throw new NullPointerException();
		this.name = name;
		this.key = key;
		this.visible = visible;
	}

	/**
	 * Obtains a string representation of the column definition
	 * 
	 * @return String The column name/text
	 */
	@Override
	public String toString() {
		return name;
	}

	/**
	 * Method that returns TRUE if this class is identical to the
	 * specified class.
	 * 
	 * @param columnDef The class to compare
	 * 
	 * @return boolean TRUE or FALSE depending on whether or not this
	 * class is identical to the one passed as an argument.
	 */
	public boolean sameAs(ColumnDef columnDef) {
		// Two definitions with the same name, key and visibility count as the same.
		return ObjectUtils.equalFields(this, columnDef);
	}
}
