package com.lf.commons.gui.options;

import com.lf.commons.gui.view.ViewContainer;
import com.lf.commons.gui.views.BaseView;
import com.lf.commons.ui.ToolbarItem;

import java.awt.Dimension;

/**
 * A view of options, such as the search options or a set of filter units; a
 * {@link PreferencesView} shows it as one of its tabs, in the window or as a popup.
 */
public abstract class OptionsView extends AbstractViewDescriptor {

	/** The help id of the view, or null for none. */
	protected String helpId = null;

	/**
	 * Creates the view; only for the designer.
	 *
	 * @throws InstantiationException outside design time.
	 */
	public OptionsView() throws InstantiationException {
		super();
	}

	/**
	 * Creates the view.
	 *
	 * @param category The name of the view, also its title.
	 */
	public OptionsView(String category) {
		// The category is passed twice, so the view's name and its title are the same text.
		super(category, category, null);
	}

	/**
	 * Gets the view's own tool bar item.
	 *
	 * @return The item, or null for none.
	 */
	public abstract ToolbarItem getToolbar();

	/**
	 * Handles an event of the view that shows this one.
	 *
	 * @param view The view.
	 * @param cmd The event.
	 */
	public abstract void handleEvent(BaseView view, String cmd);

	/**
	 * Called when the view is opened.
	 */
	public abstract void onOpen();

	/**
	 * Called when the view is closed.
	 */
	public abstract void onClose();

	/**
	 * Called when the view gets the focus.
	 */
	public abstract void onFocus();

	/**
	 * Called when the view loses the focus.
	 */
	public abstract void onBlur();

	/**
	 * Called before the view is shown again, to bring its options up to date.
	 */
	public abstract void onRefresh();

	/**
	 * Gets the view that shows this one, a {@link PreferencesView}.
	 *
	 * @return The view, or null while none holds this one.
	 */
	public ViewContainer getOptionsView() {
		return host;
	}

	/**
	 * Gets the view that shows this one as a popup, as {@link #getOptionsView()} does.
	 *
	 * @return The view or null.
	 */
	public ViewContainer getPopupView() {
		// The tab and the popup share one host, so both getters always return the same container,
		// or both return null.
		return getOptionsView();
	}

	/**
	 * Gets the size a popup needs to show this view.
	 *
	 * @return The preferred size of the view's component.
	 */
	public Dimension getPopupSize() {
		// This is computed anew on each call from the component's current preferred size, so a
		// popup sized earlier does not follow later changes to the content.
		return component.getPreferredSize();
	}

}
