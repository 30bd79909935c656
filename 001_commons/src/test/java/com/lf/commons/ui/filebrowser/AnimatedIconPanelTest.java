/*
 * Checks that the animated icon panel cycles through its icons on its label and stops on the one
 * chosen with showIcon.
 */
package com.lf.commons.ui.filebrowser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class AnimatedIconPanelTest {

	@Test
	void animationShowsEachIconInTurnUntilAnIconIsChosen() throws Exception {
		Icon[] icons = { new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)),
				new ImageIcon(new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB)) };
		AnimatedIconPanel panel = new AnimatedIconPanel();
		// The panel's first child is the label whose icon the animation changes.
		JLabel label = (JLabel) panel.getComponent(0);
		panel.setIcons(icons);
		panel.setDelay(10);
		panel.startAnimation();
		Set<Icon> seen = new HashSet<>();
		// Polls up to 300 times, 5 ms apart, until both icons have been seen on the label, with a
		// 10 ms delay between frames.
		for(int i = 0 ; i < 300 && seen.size() < 2 ; i++) {
			if(label.getIcon() != null) seen.add(label.getIcon());
			Thread.sleep(5);
		}
		// After an icon is chosen and 50 ms pass, which is long enough for several 10 ms frames,
		// the label must still hold icon 1, so choosing stops the cycling.
		panel.showIcon(1);
		assertEquals(2, seen.size());
		Thread.sleep(50);
		assertSame(icons[1], label.getIcon());
	}

}
