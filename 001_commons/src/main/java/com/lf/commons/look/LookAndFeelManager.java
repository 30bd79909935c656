package com.lf.commons.look;

import com.lf.commons.core.Messages;
import com.lf.commons.lookandfeel.LookAndFeelBase;
import com.lf.commons.lookandfeel.jgoodies.PlasticXPLookAndFeel;
import com.lf.commons.lookandfeel.jtattoo.AcrylLookAndFeel;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The looks and feels the library offers, by name, and the one installed: installing one tells
 * the listeners. The look and theme to start with are the settings COMMONS_LOOK_AND_FEEL and
 * COMMONS_LOOK_AND_FEEL_THEME.
 */
public final class LookAndFeelManager {

	private static LookAndFeelManager instance;

	/**
	 * Keeps the order of registration; a second look with the same name replaces the first.
	 */
	private final Map<String, LookAndFeelBase> looks = new LinkedHashMap<>();
	private final Vector<LookAndFeelListener> listeners = new Vector<>();
	private LookAndFeelBase current;

	private LookAndFeelManager() {
		// Looks whose class cannot be loaded are skipped, so the map may be empty.
		register(new PlasticXPLookAndFeel());
		register(new AcrylLookAndFeel());
	}

	/**
	 * Gets the single instance.
	 *
	 * @return The manager.
	 */
	public static synchronized LookAndFeelManager getInstance() {
		if(instance == null) instance = new LookAndFeelManager();
		return instance;
	}

	/**
	 * Adds a look and feel, if its class is available.
	 *
	 * @param look The look and feel.
	 */
	public void register(LookAndFeelBase look) {
		if(look.isAvailable()) looks.put(look.getName(), look);
	}

	/**
	 * Adds a listener.
	 *
	 * @param listener The listener.
	 */
	public void addListener(LookAndFeelListener listener) {
		// A listener added twice is told only once.
		if(!listeners.contains(listener)) listeners.addElement(listener);
	}

	/**
	 * Removes a listener.
	 *
	 * @param listener The listener.
	 */
	public void removeListener(LookAndFeelListener listener) {
		listeners.removeElement(listener);
	}

	/**
	 * Installs a look and feel with a theme. The listeners are told: of a new look by
	 * {@link LookAndFeelListener#onLookChanged}, of a new theme of the same look by
	 * {@link LookAndFeelListener#refreshLook()}.
	 *
	 * @param name The name of the look and feel.
	 * @param theme The theme name.
	 * @return True if installed.
	 */
	public boolean setLook(String name, String theme) {
		LookAndFeelBase look = looks.get(name);
		// On failure the installed look stays as it was and no listener is told.
		if(look == null || !look.applyTheme(theme)) return false;
		LookAndFeelBase old = current;
		current = look;
		// A copy, so a listener may add or remove listeners while being told.
		for(LookAndFeelListener l : new Vector<>(listeners)) {
			// Installing the same look again, with any theme, only refreshes.
			if(old == look) l.refreshLook();
			else l.onLookChanged(old != null ? old.getName() : null, name);
		} /* end of for loop */
		return true;
	}

	/**
	 * Installs the look and feel and theme of the settings COMMONS_LOOK_AND_FEEL and
	 * COMMONS_LOOK_AND_FEEL_THEME; without a theme, the look's own default theme, the setting
	 * COMMONS_LOOK_AND_FEEL_THEME.&lt;look&gt;.
	 *
	 * @return True if installed.
	 */
	public boolean applySettings() {
		String look = Messages.getProperty("COMMONS_LOOK_AND_FEEL");
		// The theme setting wins; the look's own default theme is used only when it is missing.
		// With no look set, nothing is installed.
		return setLook(look, (String) Messages.getProperty("COMMONS_LOOK_AND_FEEL_THEME", Messages.getProperty("COMMONS_LOOK_AND_FEEL_THEME." + look)));
	}

}
