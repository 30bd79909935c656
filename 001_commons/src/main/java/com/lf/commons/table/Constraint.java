package com.lf.commons.table;

import java.beans.Beans;

import com.lf.commons.util.ObjectUtils;

/**
 * This class is used to define a user input constraint for a table
 * column.
 */
public class Constraint {
	/** Constant for the constraint type - custom constraint */
	public static final int TYPE_CUSTOM = 0;
	/** Constant for the constraint type - single fixed value */
	public static final int TYPE_FIXED_VALUE = 1;
	/** Constant for the constraint type - list of values */
	public static final int TYPE_LIST_OF_VALUES = 2;
	/** Constant for the constraint type - range of values */
	public static final int TYPE_RANGE = 3;

	/** The type of constraint */
	public int type;
	/** The constraint value to enforce */
	public Object value;

	/**
	 * Constructor to disallow implicit creation of instances
	 * 
	 * @throws InstantiationException
	 */
	public Constraint() throws InstantiationException {
		// Allowed only at design time.
		if (!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");
	}

	/**
	 * Constructor. Parameters can be used to pre-populate the instance.
	 * 
	 * @param type The constraint type
	 * @param value The contraint that restricts the user input behaviour
	 * (depending on the constraint type)
	 */
	public Constraint(int type, Object value) {
		// The type must be one of the four constants and the value must not be null, so toString
		// never meets a null value.
		if (type != TYPE_CUSTOM && type != TYPE_FIXED_VALUE && type != TYPE_LIST_OF_VALUES && type != TYPE_RANGE)
			throw new IllegalArgumentException("Unsupported constraint type: " + type);
		if (value == null)
			throw new NullPointerException();
		this.type = type;
		this.value = value;
	}

	/**
	 * Obtains a string representation of the constraint
	 * 
	 * @return String (the string representation of the contraint value)
	 */
	@Override
	public String toString() {
		return value.toString();
	}

	/**
	 * Returns a string representation of the class constants
	 * 
	 * @return String
	 */
	public static String typeName(int type) {
		if (type == TYPE_CUSTOM)
			return "TYPE_CUSTOM";
		if (type == TYPE_FIXED_VALUE)
			return "TYPE_FIXED_VALUE";
		if (type == TYPE_LIST_OF_VALUES)
			return "TYPE_LIST_OF_VALUES";
		if (type == TYPE_RANGE)
			return "TYPE_RANGE";
		// Unknown codes throw instead of returning a placeholder name.
		throw new IllegalArgumentException("Unsupported constraint type: " + type);
	}

	/**
	 * Method that returns TRUE if this constraint is identical to the
	 * specified constraint.
	 * 
	 * @param constraint The constraint to compare this constraint to
	 * @return boolean TRUE or FALSE depending on whether or not this
	 * constraint is identical to the one passed as an argument
	 */
	public boolean sameAs(Constraint constraint) {
		// Compares field by field through ObjectUtils, not by identity.
		return ObjectUtils.equalFields(this, constraint);
	}

	/**
	 * Obtains the type of constraint
	 * 
	 * @return int One of {@link #TYPE_CUSTOM}, {@link #TYPE_FIXED_VALUE},
	 * {@link #TYPE_LIST_OF_VALUES} or {@link #TYPE_RANGE}
	 */
	public int getType() {
		return type;
	}

	/**
	 * Obtains the constraint that restricts the user input behaviour
	 * 
	 * @return Object The constraint value
	 */
	public Object getValue() {
		return value;
	}
}
