/*
 * Checks typed table cell renderers: the text they put into a JLabel, and how satisfiesConstraint
 * and accepts match values. render asks a renderer for cell 0,0 of a one-cell table and reads the
 * label's text. The number renderers are tried with fixed values, lists and ranges given in
 * primitive and boxed arrays. The string renderer is tried in substring, case-insensitive,
 * multi-value and regex modes. The string-array renderer is checked for its item limit, and the
 * row header renderer for plain text.
 */
package com.lf.commons.render.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.table.Constraint;

import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class TypedRenderersTest {

	/**
	 * The table is only passed to the renderers as the table being drawn.
	 */
	private final JTable table = new JTable(1, 1);

	private String render(javax.swing.table.TableCellRenderer r, Object value) {
		return ((JLabel) r.getTableCellRendererComponent(table, value, false, false, 0, 0)).getText();
	}

	@Test
	void numbersAreGroupedAndMatchConstraints() {
		IntegerCellRenderer r = new IntegerCellRenderer();
		// The expected text is built with the same grouping pattern, so the test holds whatever
		// the default locale's separator is.
		assertEquals(new DecimalFormat("###,###,###").format(1234567), render(r, 1234567));
		assertTrue(r.satisfiesConstraint(new Constraint(Constraint.TYPE_FIXED_VALUE, 5), 5));
		assertTrue(r.satisfiesConstraint(new Constraint(Constraint.TYPE_LIST_OF_VALUES, new int[] { 1, 5 }), 5));
		// The range 1 to 5 accepts 5, so the upper bound counts as inside.
		assertTrue(r.satisfiesConstraint(new Constraint(Constraint.TYPE_RANGE, new int[] { 1, 5 }), 5));
		// A boxed Integer[] range is read as well; 6 to 9 does not contain 5.
		assertFalse(r.satisfiesConstraint(new Constraint(Constraint.TYPE_RANGE, new Integer[] { 6, 9 }), 5));
		// A TYPE_CUSTOM constraint is expected not to match, even with an equal value.
		assertFalse(r.satisfiesConstraint(new Constraint(Constraint.TYPE_CUSTOM, 5), 5));
		assertTrue(new LongCellRenderer().satisfiesConstraint(new Constraint(Constraint.TYPE_LIST_OF_VALUES, new long[] { 7L }), 7L));
		assertTrue(new ShortCellRenderer().satisfiesConstraint(new Constraint(Constraint.TYPE_FIXED_VALUE, (short) 3), (short) 3));
		assertTrue(new FloatCellRenderer().satisfiesConstraint(new Constraint(Constraint.TYPE_RANGE, new float[] { 1f, 2f }), 1.5f));
	}

	@Test
	void stringsMatchSubstringsTokensAndWholeExpressions() {
		StringCellRenderer r = new StringCellRenderer();
		// Match mode 1 is a case-sensitive substring test until setIgnoreCase(true) is called.
		r.setMatchMode(1);
		r.setPattern("Ab");
		assertTrue(r.accepts("xAby"));
		assertFalse(r.accepts("xaby"));
		r.setIgnoreCase(true);
		assertTrue(r.accepts("xaby"));
		r.setMultiValue(true);
		// In multi-value mode the pattern is split at the space and any token may match: zz fails
		// but by is found in xaby.
		r.setPattern("zz by");
		assertTrue(r.accepts("xaby"));
		// Mode 2 matches the whole value against a regular expression, so 123a fails; the invalid
		// pattern ( is expected to make accepts return false.
		r.setMatchMode(2);
		r.setPattern("\\d+");
		assertTrue(r.accepts("123"));
		assertFalse(r.accepts("123a"));
		r.setPattern("(");
		assertFalse(r.accepts("("));
		assertTrue(r.satisfiesConstraint(new Constraint(Constraint.TYPE_LIST_OF_VALUES, new String[] { "a", "b" }), "b"));
	}

	@Test
	void stringArraysAndRowHeadersRenderAsText() {
		StringArrayCellRenderer r = new StringArrayCellRenderer(2);
		// With a limit of 2, the first two items are joined with a comma and a space, and ...
		// marks the rest; the no-argument renderer shows every item.
		assertEquals("a, b, ...", render(r, new String[] { "a", "b", "c" }));
		assertEquals("a, b", render(new StringArrayCellRenderer(), new String[] { "a", "b" }));
		assertTrue(r.satisfiesConstraint(new Constraint(Constraint.TYPE_FIXED_VALUE, new String[] { "a" }), new String[] { "a" }));
		assertEquals("42", render(new IntegerHeaderRenderer(), 42));
	}

}
