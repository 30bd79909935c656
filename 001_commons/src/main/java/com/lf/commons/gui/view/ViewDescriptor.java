package com.lf.commons.gui.view;

import com.lf.commons.gui.View;
import com.lf.commons.ui.ActionHandler;

import javax.swing.Icon;

/**
 * A view that a {@link ViewContainer} holds as one of its tabs.
 */
public interface ViewDescriptor extends View {

	/**
	 * Gets the name of the view, its key in the container.
	 *
	 * @return The name.
	 */
	String getName();

	/**
	 * Gets the icon of the view's tab.
	 *
	 * @return The icon or null.
	 */
	Icon getIcon();

	/**
	 * Tells if the view is open in its container.
	 *
	 * @return True if open.
	 */
	boolean isActive();

	/**
	 * Tells the view that a container holds it now.
	 *
	 * @param container The container.
	 * @param key The key under which it holds the view.
	 */
	void onConnect(ViewContainer container, String key);

	/**
	 * Gets the container that holds the view.
	 *
	 * @return The container, or null.
	 */
	ViewContainer getConnection();

	/**
	 * Gets the handler of the view's actions.
	 *
	 * @return The handler.
	 */
	ActionHandler getCallback();

}
