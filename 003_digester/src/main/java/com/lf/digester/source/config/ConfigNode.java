package com.lf.digester.source.config;

import com.lf.commons.params.Parameters;

import java.util.Hashtable;
import java.util.Map;

/**
 * The record of a sync kept in the program's settings under {@code sync.<title>.}: the step its
 * last run reached ({@code state}: compare, review, copy, done, cancelled or failed) and its
 * direction ({@code syncUp}), both written by the sync, and what the user may keep there for it:
 * {@code option.<setting>} overrides a setting of the sync view, {@code filter.<name>} holds
 * patterns (with * and ?) of file names that the sync leaves out.
 */
public class ConfigNode {

	private final String name;
	private final Parameters values;

	/**
	 * Creates the record of a sync from the settings kept between runs.
	 *
	 * @param stored The settings kept between runs.
	 * @param title The title of the sync.
	 */
	public ConfigNode(Parameters stored, String title) {
		// For the title Backup the keys begin with "sync.Backup.".
		name = "sync." + title + ".";
		// Without a stored group a new, empty one is used.
		values = stored.get(name, Parameters.class, new Parameters());
	}

	/**
	 * Gets the name, the prefix of the record's keys in the settings.
	 *
	 * @return The name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the values, by their keys behind the name.
	 *
	 * @return The values (live).
	 */
	public Parameters getValues() {
		return values;
	}

	/**
	 * Gets the step the last run reached.
	 *
	 * @return The step, or null before the first run.
	 */
	public String getState() {
		return values.getString("state");
	}

	/**
	 * Sets the step the run has reached.
	 *
	 * @param state The step.
	 */
	public void setState(String state) {
		values.set("state", state);
	}

	/**
	 * Tells if the last run synced up, from the targets to the sources.
	 *
	 * @return True if it synced up.
	 */
	public boolean isSyncUp() {
		// This is false before the first run.
		return values.getBoolean("syncUp", false);
	}

	/**
	 * Sets the direction of the run.
	 *
	 * @param syncUp True if it syncs up.
	 */
	public void setSyncUp(boolean syncUp) {
		values.set("syncUp", syncUp);
	}

	/**
	 * Gets the settings that override those of the sync view.
	 *
	 * @return The settings, by their names.
	 */
	public Hashtable<String, String> getOptions() {
		return getGroup("option.");
	}

	/**
	 * Gets the patterns of file names that the sync leaves out.
	 *
	 * @return The patterns, by the names of the filters.
	 */
	public Hashtable<String, String> getFilters() {
		return getGroup("filter.");
	}

	private Hashtable<String, String> getGroup(String prefix) {
		Hashtable<String, String> group = new Hashtable<>();
		for(Map.Entry<String, String> e : values.entries().entrySet())
			if(e.getKey().startsWith(prefix)) group.put(e.getKey().substring(prefix.length()), e.getValue());
		return group;
	}

}
