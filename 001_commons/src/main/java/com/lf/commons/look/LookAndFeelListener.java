package com.lf.commons.look;

/**
 * Is told when the look and feel changes, to update what the UIManager does not update itself,
 * such as icons taken from the look's defaults.
 */
public interface LookAndFeelListener {

	/**
	 * Called after another look and feel was installed.
	 *
	 * @param oldLook The name of the previous look and feel, or null.
	 * @param newLook The name of the new look and feel.
	 */
	void onLookChanged(String oldLook, String newLook);

	/**
	 * Called after the theme of the installed look and feel changed.
	 */
	void refreshLook();

}
