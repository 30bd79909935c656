/*
 * Checks how cell renderers format values as label text and how they test values against
 * fixed-value, list, range and custom constraints.
 */
package com.lf.commons.table.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.table.Constraint;

import java.awt.Color;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class FormattedCellRendererTest {

	@Test
	void valuesShowAsTextAndMatchEqualSetAndRangeConstraints() {
		JTable table = new JTable(1, 1);
		// Each byte becomes two lowercase hex digits, unsigned: 10 gives "0a" and -1 gives "ff".
		assertEquals("0aff", ((JLabel) new ByteArrayCellRenderer().getTableCellRendererComponent(table, new byte[] { 10, -1 }, false, false, 0, 0)).getText());
		// A colour shows as "#" and its red, green and blue in lowercase hex: 255, 128, 0 gives
		// "#ff8000".
		assertEquals("#ff8000", ((JLabel) new ColorCellRenderer().getTableCellRendererComponent(table, new Color(255, 128, 0), false, false, 0, 0)).getText());
		assertTrue(new ByteArrayCellRenderer().satisfiesConstraint(new Constraint(Constraint.TYPE_FIXED_VALUE, new byte[] { 1 }), new byte[] { 1 }));
		assertTrue(new DoubleCellRenderer().satisfiesConstraint(new Constraint(Constraint.TYPE_LIST_OF_VALUES, new double[] { 1.5, 2 }), 2.0));
		// Range bounds given as ints still apply to a double: 2.5 lies between 1 and 3.
		assertTrue(new DoubleCellRenderer().satisfiesConstraint(new Constraint(Constraint.TYPE_RANGE, new int[] { 1, 3 }), 2.5));
		Date[] range = { new Date(1000), new Date(3000) };
		// The upper bound of a date range is included: 3000 ms matches and 3001 ms does not.
		assertTrue(new DateCellRenderer().satisfiesConstraint(new Constraint(Constraint.TYPE_RANGE, range), new Date(3000)));
		assertFalse(new DateCellRenderer().satisfiesConstraint(new Constraint(Constraint.TYPE_RANGE, range), new Date(3001)));
		// A custom constraint is not met by the character renderer, even for an equal value.
		assertFalse(new CharacterCellRenderer().satisfiesConstraint(new Constraint(Constraint.TYPE_CUSTOM, 'a'), 'a'));
	}

}
