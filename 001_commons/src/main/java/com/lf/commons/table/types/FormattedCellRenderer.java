package com.lf.commons.table.types;

import com.lf.commons.core.Messages;
import com.lf.commons.render.types.FilterableCellRenderer;
import com.lf.commons.table.Constraint;
import com.lf.commons.table.ConstraintMatcher;
import com.lf.commons.util.ArrayUtils;

import java.awt.Component;
import java.lang.reflect.Array;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JTable;

/**
 * Base of the renderers of this package: a cell shows its value as text, searches match that
 * text, and constraints compare the value itself (an equal value, one of a set, or a range of a
 * lower and an upper bound, both included, for comparable values).
 */
abstract class FormattedCellRenderer extends FilterableCellRenderer implements ConstraintMatcher {

	/**
	 * One of the SwingConstants alignments; it stays for every cell.
	 */
	FormattedCellRenderer(int alignment) {
		setHorizontalAlignment(alignment);
	}

	/**
	 * Gives the text of a value.
	 *
	 * @param value The value, not null.
	 * @return The text, by default that of {@link String#valueOf(Object)}.
	 */
	String format(Object value) {
		return String.valueOf(value);
	}

	/**
	 * Gives the tool tip of a value.
	 *
	 * @param value The value, not null.
	 * @return The text, by default that of the cell.
	 */
	String formatToolTip(Object value) {
		return format(value);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// format and formatToolTip are never called with null: a null cell shows no text and no
		// tool tip.
		setText(value != null ? format(value) : "");
		setToolTipText(value != null ? formatToolTip(value) : null);
		// Set after the base call, so this 3-pixel padding on left and right replaces any border
		// set there.
		setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
		return this;
	}

	@Override
	public boolean accepts(Object value) {
		try {
			// Searches match the shown text, not the raw value; null never matches, and a value
			// the subclass cannot format counts as no match.
			return value != null && super.accepts(format(value));
		} catch(Exception e) {
			return false;
		} /* end of try-catch */
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public boolean satisfiesConstraint(Constraint constraint, Object value) {
		try {
			Object c = constraint.getValue();
			// A single value is wrapped in a one-element array so both set types go through the
			// same check.
			if(constraint.getType() == Constraint.TYPE_FIXED_VALUE) return ArrayUtils.isInSet(value, new Object[] { c });
			if(constraint.getType() == Constraint.TYPE_LIST_OF_VALUES) return ArrayUtils.isInSet(value, c);
			// A range applies only to Comparable values; other values fall through to the log line
			// and fail.
			if(constraint.getType() == Constraint.TYPE_RANGE && value instanceof Comparable) {
				// The bounds must be an array with the lower bound at 0 and the upper at 1, both
				// included; anything else throws and fails.
				Object min = Array.get(c, 0), max = Array.get(c, 1);
				// Numbers compare as doubles, so an Integer value fits Long or Double bounds, e.g.
				// 5 lies in [4.5, 5.0].
				if(value instanceof Number)
					return ((Number) value).doubleValue() >= ((Number) min).doubleValue() && ((Number) value).doubleValue() <= ((Number) max).doubleValue();
				// A bound of another class makes compareTo throw, which the catch turns into
				// false.
				return ((Comparable) value).compareTo(min) >= 0 && ((Comparable) value).compareTo(max) <= 0;
			} /* end of if */
			// Reached for an unknown type and for a range on a value that is not Comparable.
			Messages.log(Level.CONFIG, "Unsupported constraint type " + Constraint.typeName(constraint.getType()));
		} catch(Exception e) {
			// A value or bound of another type satisfies nothing.
		} /* end of try-catch */
		return false;
	}

}
