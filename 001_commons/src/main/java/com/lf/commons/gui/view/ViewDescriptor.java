package com.lf.commons.gui.view;

import com.lf.commons.gui.View;
import com.lf.commons.ui.ActionGroup;
import com.lf.commons.ui.ActionHandler;
import com.lf.commons.ui.ToolbarItem;

import javax.swing.Icon;

/**
 * A view that a {@link ViewContainer} holds as one of its tabs: it tells its title, icon and
 * state, is told when the container connects, shows, hides or closes it, and handles the actions
 * of the window while it is the current tab.
 */
public interface ViewDescriptor extends View, ActionHandler {

	/**
	 * Gets the text that describes the view, shown as the tool tip of its tab.
	 *
	 * @return The text, or null.
	 */
	default String getDescription() {
		// Null leaves the tab without a tool tip.
		return null;
	}

	/**
	 * Gets the name of the view, its key in the container unless another view holds that key.
	 *
	 * @return The name, or null.
	 */
	String getName();

	/**
	 * Tells if the view is open in a container.
	 *
	 * @return True if a container holds it.
	 */
	default boolean isActive() {
		// Active depends only on getConnection, not on whether the view is the selected or visible
		// tab.
		return getConnection() != null;
	}

	/**
	 * Gets the icon of the view's tab.
	 *
	 * @return The icon, or null.
	 */
	Icon getIcon();

	/**
	 * Gets the status item of the view.
	 *
	 * @return The item, or null if the view has none.
	 */
	default ToolbarItem getStatus() {
		return null;
	}

	/**
	 * Tells if the view only shows its content.
	 *
	 * @return True if read-only.
	 */
	default boolean isReadOnly() {
		return false;
	}

	/**
	 * Tells the view that a container holds it now.
	 *
	 * @param container The container.
	 * @param key The key under which the container holds it.
	 */
	void onConnect(ViewContainer container, String key);

	/**
	 * Tells the view that a container no longer holds it.
	 *
	 * @param container The container.
	 * @param key The key under which the container held it.
	 */
	default void onDisconnect(ViewContainer container, String key) {
	}

	/**
	 * Tells the view that it is no longer on the screen; it keeps its state.
	 */
	default void onHidden() {
	}

	/**
	 * Tells the view that it is on the screen again.
	 */
	default void onShown() {
	}

	/**
	 * Tells the view that its container closed it.
	 */
	default void onClosed() {
	}

	/**
	 * Tells the view that it became the selected tab.
	 */
	default void onActivated() {
	}

	/**
	 * Gets the container that holds the view.
	 *
	 * @return The container, or null.
	 */
	ViewContainer getConnection();

	/**
	 * Brings the view's content up to date.
	 */
	default void refresh() {
	}

	/**
	 * Gets the handler of the view's actions.
	 *
	 * @return The handler.
	 */
	ActionHandler getCallback();

	/**
	 * Gets the names of the actions the view performs.
	 *
	 * @return The names, such as {@link ActionGroup#FIND}.
	 */
	default String[] getActionNames() {
		// The default is null rather than an empty array, so callers of getEnabledActionNames must
		// handle null.
		return null;
	}

	/**
	 * Receives the groups of the window's actions, to enable them as the view sees fit.
	 *
	 * @param actions The groups, or null.
	 */
	default void updateActions(ActionGroup[] actions) {
	}

	/**
	 * Forgets the groups given by {@link #updateActions(ActionGroup[])}.
	 */
	default void clearActions() {
	}

	/**
	 * Gets the names of the actions the view performs, as {@link #getActionNames()} does.
	 *
	 * @return The names.
	 */
	@Override
	default String[] getEnabledActionNames() {
		// The ActionHandler methods forward to this interface's own hooks, so implementations
		// override getActionNames, updateActions and clearActions rather than these.
		return getActionNames();
	}

	/**
	 * Receives the groups of the window's actions, as {@link #updateActions(ActionGroup[])} does.
	 *
	 * @param actions The groups.
	 */
	@Override
	default void setActions(ActionGroup[] actions) {
		updateActions(actions);
	}

	/**
	 * Forgets the groups, as {@link #clearActions()} does.
	 */
	@Override
	default void release() {
		clearActions();
	}

}
