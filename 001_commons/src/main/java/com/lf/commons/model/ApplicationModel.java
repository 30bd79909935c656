package com.lf.commons.model;

import com.lf.commons.core.Messages;
import com.lf.commons.i18n.LocalizationLoader;
import com.lf.commons.params.Parameters;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

/**
 * The state an application keeps between runs: its settings (properties) and the state of its
 * persistable parts (preferences), stored in one file.
 */
public class ApplicationModel {

	private final File file;
	private final Parameters preferences = new Parameters();
	private final Properties properties = new Properties();
	private final Map<String, Persistable> parts = new LinkedHashMap<>();
	/**
	 * Chosen from the system locale, not read from the file.
	 */
	private Locale locale = LocalizationLoader.chooseLocale(Locale.getDefault());

	/**
	 * Creates a model and loads its file, if present; its entries are the settings as well.
	 *
	 * @param file The file that keeps the state, or null to keep it only in memory.
	 */
	public ApplicationModel(File file) {
		this.file = file;
		// A missing file gives an empty state and no warning.
		if(file != null && file.isFile()) {
			try(InputStream in = new FileInputStream(file)) {
				preferences.load(in);
				// The settings are copied once, here; save writes the preferences only.
				properties.putAll(preferences.entries());
			} catch(IOException e) {
				// A read error is logged rather than thrown; whatever was read stays loaded.
				Messages.log(Level.WARNING, "Cannot read " + file + ": " + e);
			} /* end of try-catch */
		} /* end of if */
	}

	/**
	 * Gets the state of the persistable parts.
	 *
	 * @return The preferences.
	 */
	public Parameters getPreferences() {
		return preferences;
	}

	/**
	 * Gets the settings.
	 *
	 * @return The settings.
	 */
	public Properties getProperties() {
		return properties;
	}

	/**
	 * Gets the locale of the user interface.
	 *
	 * @return The locale.
	 */
	public Locale getLocale() {
		return locale;
	}

	/**
	 * Sets the locale of the user interface.
	 *
	 * @param locale The locale.
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Adds a part whose state is kept under a prefix, and loads its state.
	 *
	 * @param prefix The prefix of the part's keys.
	 * @param part The part.
	 */
	public synchronized void register(String prefix, Persistable part) {
		// A part under the same prefix replaces the earlier one without saving it.
		parts.put(prefix, part);
		// State first, so the part has it when it is attached.
		part.loadState(prefix, preferences);
		part.loadSettings(this, prefix);
	}

	/**
	 * Adds a tab of a view as a part whose state is kept under a key, and loads its state, as
	 * {@link #register(String, Persistable)} does.
	 *
	 * @param key The key of the tab.
	 * @param tab The tab.
	 */
	public void putTab(String key, Persistable tab) {
		register(key, tab);
	}

	/**
	 * Tells if a tab is one of the parts.
	 *
	 * @param tab The tab.
	 * @return True if its state is kept here.
	 */
	public synchronized boolean containsTab(Object tab) {
		return parts.containsValue(tab);
	}

	/**
	 * Takes a tab out of the parts once it closes; its state is kept as it is now.
	 *
	 * @param tab The tab.
	 */
	public synchronized void unregisterTab(Object tab) {
		parts.entrySet().removeIf(e -> {
			// Compared by identity, not equals.
			if(e.getValue() != tab) return false;
			// Saved before removal, so the next save still writes the closed tab's state.
			e.getValue().saveState(e.getKey(), preferences);
			e.getValue().saveSettings(this, e.getKey());
			return true;
		});
	}

	/**
	 * Saves the state of every part and writes the file.
	 *
	 * @throws IOException if the file cannot be written.
	 */
	public synchronized void save() throws IOException {
		for(Map.Entry<String, Persistable> e : parts.entrySet()) {
			e.getValue().saveState(e.getKey(), preferences);
			e.getValue().saveSettings(this, e.getKey());
		} /* end of for loop */
		// Without a file, saving only updates the preferences in memory.
		if(file == null) return;
		File dir = file.getAbsoluteFile().getParentFile();
		// If the folder cannot be made, opening the stream throws.
		if(dir != null) dir.mkdirs();
		try(OutputStream out = new FileOutputStream(file)) {
			preferences.store(out);
		} /* end of try-with-resources */
	}

}
