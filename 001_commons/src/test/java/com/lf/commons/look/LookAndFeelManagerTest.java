/*
 * Switches looks and themes through the LookAndFeelManager singleton on the event thread and
 * records what its listener is told. applySettings is expected to install the JGoodies Plastic XP
 * look. A JTattoo theme then installs the Acryl look, and an unknown theme name is refused. The
 * original look is restored and the listener removed in finally, because UIManager and the manager
 * are shared by other tests.
 */
package com.lf.commons.look;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Vector;

import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

class LookAndFeelManagerTest {

	@Test
	void switchesLooksAndThemesAndTellsTheListeners() throws Exception {
		LookAndFeel original = UIManager.getLookAndFeel();
		// A Vector, since the listener is called on the event thread while the list is read on the
		// test thread.
		List<String> calls = new Vector<>();
		LookAndFeelListener listener = new LookAndFeelListener() {
			@Override
			public void onLookChanged(String oldLook, String newLook) {
				calls.add(oldLook + ">" + newLook);
			}

			@Override
			public void refreshLook() {
				calls.add("refresh");
			}
		};
		LookAndFeelManager manager = LookAndFeelManager.getInstance();
		manager.addListener(listener);
		try {
			SwingUtilities.invokeAndWait(() -> {
				assertTrue(manager.applySettings());
				assertEquals("com.jgoodies.looks.plastic.PlasticXPLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
				assertTrue(manager.setLook("JGoodies", "Default"));
				assertTrue(manager.setLook("JTattoo", "Green"));
				assertEquals("com.jtattoo.plaf.acryl.AcrylLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
				assertFalse(manager.setLook("JTattoo", "Green-Small-Font"));
			});
			// Four calls give three entries: the first look change starts from null, a refresh
			// comes next, and the refused theme is expected to add nothing.
			assertEquals(List.of("null>JGoodies", "refresh", "JGoodies>JTattoo"), calls);
		} finally {
			manager.removeListener(listener);
			UIManager.setLookAndFeel(original);
		}
	}

}
