package com.lf.commons.gui.views;

import com.lf.commons.gui.ViewContext;
import com.lf.commons.gui.ViewRegistry;
import com.lf.commons.gui.view.ViewContainer;
import com.lf.commons.gui.view.ViewDescriptor;
import com.lf.commons.model.ApplicationModel;
import com.lf.commons.model.Persistable;
import com.lf.commons.params.Parameters;

import java.awt.Dimension;
import java.awt.Window;
import java.net.URL;
import java.util.Map;

import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * A view of a window that shows other views as tabs, one of them visible; it can be shown as a
 * tab of the window or as a popup over it, and keeps the state of the views it holds.
 */
public abstract class BaseView extends ViewContainer implements Persistable {

	/** The title of the view. */
	protected static String title = null;
	/** The tool tip of the view. */
	protected static String tooltip = null;
	/** The address of the view's icon. */
	protected static URL icon = null;

	/** The width the view is meant to have. */
	protected int width = 0;
	/** The height the view is meant to have. */
	protected int height = 0;
	/** The kind of view. */
	protected int type = 0;
	/** Whether a window holds at most one view of this class. */
	protected boolean singleton = false;
	/** The identifier of the view. */
	protected String id = null;
	/** The help id of the view. */
	protected String helpId = null;
	/** How the view is closed: 1 only hides it, so it keeps its state; 0 removes it. */
	protected int closeMode = 0;

	@Override
	public String getTitle() {
		// title is a static field, so every BaseView, of any subclass, returns the same title. The
		// container's descriptor.title is not used here.
		return title;
	}

	/**
	 * Sets how the view is closed.
	 *
	 * @param mode 1 to only hide it, 0 to remove it.
	 */
	public void setCloseMode(int mode) {
		closeMode = mode;
	}

	/**
	 * Shows the held view of a key.
	 *
	 * @param key The key; an unknown key changes nothing.
	 */
	public synchronized void setVisibleId(String key) {
		ViewDescriptor d = tabs.get(key);
		if(d != null) tabbedPane.setSelectedComponent(d.getComponent());
	}

	/**
	 * Gets the key of the visible held view.
	 *
	 * @return The key, or null if none is held.
	 */
	public synchronized String getVisibleId() {
		for(Map.Entry<String, ViewDescriptor> e : tabs.entrySet())
			if(e.getValue().getComponent() == tabbedPane.getSelectedComponent()) return e.getKey();
		return null;
	}

	/**
	 * Tells if the view is on the screen, as a tab or a popup.
	 *
	 * @return True if showing.
	 */
	public boolean isShowing() {
		// Swing reports true only while the component and all its ancestors are visible and in a
		// displayed window.
		return getComponent().isShowing();
	}

	/**
	 * Gets the registry of the window that shows this view as a tab.
	 *
	 * @return The registry, or null if no window registered the view.
	 */
	public ViewContext getViewTab() {
		// This is the same lookup as ViewContainer.getViewContext; the tab and popup getters below
		// share it.
		return ViewRegistry.findContext(getComponent());
	}

	/**
	 * Gets the registry of the window that shows this view as a tab, as {@link #getViewTab()}
	 * does.
	 *
	 * @return The registry or null.
	 */
	public ViewContext getViewContext() {
		return getViewTab();
	}

	/**
	 * Gets the registry of the window that shows this view as a popup, as {@link #getViewTab()}
	 * does.
	 *
	 * @return The registry or null.
	 */
	public ViewContext getPopupHost() {
		return getViewTab();
	}

	/**
	 * Makes the popup that shows this view at least as large as a size.
	 *
	 * @param size The size.
	 */
	public void setPopupSize(Dimension size) {
		Window w = SwingUtilities.getWindowAncestor(getComponent());
		// Only a popup, which is a JWindow, is resized. When the view shows as a tab in another
		// window, the call does nothing.
		if(!(w instanceof JWindow)) return;
		// The popup only ever grows: a 300x200 popup asked for 250x400 becomes 300x400.
		w.setSize(Math.max(w.getWidth(), size.width), Math.max(w.getHeight(), size.height));
		// Lays the content out again for the new size.
		w.validate();
	}

	/**
	 * Loads the state of the held views that keep one, each under the key {@code prefix:key}.
	 */
	@Override
	public synchronized void loadState(String prefix, Parameters state) {
		// Each view's key is prefix, a colon and its tab key: prefix "main" and tab "log" give
		// "main:log". loadState and saveState must build keys the same way.
		for(Map.Entry<String, ViewDescriptor> e : tabs.entrySet())
			if(e.getValue() instanceof Persistable) ((Persistable) e.getValue()).loadState(prefix + ':' + e.getKey(), state);
	}

	/**
	 * Saves the state of the held views that keep one, each under the key {@code prefix:key}.
	 */
	@Override
	public synchronized void saveState(String prefix, Parameters state) {
		for(Map.Entry<String, ViewDescriptor> e : tabs.entrySet())
			if(e.getValue() instanceof Persistable) ((Persistable) e.getValue()).saveState(prefix + ':' + e.getKey(), state);
	}

	/**
	 * The empty bodies switch off ViewContainer's routing to bindSession and unbindSession for
	 * every BaseView.
	 */
	@Override
	public void loadSettings(ApplicationModel model, String prefix) {
	}

	@Override
	public void saveSettings(ApplicationModel model, String prefix) {
	}

}
