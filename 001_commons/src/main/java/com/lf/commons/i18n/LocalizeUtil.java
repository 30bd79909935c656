package com.lf.commons.i18n;

import com.lf.commons.text.TextBundle;

import java.awt.Component;
import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Gives a component the texts of a bundle: the text of key {@code id.name} (buttons and labels)
 * and the tool tip of key {@code id.name.tooltip}, each where the bundle has it.
 */
public final class LocalizeUtil {

	private LocalizeUtil() {
	}

	/**
	 * Gives a component its texts.
	 *
	 * @param id The id, the first part of the keys.
	 * @param bundle The texts.
	 * @param component The component.
	 * @param name The name of the component in the keys.
	 */
	public static void localize(String id, TextBundle bundle, Component component, String name) {
		// A key the bundle lacks leaves the component's text unchanged.
		String text = bundle.getString(id + "." + name);
		// Only buttons and labels take a text; other components get at most a tool tip.
		if(text != null && component instanceof AbstractButton) ((AbstractButton) component).setText(text);
		if(text != null && component instanceof JLabel) ((JLabel) component).setText(text);
		String tip = bundle.getString(id + "." + name + ".tooltip");
		if(tip != null && component instanceof JComponent) ((JComponent) component).setToolTipText(tip);
	}

	/**
	 * Takes the texts of a bundle from a component: a text or tool tip that is still the bundle's
	 * is cleared.
	 *
	 * @param id The id, the first part of the keys.
	 * @param bundle The texts.
	 * @param component The component.
	 * @param name The name of the component in the keys.
	 */
	public static void unlocalize(String id, TextBundle bundle, Component component, String name) {
		String text = bundle.getString(id + "." + name);
		// Only a text still equal to the bundle's is cleared, so a text the program has set since
		// is kept.
		if(text != null && component instanceof AbstractButton && text.equals(((AbstractButton) component).getText()))
			((AbstractButton) component).setText(null);
		if(text != null && component instanceof JLabel && text.equals(((JLabel) component).getText()))
			((JLabel) component).setText(null);
		String tip = bundle.getString(id + "." + name + ".tooltip");
		if(tip != null && component instanceof JComponent && Objects.equals(tip, ((JComponent) component).getToolTipText()))
			((JComponent) component).setToolTipText(null);
	}

}
