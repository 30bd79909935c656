package com.lf.commons.gui.search;

import com.lf.commons.core.Messages;
import com.lf.commons.gui.View;
import com.lf.commons.gui.ViewContext;
import com.lf.commons.gui.event.SearchListener;
import com.lf.commons.params.Parameters;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 * The search tab of a window: the options a pattern is read with, a button that starts the
 * search, and the entries the last search found. After a search it shows itself in its window.
 */
public class SearchView implements View, SearchOptions, SearchListener {

	private final ViewContext context;
	private final JPanel panel = new JPanel(new BorderLayout());
	private final JRadioButton radioButtonSimple_I18N = new JRadioButton();
	private final JRadioButton radioButtonRegex_I18N = new JRadioButton();
	private final JButton buttonSearch_I18N = new JButton();
	private final DefaultListModel<File> found = new DefaultListModel<>();

	/**
	 * Creates the search tab of a window.
	 *
	 * @param context The window's view registry, where the tab shows itself after a search.
	 */
	public SearchView(ViewContext context) {
		this.context = context;
		Messages.applyTexts(this, SearchView.class);
		ButtonGroup group = new ButtonGroup();
		group.add(radioButtonSimple_I18N);
		group.add(radioButtonRegex_I18N);
		radioButtonSimple_I18N.setSelected(true);
		JPanel options = new JPanel(new FlowLayout(FlowLayout.LEFT));
		options.add(radioButtonSimple_I18N);
		options.add(radioButtonRegex_I18N);
		options.add(buttonSearch_I18N);
		panel.add(options, BorderLayout.NORTH);
		panel.add(new JScrollPane(new JList<>(found)), BorderLayout.CENTER);
	}

	@Override
	public Component getComponent() {
		return panel;
	}

	@Override
	public String getTitle() {
		return Messages.getString(SearchView.class, "TITLE");
	}

	/**
	 * Gets the options of the search.
	 *
	 * @return This tab.
	 */
	public SearchOptions getSearch() {
		return this;
	}

	/**
	 * Gets the settings a search task reads: {@code mode}.
	 *
	 * @return The settings.
	 */
	public Parameters getParameters() {
		Parameters p = new Parameters();
		p.set("mode", getMode());
		return p;
	}

	@Override
	public int getMode() {
		return radioButtonRegex_I18N.isSelected() ? MODE_REGEX : MODE_SIMPLE;
	}

	/**
	 * Tells that patterns are checked while they are typed.
	 *
	 * @return True.
	 */
	@Override
	public boolean isPatternRequired() {
		return true;
	}

	@Override
	public JButton getSearchButton() {
		return buttonSearch_I18N;
	}

	/**
	 * Lists the entries found and shows the tab.
	 *
	 * @param entries The entries found.
	 */
	@Override
	public void searchFinished(File[] entries) {
		found.clear();
		for(File f : entries) found.addElement(f);
		context.addView(this);
		context.showView(this);
	}

}
