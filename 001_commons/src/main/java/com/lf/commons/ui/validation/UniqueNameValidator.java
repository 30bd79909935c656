package com.lf.commons.ui.validation;

/**
 * Accepts a name that is not blank and differs from all names already given.
 */
public class UniqueNameValidator {

	private final String[] names;

	/**
	 * Creates the validator.
	 *
	 * @param names The names already given; null entries are skipped.
	 */
	public UniqueNameValidator(String[] names) {
		this.names = names;
	}

	/**
	 * Tells if a name is valid.
	 *
	 * @param name The name.
	 * @return True if it is not blank and not one of the names given.
	 */
	public boolean isValid(String name) {
		if(name == null || name.trim().length() == 0) return false;
		// Names match exactly and case-sensitively; the name is not trimmed, so "a " differs from
		// "a".
		for(String n : names) if(n != null && n.equals(name)) return false;
		return true;
	}

}
