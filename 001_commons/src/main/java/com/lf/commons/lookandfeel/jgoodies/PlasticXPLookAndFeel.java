package com.lf.commons.lookandfeel.jgoodies;

/**
 * The JGoodies Plastic XP look and feel with the Plastic themes.
 */
public class PlasticXPLookAndFeel extends JGoodiesLookAndFeel {

	/**
	 * Creates the look and feel and registers its themes.
	 */
	public PlasticXPLookAndFeel() {
		// Set before the themes are registered, as they depend on it.
		className = "com.jgoodies.looks.plastic.PlasticXPLookAndFeel";
		registerThemes();
	}

}
