package com.lf.commons.views.search;

import com.lf.commons.gui.options.PreferencesView;
import com.lf.commons.params.Parameters;
import com.lf.commons.search.view.SearchOptionsPanel;
import com.lf.commons.search.view.SearchView;

import java.net.URL;

/**
 * The search tab of a browser: the search view with its options, held as a tab of an options
 * window, whose settings the browser's searches use.
 */
public class ViewTab {

	private final PreferencesView view;
	private final SearchView search;

	/**
	 * Creates the search tab.
	 *
	 * @param view The options window the tab is held in.
	 * @param search The search view.
	 */
	public ViewTab(PreferencesView view, SearchView search) {
		this.view = view;
		this.search = search;
	}

	/**
	 * Puts the search view into the options window, unless it is there.
	 */
	public void prepare() {
		// The view is added only when getConnection() is not this options window, so calling
		// prepare again adds no second tab.
		if(search.getConnection() != view) view.addTab(search);
	}

	/**
	 * Gets the options window.
	 *
	 * @return The options window.
	 */
	public PreferencesView getView() {
		return view;
	}

	/**
	 * Gets the icon of the search.
	 *
	 * @return The icon's address.
	 */
	public URL getIconUrl() {
		// Returns null if the image is not on the class path.
		return ViewTab.class.getResource("/com/lf/commons/resource/view_16.png");
	}

	/**
	 * Gets the search options.
	 *
	 * @return The options panel.
	 */
	public SearchOptionsPanel getSearch() {
		return search.getOptionsPanel();
	}

	/**
	 * Gets the settings of the search options.
	 *
	 * @return The settings, as {@link SearchOptionsPanel#getState()} gives them.
	 */
	public Parameters getParameters() {
		// The settings are collected at the time of this call.
		return search.collectValues();
	}

}
