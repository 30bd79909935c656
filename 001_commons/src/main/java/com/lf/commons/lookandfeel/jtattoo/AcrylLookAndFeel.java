package com.lf.commons.lookandfeel.jtattoo;

/**
 * The JTattoo Acryl look and feel with its themes.
 */
public class AcrylLookAndFeel extends JTattooLookAndFeel {

	/**
	 * Creates the look and feel and registers its themes.
	 */
	public AcrylLookAndFeel() {
		// Set before the themes are registered, as they depend on it.
		className = "com.jtattoo.plaf.acryl.AcrylLookAndFeel";
		registerThemes();
	}

}
