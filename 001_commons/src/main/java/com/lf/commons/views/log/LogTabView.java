package com.lf.commons.views.log;

import com.lf.commons.core.Messages;
import com.lf.commons.gui.View;

import java.awt.Component;
import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JTabbedPane;

/**
 * The view of the log files: one tab per log, each also registered under an id, and the folder
 * where the logs are kept.
 */
public class LogTabView implements View {

	private final JTabbedPane tabs = new JTabbedPane();
	/**
	 * A Hashtable throws on a null id or a null tab.
	 */
	private final Map<String, LogTab> registered = new Hashtable<>();
	private final File logDirectory;

	/**
	 * Creates the view.
	 *
	 * @param logDirectory The folder of the logs.
	 */
	public LogTabView(File logDirectory) {
		this.logDirectory = logDirectory;
	}

	/**
	 * Adds the tab of a log.
	 *
	 * @param tab The tab.
	 */
	public void addTab(LogTab tab) {
		// The tab's title is its file's name. Selecting the tab shows it, which makes LogTab read
		// its file again.
		tabs.addTab(tab.getFile().getName(), tab);
		tabs.setSelectedComponent(tab);
	}

	/**
	 * Registers a tab under an id.
	 *
	 * @param id The id.
	 * @param tab The tab.
	 */
	public void register(String id, LogTab tab) {
		// Registering does not add the tab to the pane. An id already in use is overwritten.
		registered.put(id, tab);
	}

	/**
	 * Gets the tab registered under an id.
	 *
	 * @param id The id.
	 * @return The tab or null.
	 */
	public LogTab getTab(String id) {
		return registered.get(id);
	}

	/**
	 * Gets the folder of the logs.
	 *
	 * @return The folder.
	 */
	public File getLogDirectory() {
		return logDirectory;
	}

	@Override
	public Component getComponent() {
		return tabs;
	}

	@Override
	public String getTitle() {
		return Messages.getString(LogTabView.class, "TITLE");
	}

}
