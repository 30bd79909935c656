/*
 * Checks the popup actions of OptionsPanel on ConstraintUnit stubs, and the saving of view state
 * in PreferencesView. The first test adds two units with constraints to a container view and shows
 * its panel. It then resets one unit, resets all, refreshes all, collapses and expands all, and
 * clicks one unit's frame, checking the constraints, the apply button and the units' preferred
 * heights. The second test saves the visible tab, the search mode and the filter logic, changes
 * all three, loads them back and expects the saved values. Both tests run all their Swing work
 * inside one invokeAndWait.
 */
package com.lf.commons.gui.options;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.params.Parameters;
import com.lf.commons.search.view.SearchOptionsPanel;
import com.lf.commons.search.view.SearchView;
import com.lf.commons.table.Constraint;

import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class OptionsPanelTest {

	@Test
	void unitsAreResetRefreshedExpandedAndCollapsed() throws Exception {
		OptionsContainerView[] view = new OptionsContainerView[1];
		ConstraintUnit[] units = new ConstraintUnit[2];
		SwingUtilities.invokeAndWait(() -> {
			view[0] = new OptionsContainerView("Filter");
			for(int i = 0 ; i < 2 ; i++) {
				units[i] = new ConstraintUnit();
				units[i].constraint = new Constraint(Constraint.TYPE_FIXED_VALUE, "x");
				view[0].addUnit("unit" + i, units[i]);
			}
			OptionsPanel panel = view[0].getOptionsPanel();
			JFrame frame = new JFrame();
			frame.add(panel);
			frame.pack();
			frame.setVisible(true);
			// Apply is enabled while some unit holds a constraint, so it is not at its default.
			assertTrue(panel.getApplyButton().isEnabled());

			// A MOUSE_PRESSED that is a popup trigger on unit 0's frame; the test expects
			// resetUnitItem to clear that unit only.
			units[0].getFrame().dispatchEvent(new MouseEvent(units[0].getFrame(), MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true));
			panel.resetUnitItem.doClick();
			assertNull(units[0].constraint);
			assertNotNull(units[1].constraint);
			panel.resetAllItem.doClick();
			assertNull(units[1].constraint);
			// Once both constraints are null, every unit is default and Apply is disabled.
			assertFalse(panel.getApplyButton().isEnabled());

			panel.refreshAllItem.doClick();
			assertTrue(units[1].refreshed > 0);

			// The expanded height is kept to compare against after collapsing and expanding.
			int shown = units[0].getPreferredSize().height;
			// Expand all is disabled while every unit is expanded.
			assertFalse(panel.expandAllItem.isEnabled());
			panel.collapseAllItem.doClick();
			assertTrue(units[0].isCollapsed());
			assertTrue(units[0].getPreferredSize().height < shown);
			assertTrue(panel.expandAllItem.isEnabled());
			assertFalse(panel.collapseAllItem.isEnabled());
			panel.expandAllItem.doClick();
			assertFalse(units[0].isCollapsed());
			assertEquals(shown, units[0].getPreferredSize().height);
			// A left click on unit 0's frame collapses that unit alone, so with one unit collapsed
			// and one expanded both menu items are enabled.
			units[0].getFrame().dispatchEvent(new MouseEvent(units[0].getFrame(), MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
			assertTrue(units[0].getPreferredSize().height < shown);
			assertTrue(panel.expandAllItem.isEnabled());
			assertTrue(panel.collapseAllItem.isEnabled());
			frame.dispose();
		});
	}

	@Test
	void preferencesKeepTheStateOfTheirViews() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			PreferencesView preferences = new PreferencesView();
			SearchView search = new SearchView("Search");
			OptionsContainerView filter = new OptionsContainerView("Filter");
			preferences.addTab(search);
			preferences.addTab(filter);
			preferences.setVisibleId("Filter");
			search.getOptionsPanel().setMode(SearchOptionsPanel.MODE_REGEX);
			filter.getOptionsPanel().setLogic(OptionsPanel.LOGIC_XOR);
			Parameters state = new Parameters();
			// The preferences and the filter panel write to the same Parameters under different
			// prefixes.
			preferences.saveState("preferences", state);
			filter.getOptionsPanel().saveState("filter", state);

			// All three values are changed before loading, so each assertion shows the loaded
			// value and not a leftover one.
			preferences.setVisibleId("Search");
			search.getOptionsPanel().setMode(SearchOptionsPanel.MODE_SIMPLE);
			filter.getOptionsPanel().setLogic(OptionsPanel.LOGIC_AND);
			preferences.loadState("preferences", state);
			filter.getOptionsPanel().loadState("filter", state);
			assertEquals("Filter", preferences.getVisibleId());
			assertEquals(SearchOptionsPanel.MODE_REGEX, search.getOptionsPanel().getMode());
			assertEquals(OptionsPanel.LOGIC_XOR, filter.getOptionsPanel().getLogic());
		});
	}

}
