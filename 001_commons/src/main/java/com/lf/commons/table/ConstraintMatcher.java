package com.lf.commons.table;

/**
 * Tests cell values of one type against column constraints.
 */
public interface ConstraintMatcher {

	/**
	 * Tells if a value satisfies a constraint.
	 *
	 * @param constraint The constraint: an equal value, a set of values or a range.
	 * @param value The cell value.
	 * @return True if it satisfies the constraint.
	 */
	boolean satisfiesConstraint(Constraint constraint, Object value);

}
