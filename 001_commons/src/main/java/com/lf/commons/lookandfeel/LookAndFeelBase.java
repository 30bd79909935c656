package com.lf.commons.lookandfeel;

import com.lf.commons.util.OrderedMap;

import java.awt.Window;
import java.util.Properties;

import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;

/**
 * A look and feel of a family (such as JGoodies or JTattoo) and its themes: a subclass sets the
 * look and feel class, registers the themes it offers and applies one of them.
 */
public abstract class LookAndFeelBase {

	/** The name of the look and feel. */
	protected String name;
	/** The class name of the Swing look and feel. */
	protected String className;
	/** The themes by name, each with the properties that describe it. */
	protected OrderedMap themes = new OrderedMap();

	/**
	 * Gets the name.
	 *
	 * @return The name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Registers a theme.
	 *
	 * @param theme The theme name.
	 * @param properties The properties that describe it.
	 */
	@SuppressWarnings("unchecked")
	protected void addTheme(String theme, Properties properties) {
		themes.put(theme, properties);
	}

	/**
	 * Registers the themes this look and feel offers; a subclass calls it once its class name is
	 * set.
	 */
	protected abstract void registerThemes();

	/**
	 * Tells whether the look and feel class can be loaded.
	 *
	 * @return True if available.
	 */
	public boolean isAvailable() {
		try {
			// Throwable is caught because a missing class or one of its dependencies fails with an
			// Error, not an Exception; a null class name gives false too.
			Class.forName(className);
			return true;
		} catch(Throwable e) {
			return false;
		} /* end of try-catch */
	}

	/**
	 * Creates an instance of the look and feel class.
	 *
	 * @return The Swing look and feel.
	 * @throws ReflectiveOperationException if it cannot be created.
	 */
	public LookAndFeel createLookAndFeel() throws ReflectiveOperationException {
		// Needs a no-argument constructor; every call gives a new instance.
		return (LookAndFeel) Class.forName(className).getDeclaredConstructor().newInstance();
	}

	/**
	 * Puts the library's own defaults into the UIManager after the look and feel is installed;
	 * subclasses add theirs.
	 */
	public void customizeDefaults() {
	}

	/**
	 * Tells whether the themes are described by properties the user may change.
	 *
	 * @return True if so.
	 */
	public abstract boolean supportsThemeProperties();

	/**
	 * Installs the look and feel with a theme and updates every window.
	 *
	 * @param theme The theme name.
	 * @return True if installed.
	 */
	public abstract boolean applyTheme(String theme);

	/**
	 * Tells whether a theme is the one installed.
	 *
	 * @param theme The theme name.
	 * @return True if it is.
	 */
	public abstract boolean isCurrentTheme(String theme);

	/**
	 * Updates the components of every window to the installed look and feel.
	 */
	public static void refreshUI() {
		// Call on the event dispatch thread; windows that are hidden are updated too.
		for(Window w : Window.getWindows()) SwingUtilities.updateComponentTreeUI(w);
	}

}
