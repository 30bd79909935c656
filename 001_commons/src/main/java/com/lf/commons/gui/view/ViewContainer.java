package com.lf.commons.gui.view;

import com.lf.commons.gui.View;
import com.lf.commons.gui.ViewContext;
import com.lf.commons.gui.ViewRegistry;
import com.lf.commons.model.ApplicationModel;
import com.lf.commons.model.Persistable;
import com.lf.commons.params.Parameters;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.HierarchyEvent;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A view that holds other views, each described by a {@link ViewDescriptor}, as tabs. It is
 * told when it is docked into a window and when it shows (is activated) or hides, and keeps its
 * state as a {@link Persistable}: {@link #readSettings(String, Parameters)} and
 * {@link #saveSettings(String, Parameters)} load and save it, {@link #bindSession} and
 * {@link #unbindSession} connect it with the application model that keeps it.
 */
public abstract class ViewContainer implements View, Persistable {

	/**
	 * How a container shows in its window.
	 */
	public static class ViewInfo {
		/** The title of the container's tab. */
		public String title = null;
		/** The tool tip of the container's tab. */
		public String tooltip = null;
		/** The location of the container's icon. */
		public URL iconUrl = null;
		/** The preferred width, in percent of the window. */
		public int width = 100;
		/** The preferred height, in percent of the window. */
		public int height = 100;
		/** The position among the views of the window. */
		public int position = 0;
		/** Whether the user may close the container. */
		public boolean closable = false;
		/** The name of the container. */
		public String name = null;
		/** The component that shows the container, or null before it has one. */
		public Component content = null;
	}

	/** How the container shows in its window. */
	protected ViewInfo descriptor = new ViewInfo();
	/** True while the container does not update its tabs. */
	protected boolean suspended = true;
	/** The help id of the container, or null. */
	protected String helpId = null;
	/** The tabs of the held views. */
	protected JTabbedPane tabbedPane = new JTabbedPane();
	/** The held views by their keys. */
	public Hashtable<String, ViewDescriptor> tabs = new Hashtable<>();

	/**
	 * A Vector, so listeners can be added or removed from any thread; fireContainerChanged copies
	 * it before notifying.
	 */
	private final Vector<ChangeListener> containerListeners = new Vector<>();
	/**
	 * Numbers for generated keys. It only grows, so closing a tab never frees its number.
	 */
	private int nextKey = 1;

	/**
	 * Creates an empty container; its content is a panel with the tabs.
	 */
	protected ViewContainer() {
		// The content panel is built before any listener is attached, so getComponent is never
		// null once construction has finished.
		JPanel content = new JPanel(new BorderLayout());
		content.add(tabbedPane, BorderLayout.CENTER);
		descriptor.content = content;
		// Each selection change first activates the newly selected view, then notifies container
		// listeners. addTab and removeTab notify them as well, so one change can reach a listener
		// more than once.
		tabbedPane.addChangeListener(e -> {
			ViewDescriptor selected = getSelectedTab();
			if(selected != null) selected.onActivated();
			fireContainerChanged();
		});
		content.addHierarchyListener(e -> {
			// Reacts only when the content panel itself gains or loses a parent, not when one of
			// its ancestors moves.
			if((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0 && e.getChanged() == content) {
				// Any new parent counts as the window's view area (direction 0). The registry
				// passed along is null if no registered window holds the component.
				if(content.getParent() != null) onDocked(getViewContext(), 0);
				else onUndocked(null, 0);
			} /* end of if */
			// Also fires when an ancestor is hidden or shown; the selected view follows through
			// onActivated and onDeactivated.
			if((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
				if(content.isShowing()) onActivated(0);
				else onDeactivated(0);
			} /* end of if */
		});
	}

	/**
	 * Nothing to release; subclasses release their own resources.
	 */
	@Override
	@Deprecated
	protected void finalize() {
	}

	@Override
	public Component getComponent() {
		return descriptor.content;
	}

	@Override
	public String getTitle() {
		return descriptor.title;
	}

	/**
	 * Gets the registry of the window the container is docked in.
	 *
	 * @return The registry, or null while the container is in no window.
	 */
	public ViewContext getViewContext() {
		return ViewRegistry.findContext(getComponent());
	}

	/**
	 * Gets the registry of the window, as {@link #getViewContext()} does.
	 *
	 * @return The registry or null.
	 */
	public ViewContext getContext() {
		return getViewContext();
	}

	/**
	 * Gets the help id of the container.
	 *
	 * @return The help id, or null.
	 */
	public String getHelpId() {
		return helpId;
	}

	// ---------------------------------------------------------------- tabs

	/**
	 * Adds a view as a tab, selects it and tells it which container holds it.
	 *
	 * @param descriptor The view.
	 * @return The key under which the container holds it.
	 */
	public synchronized String addTab(ViewDescriptor descriptor) {
		// The view's name is the key while no other view holds it. A null or taken name gets a
		// generated key: two views named "log" are keyed "log" and, with nextKey at 1, "tab1".
		String name = getViewKey(descriptor);
		final String key = name != null && !tabs.containsKey(name) ? name : "tab" + nextKey++;
		// The view is put into tabs before the pane gets its component. Adding the first tab
		// selects it at once and fires the selection listener, which must find the view in tabs.
		tabs.put(key, descriptor);
		// A closable tab shows its title and icon in its header only: some looks paint the tab's own
		// beside the header.
		boolean closable = this.descriptor.closable;
		tabbedPane.addTab(closable ? "" : descriptor.getTitle(), closable ? null : descriptor.getIcon(), descriptor.getComponent(), descriptor.getDescription());
		int index = tabbedPane.indexOfComponent(descriptor.getComponent());
		if(closable) tabbedPane.setTabComponentAt(index, createTabHeader(key, descriptor));
		// When the first tab is added, the pane selects it at addTab, so that view's onActivated
		// can run before onConnect.
		descriptor.onConnect(this, key);
		// Selecting the index that is already selected fires no change event. The view is then
		// activated only through the pane's automatic selection.
		tabbedPane.setSelectedIndex(index);
		fireContainerChanged();
		return key;
	}

	private Component createTabHeader(final String key, ViewDescriptor descriptor) {
		JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		header.setOpaque(false);
		header.add(new JLabel(descriptor.getTitle(), descriptor.getIcon(), JLabel.LEFT));
		JButton close = new JButton("\u00d7");
		close.setBorderPainted(false);
		close.setContentAreaFilled(false);
		close.setMargin(new java.awt.Insets(0, 2, 0, 2));
		// The key is captured when the header is made, so the button closes whatever is held under
		// that key when it is clicked.
		close.addActionListener(e -> removeTab(key));
		header.add(close);
		return header;
	}

	/**
	 * Gets the key under which a view is held: a descriptor's name, else the class name.
	 *
	 * @param view The view.
	 * @return The key, or null for a descriptor without a name.
	 */
	public String getViewKey(View view) {
		// For views that are not descriptors the class name is the key, so two such views of one
		// class get the same key.
		return view instanceof ViewDescriptor ? ((ViewDescriptor) view).getName() : view.getClass().getName();
	}

	/**
	 * Closes a tab: the view is taken out, disconnected and told it is closed.
	 *
	 * @param key The key under which the view is held.
	 * @return The view, or null if none is held under the key.
	 */
	public synchronized ViewDescriptor removeTab(String key) {
		// The view is taken out of tabs before its component leaves the pane. The selection change
		// that follows activates the next tab, never the removed one.
		ViewDescriptor descriptor = tabs.remove(key);
		if(descriptor == null) return null;
		tabbedPane.remove(descriptor.getComponent());
		// The view is told of the disconnect before it is told it is closed.
		descriptor.onDisconnect(this, key);
		descriptor.onClosed();
		fireContainerChanged();
		return descriptor;
	}

	/**
	 * Takes a view out of the container without closing it, for instance to show it elsewhere.
	 *
	 * @param descriptor The view.
	 * @return The view, or null if the container does not hold it.
	 */
	public synchronized ViewDescriptor detachTab(ViewDescriptor descriptor) {
		String key = getKey(descriptor);
		if(key == null) return null;
		// Unlike removeTab, this only hides the view, so it keeps its state for use elsewhere.
		tabs.remove(key);
		tabbedPane.remove(descriptor.getComponent());
		descriptor.onDisconnect(this, key);
		descriptor.onHidden();
		fireContainerChanged();
		return descriptor;
	}

	/**
	 * Gets the key under which a view is held.
	 *
	 * @param descriptor The view.
	 * @return The key, or null.
	 */
	public synchronized String getKey(ViewDescriptor descriptor) {
		// Compares by identity, not equals, and walks every tab, so the cost grows with the number
		// of tabs.
		for(java.util.Map.Entry<String, ViewDescriptor> e : tabs.entrySet())
			if(e.getValue() == descriptor) return e.getKey();
		return null;
	}

	/**
	 * Gets the view of the selected tab.
	 *
	 * @return The view, or null if there is no tab.
	 */
	public synchronized ViewDescriptor getSelectedTab() {
		// Matches views by component. With no tabs the pane's selection is null and no view
		// matches.
		Component c = tabbedPane.getSelectedComponent();
		for(ViewDescriptor d : tabs.values())
			if(d.getComponent() == c) return d;
		return null;
	}

	/**
	 * Tells the container whether a view it holds is active: an active view's tab is selected, an
	 * inactive view is closed.
	 *
	 * @param view The view.
	 * @param active True if active.
	 */
	public synchronized void setViewActive(ViewDescriptor view, boolean active) {
		String key = getKey(view);
		if(key == null) return;
		// Deactivating a view closes it outright; this method has no path that only hides it.
		if(active) tabbedPane.setSelectedComponent(view.getComponent());
		else removeTab(key);
	}

	/**
	 * Closes the view whose tab is selected.
	 */
	public synchronized void closeView() {
		ViewDescriptor selected = getSelectedTab();
		if(selected != null) removeTab(getKey(selected));
	}

	/**
	 * Updates the titles, icons and tool tips of the tabs from their views.
	 */
	public synchronized void refreshTabs() {
		for(ViewDescriptor d : tabs.values()) {
			// Skips any view whose component the pane does not show.
			int i = tabbedPane.indexOfComponent(d.getComponent());
			if(i < 0) continue;
			tabbedPane.setToolTipTextAt(i, d.getDescription());
			Component header = tabbedPane.getTabComponentAt(i);
			// A closable tab keeps its title and icon in the header label, the header's first
			// child (see createTabHeader); any other tab keeps them in the pane itself.
			if(header instanceof JPanel && ((JPanel) header).getComponent(0) instanceof JLabel) {
				((JLabel) ((JPanel) header).getComponent(0)).setText(d.getTitle());
				((JLabel) ((JPanel) header).getComponent(0)).setIcon(d.getIcon());
			} else {
				tabbedPane.setTitleAt(i, d.getTitle());
				tabbedPane.setIconAt(i, d.getIcon());
			} /* end of if-else block */
		} /* end of for loop */
	}

	/**
	 * Adds a listener that is told when tabs are added, removed or selected.
	 *
	 * @param listener The listener.
	 */
	public void addContainerListener(ChangeListener listener) {
		containerListeners.add(listener);
	}

	/**
	 * Removes a listener added by {@link #addContainerListener(ChangeListener)}.
	 *
	 * @param listener The listener.
	 */
	public void removeContainerListener(ChangeListener listener) {
		containerListeners.remove(listener);
	}

	private void fireContainerChanged() {
		ChangeEvent event = new ChangeEvent(this);
		// Notifies from a copy, so a listener may add or remove listeners while being notified.
		for(ChangeListener l : new Vector<>(containerListeners))
			l.stateChanged(event);
	}

	// ---------------------------------------------------------------- window events

	/**
	 * Tells the container that it was docked into a window.
	 *
	 * @param manager The registry of the window, or null.
	 * @param direction Where it was docked; 0 for the window's view area.
	 */
	public void onDocked(ViewContext manager, int direction) {
		suspended = false;
	}

	/**
	 * Tells the container that it was taken out of its window.
	 *
	 * @param manager The registry of the window, or null.
	 * @param direction Where it was docked.
	 */
	public void onUndocked(ViewContext manager, int direction) {
		suspended = true;
	}

	/**
	 * Tells the container that it shows; the selected tab is told so as well.
	 *
	 * @param mode How it shows; 0 in the window's view area.
	 */
	public void onActivated(int mode) {
		// Only the selected view is told; the other views hear nothing.
		ViewDescriptor selected = getSelectedTab();
		if(selected != null) selected.onShown();
	}

	/**
	 * Tells the container that it no longer shows; the selected tab is told so as well.
	 *
	 * @param mode How it showed.
	 */
	public void onDeactivated(int mode) {
		ViewDescriptor selected = getSelectedTab();
		if(selected != null) selected.onHidden();
	}

	/**
	 * Tells the container that its window was minimized.
	 *
	 * @param mode How it shows.
	 */
	public void onMinimized(int mode) {
	}

	/**
	 * Tells the container that its window was maximized.
	 *
	 * @param mode How it shows.
	 */
	public void onMaximized(int mode) {
	}

	// ---------------------------------------------------------------- state

	/**
	 * Reads the state of the container; the container itself keeps none.
	 *
	 * @param prefix The prefix of its keys.
	 * @param parameters The parameters.
	 */
	public void readSettings(String prefix, Parameters parameters) {
	}

	/**
	 * Saves the state of the container; the container itself keeps none.
	 *
	 * @param prefix The prefix of its keys.
	 * @param parameters The parameters.
	 */
	public void saveSettings(String prefix, Parameters parameters) {
	}

	/**
	 * Binds the container to the application model that keeps its state.
	 *
	 * @param model The model.
	 * @param prefix The prefix of its keys.
	 */
	public void bindSession(ApplicationModel model, String prefix) {
	}

	/**
	 * Releases the container from the application model.
	 *
	 * @param model The model.
	 * @param prefix The prefix of its keys.
	 */
	public void unbindSession(ApplicationModel model, String prefix) {
	}

	@Override
	public void loadState(String prefix, Parameters state) {
		readSettings(prefix, state);
	}

	/**
	 * Routes to the saveSettings(String, Parameters) overload, not to
	 * saveSettings(ApplicationModel, String).
	 */
	@Override
	public void saveState(String prefix, Parameters state) {
		saveSettings(prefix, state);
	}

	@Override
	public void loadSettings(ApplicationModel model, String prefix) {
		// loadSettings binds the session and saveSettings unbinds it; subclasses override the
		// session hooks, not these methods.
		bindSession(model, prefix);
	}

	@Override
	public void saveSettings(ApplicationModel model, String prefix) {
		unbindSession(model, prefix);
	}

}
