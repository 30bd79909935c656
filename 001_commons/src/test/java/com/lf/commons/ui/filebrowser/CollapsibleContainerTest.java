/*
 * Checks the collapsible container: which children get a scroll pane, single-expanded mode,
 * renaming by key, keeping the entries in order, and removing them all.
 */
package com.lf.commons.ui.filebrowser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class CollapsibleContainerTest {

	@Test
	void expandsOneAtATimeWhenSingleExpandedAndKeepsItsEntries() throws Exception {
		// Every step runs on the Swing thread, as the container is a Swing component.
		SwingUtilities.invokeAndWait(() -> {
			CollapsibleContainer container = new CollapsibleContainer();
			JLabel label = new JLabel("A");
			JTable table = new JTable(2, 2);
			Collapsible a = container.addCollapsible("a", label, "A", true, false);
			Collapsible b = container.addCollapsible("b", table, "B", false, false);
			// The label is added without a scroll pane, while the table is wrapped in one.
			assertNull(SwingUtilities.getAncestorOfClass(JScrollPane.class, label));
			assertNotNull(SwingUtilities.getAncestorOfClass(JScrollPane.class, table));
			assertTrue(a.isExpanded());
			assertFalse(b.isExpanded());

			// Turning on single-expanded mode collapses a, and expanding a afterwards collapses b.
			container.setSingleExpanded(true);
			assertFalse(a.isExpanded());
			b.expand();
			a.expand();
			assertTrue(a.isExpanded());
			assertFalse(b.isExpanded());

			// Renaming changes a's key to "first" but keeps b in second place in the value order.
			container.renameCollapsible(a, "first");
			assertEquals("first", container.findKey(a));
			assertEquals(b, container.getCollapsibles().getValueOrder().get(1));
			container.removeAllCollapsibles();
			assertTrue(container.getCollapsibles().isEmpty());
		});
	}

}
