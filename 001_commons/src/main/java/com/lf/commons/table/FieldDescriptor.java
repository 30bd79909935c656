package com.lf.commons.table;

import java.beans.Beans;

import javax.swing.ImageIcon;

import com.lf.commons.ui.input.InputConstraint;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.StringUtils;

/**
 * Describes a search criterion field: its name, label, tooltip, icon,
 * auto-enable pattern, component filter, input constraints and category.
 */
public class FieldDescriptor {

	/** The name of the field that this descriptor is describing */
	public String name = null;

	/** The label to show for the search criterion */
	public String label = null;

	/** The tooltip to show for the search criterion */
	public String tooltip = null;

	/** The icon to show for the search criterion */
	public ImageIcon icon = null;

	/** The auto-enable pattern that determines whether or not the component to control the search criterion will be enabled */
	public String enablePattern = null;

	/** A filter that can be used to determine whether or not this search criterion component is to be shown or hidden */
	public ComponentFilter filter = null;

	/**
	 * Array of constraints for the user input
	 */
	public InputConstraint[] constraints = null;

	/**
	 * An optional category for the field
	 */
	public String category = null;

	/**
	 * Constructor to disallow implicit creation of instances
	 * 
	 * @throws InstantiationException
	 */
	public FieldDescriptor() throws InstantiationException {
		// Allowed only at design time, as in the other bean classes.
		if (!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");
	}

	/**
	 * Constructor. Parameters can be used to pre-populate the instance.
	 * 
	 * @param name The column name (non-NULL)
	 */
	public FieldDescriptor(String name) {
		if (name == null)
			throw new NullPointerException();
		this.name = name;
	}

	/**
	 * Constructor. Parameters can be used to pre-populate the instance.
	 * 
	 * @param name The column name (non-NULL)
	 * @param label The label
	 */
	public FieldDescriptor(String name, String label) {
		if (name == null)
			throw new NullPointerException();
		this.name = name;
		this.label = label;
	}

	/**
	 * Constructor. Parameters can be used to pre-populate the instance.
	 * 
	 * @param name The column name (non-NULL)
	 * @param label The label
	 * @param icon The icon
	 */
	public FieldDescriptor(String name, String label, ImageIcon icon) {
		if (name == null)
			throw new NullPointerException();
		this.name = name;
		this.label = label;
		this.icon = icon;
	}

	/**
	 * Constructor. Parameters can be used to pre-populate the instance.
	 * 
	 * @param name The column name (non-NULL)
	 * @param label The label
	 * @param tooltip The tooltip
	 */
	public FieldDescriptor(String name, String label, String tooltip) {
		if (name == null)
			throw new NullPointerException();
		this.name = name;
		this.label = label;
		this.tooltip = tooltip;
	}

	/**
	 * Constructor. Parameters can be used to pre-populate the instance.
	 * 
	 * @param name The column name (non-NULL)
	 * @param label The field label
	 * @param icon The field icon
	 * @param enablePattern The enable pattern (see {@link #enablePattern})
	 * @param tooltip The field tooltip
	 */
	public FieldDescriptor(String name, String label, ImageIcon icon, String enablePattern, String tooltip) {
		if (name == null)
			throw new NullPointerException();
		// Patterns are checked when the descriptor is built, so matchesCount will not reject a
		// pattern stored through this constructor.
		if (enablePattern != null && !isValidPattern(enablePattern))
			throw new IllegalArgumentException("Auto-enable pattern is invalid");
		this.name = name;
		this.label = label;
		this.icon = icon;
		this.enablePattern = enablePattern;
		this.tooltip = tooltip;
	}

	/**
	 * Constructor. Parameters can be used to pre-populate the instance.
	 * 
	 * @param name The column name (non-NULL)
	 * @param label The field label
	 * @param icon The field icon
	 * @param filter The filter component
	 * @param tooltip The field tooltip
	 */
	public FieldDescriptor(String name, String label, ImageIcon icon, ComponentFilter filter, String tooltip) {
		if (name == null)
			throw new NullPointerException();
		this.name = name;
		this.label = label;
		this.icon = icon;
		this.filter = filter;
		this.tooltip = tooltip;
	}

	/**
	 * Constructor. Parameters can be used to pre-populate the instance.
	 * 
	 * @param name The column name (non-NULL)
	 * @param label The field label
	 * @param icon The field icon
	 * @param filter The filter component
	 * @param tooltip The field tooltip
	 * @param constraints User input constraints
	 * @param category An optional category for the field
	 */
	public FieldDescriptor(String name, String label, ImageIcon icon, ComponentFilter filter,
			String tooltip, InputConstraint[] constraints, String category) {
		if (name == null)
			throw new NullPointerException();
		this.name = name;
		this.label = label;
		this.icon = icon;
		this.filter = filter;
		this.tooltip = tooltip;
		this.constraints = constraints;
		this.category = category;
	}

	/**
	 * Constructor. Parameters can be used to pre-populate the instance.
	 * 
	 * @param name The field name (non-NULL)
	 * @param label The field label
	 * @param icon The field icon
	 * @param tooltip The field tooltip
	 * @param constraints User input constraints
	 * @param category An optional category for the field
	 * @param enablePattern The enable pattern (see {@link #enablePattern})
	 */
	public FieldDescriptor(String name, String label, ImageIcon icon, String tooltip, InputConstraint[] constraints, String category, String enablePattern) {
		if (name == null)
			throw new NullPointerException();
		if (enablePattern != null && !isValidPattern(enablePattern))
			throw new IllegalArgumentException("Auto-enable pattern is invalid");
		this.name = name;
		this.label = label;
		this.icon = icon;
		this.enablePattern = enablePattern;
		this.tooltip = tooltip;
		this.constraints = constraints;
		this.category = category;
	}

	/**
	 * Convenience constructor. Parameters can be used to pre-populate the instance.
	 * 
	 * @param name The field name (non-NULL)
	 * @param constraints User input constraints
	 * @param category An optional category for the field
	 */
	public FieldDescriptor(String name, InputConstraint[] constraints, String category) {
		if (name == null)
			throw new NullPointerException();
		this.name = name;
		this.constraints = constraints;
		this.category = category;
	}

	/**
	 * Obtains a string representation of the field descriptor
	 * 
	 * @return String (the name of the field)
	 */
	@Override
	public String toString() {
		return name;
	}

	/**
	 * Method that returns TRUE if this descriptor is identical to the
	 * specified descriptor.
	 * 
	 * @param descriptor The class to compare
	 * @return boolean TRUE or FALSE depending on whether or not this class
	 * is identical to the one passed as an argument
	 */
	public boolean sameAs(FieldDescriptor descriptor) {
		if (!ArrayUtils.equalObjects(name, descriptor.name))
			return false;
		if (!ArrayUtils.equalObjects(label, descriptor.label))
			return false;
		if (!ArrayUtils.equalObjects(icon, descriptor.icon))
			return false;
		if (!ArrayUtils.equalObjects(enablePattern, descriptor.enablePattern))
			return false;
		if (!ArrayUtils.equalObjects(filter, descriptor.filter))
			return false;
		if (!ArrayUtils.equalObjects(tooltip, descriptor.tooltip))
			return false;
		if (!ArrayUtils.equalArrays(constraints, descriptor.constraints))
			return false;
		if (!ArrayUtils.equalObjects(category, descriptor.category))
			return false;
		return true;
	}

	/**
	 * Returns whether or not the given pattern is valid.
	 * 
	 * @param pattern The pattern
	 * @return boolean TRUE if valid, FALSE if invalid
	 */
	public static boolean isValidPattern(String pattern) {
		// Accepted patterns are ?, *, +, never, always, a single count "n", a minimum "n," or a
		// range "n,m".
		if (!pattern.equals("?")&&!pattern.equals("*")&&!pattern.equals("+")&&
				!StringUtils.matches(pattern, "([0-9]+)")&&
				!StringUtils.matches(pattern, "([0-9]+[,])")&&
				!StringUtils.matches(pattern, "([0-9]+[,][0-9]+)")&&
				!pattern.equals("never")&&!pattern.equals("always"))
			return false;
		if (StringUtils.matches(pattern, "([0-9]+[,][0-9]+)")) {
			// Verify the numbers in the range
			int firstnum = -1, secondnum = -1;
			try {
				// A number that fails to parse leaves -1 and the pattern is rejected; a range such
				// as "5,3" is rejected because the first number is larger.
				firstnum = Integer.parseInt(pattern.substring(0, pattern.indexOf(',')));
			} catch (Exception e) {}
			try {
				secondnum = Integer.parseInt(pattern.substring(pattern.indexOf(',') + 1));
			} catch (Exception e) {}
			if ((firstnum == -1) || (secondnum == -1) || (firstnum > secondnum))
				return false;
		}
		return true;
	}

	/**
	 * Returns whether a field count matches an enable pattern.
	 * 
	 * @param pattern The pattern
	 * @param count The count
	 * @return boolean TRUE if it matches, FALSE if not
	 */
	public static boolean matchesCount(String pattern, int count) {
		// Throws instead of returning false, so callers must pass patterns that have already been
		// validated.
		if (!isValidPattern(pattern))
			throw new IllegalArgumentException("Auto-enable pattern is invalid");
		// zero or one
		if (pattern.equals("?"))
			return ((count == 0) || (count == 1));
		// any number
		if (pattern.equals("*")||pattern.equals("always"))
			return true;
		// never enable
		if (pattern.equals("never"))
			return false;
		// one or more
		if (pattern.equals("+"))
			return count >= 1;
		// specific field count
		if (StringUtils.matches(pattern, "([0-9]+)"))
			return count == Integer.parseInt(pattern);
		// minimum field count
		if (StringUtils.matches(pattern, "([0-9]+[,])"))
			return count >= Integer.parseInt(pattern.substring(0, pattern.indexOf(',')));
		// field count range
		if (StringUtils.matches(pattern, "([0-9]+[,][0-9]+)"))
			return (count >= Integer.parseInt(pattern.substring(0, pattern.indexOf(','))) &&
					count <= Integer.parseInt(pattern.substring(pattern.indexOf(',') + 1)));
		// Only reached if isValidPattern accepts a form that none of the branches above handles.
		return false;
	}
}
