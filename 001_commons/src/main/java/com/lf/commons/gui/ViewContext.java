package com.lf.commons.gui;

import com.lf.commons.core.DialogManager;
import com.lf.commons.core.Messages;
import com.lf.commons.model.Persistable;
import com.lf.commons.service.Service;
import com.lf.commons.task.Task;
import com.lf.commons.ui.StatusBar;
import com.lf.commons.ui.TaskDialog;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * The registry of the views of a window: it finds views by type, shows and hides them in the
 * window's view area, offers the window's status bar and services, and runs tasks in task
 * dialogs.
 */
public class ViewContext {

	/**
	 * Shared by all windows; a registry stays here until dispose, so the static lookups search it.
	 */
	private static final Vector<ViewContext> CONTEXTS = new Vector<>();

	private final Vector<View> views = new Vector<>();
	private final Vector<Service> services = new Vector<>();
	private final JTabbedPane viewArea;
	private final StatusBar statusBar;
	private final JLabel logo;
	private Runnable fileMenuUpdater = null;
	/**
	 * A view has at most one popup at a time, keyed by the view.
	 */
	private final Hashtable<View, JWindow> popups = new Hashtable<>();

	/**
	 * Creates the registry of a window and makes it known to {@link ViewRegistry}.
	 *
	 * @param viewArea The area that shows the views.
	 * @param statusBar The window's status bar.
	 * @param logo The application's icon, or null.
	 */
	public ViewContext(JTabbedPane viewArea, StatusBar statusBar, Icon logo) {
		this.viewArea = viewArea;
		this.statusBar = statusBar;
		this.logo = new JLabel(logo);
		// Added on construction, so a window must call dispose when it closes, or its registry and
		// views stay reachable.
		CONTEXTS.add(this);
	}

	/**
	 * Gets the registries of all windows.
	 *
	 * @return A copy of the list.
	 */
	static ViewContext[] getContexts() {
		// A copy, so callers may loop while windows open or close.
		return CONTEXTS.toArray(new ViewContext[0]);
	}

	/**
	 * Forgets this registry, when its window closes.
	 */
	public void dispose() {
		CONTEXTS.remove(this);
	}

	// ---------------------------------------------------------------- views

	/**
	 * Registers a view and shows it in the view area, unless it has no title; a persistable view
	 * gets its state from the application model, under its class name.
	 *
	 * @param view The view.
	 */
	public void addView(final View view) {
		if(register(view)) showView(view);
	}

	/**
	 * Registers a view as {@link #addView(View)} does, but adds its tab to the view area without
	 * selecting it, so that the view shown stays in front.
	 *
	 * @param view The view.
	 */
	public void registerView(View view) {
		// The tab is added without being selected, so the selected tab stays in front.
		if(register(view)) onEdt(() -> addTab(view));
	}

	private boolean register(View view) {
		// A view registered twice, by equals, is ignored: it is neither shown nor registered with
		// the model again.
		if(views.contains(view)) return false;
		views.add(view);
		if(view instanceof Persistable)
			Messages.getInstance().getModel().register(view.getClass().getSimpleName(), (Persistable) view);
		return true;
	}

	/**
	 * Unregisters a view and takes it out of the view area.
	 *
	 * @param view The view.
	 */
	public void removeView(View view) {
		// Hidden first; off the event thread the hide runs later, after the view is already
		// unregistered.
		hideView(view);
		views.remove(view);
	}

	/**
	 * Unregisters a view, as {@link #removeView(View)} does.
	 *
	 * @param view The view.
	 */
	public void remove(View view) {
		removeView(view);
	}

	/**
	 * Unregisters a view, as {@link #removeView(View)} does.
	 *
	 * @param view The view.
	 */
	public void closeView(View view) {
		removeView(view);
	}

	/**
	 * Unregisters a view, as {@link #removeView(View)} does.
	 *
	 * @param view The view.
	 */
	public void removeHandle(View view) {
		removeView(view);
	}

	/**
	 * Finds the registered views of a type, in the order they were registered.
	 *
	 * @param type The type, a class or interface.
	 * @return The views, as an array of that type.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T[] findViews(Class<T> type) {
		Vector<Object> found = new Vector<>();
		// Iterates a copy, so views added or removed meanwhile do not break the loop.
		for(View v : new Vector<>(views))
			if(type.isInstance(v)) found.add(v);
		// A generic array cannot be made directly; reflection gives an array of the requested
		// type, e.g. a Foo[] for Foo, so the caller's T[] holds.
		return found.toArray((T[]) Array.newInstance(type, found.size()));
	}

	/**
	 * Finds the registered views of a type, as {@link #findViews(Class)} does.
	 *
	 * @param type The type.
	 * @return The views.
	 */
	public <T extends View> T[] getViews(Class<T> type) {
		return findViews(type);
	}

	/**
	 * Finds the registered views of a type, as {@link #findViews(Class)} does.
	 *
	 * @param type The type.
	 * @return The views.
	 */
	public <T extends View> T[] findHandles(Class<T> type) {
		return findViews(type);
	}

	/**
	 * Finds the registered views of a type, as {@link #findViews(Class)} does.
	 *
	 * @param type The type.
	 * @return The views.
	 */
	public <T extends View> T[] getHandles(Class<T> type) {
		return findViews(type);
	}

	/**
	 * Finds the first registered view of a type.
	 *
	 * @param type The type.
	 * @return The view, or null if none is registered.
	 */
	public <T extends View> T getView(Class<T> type) {
		T[] found = findViews(type);
		// The first in registration order.
		return found.length > 0 ? found[0] : null;
	}

	/**
	 * Finds the first registered view of a type, as {@link #getView(Class)} does.
	 *
	 * @param type The type.
	 * @return The view or null.
	 */
	public <T extends View> T findView(Class<T> type) {
		return getView(type);
	}

	/**
	 * Shows a registered view in the view area and selects it; a view without a title is not
	 * shown there.
	 *
	 * @param view The view.
	 */
	public void showView(final View view) {
		onEdt(() -> {
			int i = addTab(view);
			if(i >= 0) viewArea.setSelectedIndex(i);
		});
	}

	/** Adds the tab of a view to the view area, unless it is there; the tab's index, or -1 if the view is not shown there. */
	private int addTab(View view) {
		Component c = view.getComponent();
		// A view without a component or title, or a window without a view area, never gets a tab.
		if(c == null || viewArea == null || view.getTitle() == null) return -1;
		// The component is added only once; its index is looked up again after adding.
		if(viewArea.indexOfComponent(c) < 0) viewArea.addTab(view.getTitle(), c);
		return viewArea.indexOfComponent(c);
	}

	/**
	 * Shows or hides a registered view.
	 *
	 * @param view The view.
	 * @param visible True to show it.
	 */
	public void showWindow(View view, boolean visible) {
		if(visible) showView(view);
		else hideView(view);
	}

	/**
	 * Takes a view out of the view area; it stays registered.
	 *
	 * @param view The view.
	 */
	public void hideView(final View view) {
		onEdt(() -> {
			Component c = view.getComponent();
			// Removed only if present, so hiding a hidden view does nothing.
			if(c != null && viewArea != null && viewArea.indexOfComponent(c) >= 0) viewArea.remove(c);
		});
	}

	/**
	 * Shows a registered view as a popup over the window, below the component that has the
	 * focus; the view leaves the view area meanwhile, and the focus stays where it is.
	 *
	 * @param view The view.
	 */
	public void showPopup(final View view) {
		onEdt(() -> {
			// A view already in a popup is not shown again.
			if(popups.containsKey(view)) return;
			JWindow w = new JWindow(getWindow());
			// The popup does not take the focus when shown, so typing continues in the focused
			// component.
			w.setAutoRequestFocus(false);
			// A Swing component has one parent, so adding it here takes it out of the view area.
			w.getContentPane().add(view.getComponent());
			w.pack();
			Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			// Placed just below the focused component, e.g. a field at screen y 100 with height 20
			// puts the popup at y 120; otherwise centred over the window.
			if(focus != null && focus.isShowing())
				w.setLocation(focus.getLocationOnScreen().x, focus.getLocationOnScreen().y + focus.getHeight());
			else w.setLocationRelativeTo(getWindow());
			popups.put(view, w);
			w.setVisible(true);
		});
	}

	/**
	 * Closes the popup that shows a view.
	 *
	 * @param view The view.
	 */
	public void hidePopup(final View view) {
		onEdt(() -> {
			// Removed first, so a second hide finds nothing and returns.
			JWindow w = popups.remove(view);
			if(w == null) return;
			// The component is detached before disposing; it is not put back into the view area.
			w.getContentPane().remove(view.getComponent());
			w.dispose();
		});
	}

	/**
	 * Lays the view area out again after a view changed its content.
	 *
	 * @param view The view.
	 */
	public void updateContainer(final View view) {
		onEdt(() -> {
			if(viewArea == null) return;
			int i = viewArea.indexOfComponent(view.getComponent());
			// The tab title follows the view's current title.
			if(i >= 0) viewArea.setTitleAt(i, view.getTitle());
			viewArea.revalidate();
			viewArea.repaint();
		});
	}

	/**
	 * Tells if a view is registered in any window.
	 *
	 * @param view The view.
	 * @return True if registered.
	 */
	public static boolean isAvailable(Object view) {
		for(ViewContext c : getContexts())
			if(c.views.contains(view)) return true;
		return false;
	}

	/**
	 * Tells if a view is registered in any window, as {@link #isAvailable(Object)} does.
	 *
	 * @param view The view.
	 * @return True if registered.
	 */
	public static boolean isRegistered(Object view) {
		return isAvailable(view);
	}

	/**
	 * Tells if a view is registered in any window, as {@link #isAvailable(Object)} does.
	 *
	 * @param view The view.
	 * @return True if registered.
	 */
	public static boolean isSupported(Object view) {
		return isAvailable(view);
	}

	/**
	 * Tells if a window can register and show a view: a view with a component.
	 *
	 * @param view The view.
	 * @return True if supported.
	 */
	public static boolean isSupportedView(Object view) {
		// Only a View with a component; it need not be registered.
		return view instanceof View && ((View) view).getComponent() != null;
	}

	/**
	 * Tells if a view is registered and shown in the view area of its window.
	 *
	 * @param view The view.
	 * @return True if shown.
	 */
	public static boolean isViewOpen(View view) {
		// Shown means registered and its component on a tab of the same window.
		for(ViewContext c : getContexts())
			if(c.views.contains(view) && c.viewArea != null && c.viewArea.indexOfComponent(view.getComponent()) >= 0)
				return true;
		return false;
	}

	/**
	 * Tells if a component belongs to this window: to one of its views or to its view area.
	 *
	 * @param c The component.
	 * @return True if it belongs here.
	 */
	boolean contains(Component c) {
		for(View v : new Vector<>(views)) {
			Component vc = v.getComponent();
			if(vc != null && (vc == c || SwingUtilities.isDescendingFrom(c, vc))) return true;
		} /* end of for loop */
		// Anything under the view area's root counts, so every component of the window belongs
		// here, not only the view area.
		return viewArea != null && SwingUtilities.isDescendingFrom(c, SwingUtilities.getRoot(viewArea));
	}

	// ---------------------------------------------------------------- window services

	/**
	 * Gets the window's status bar.
	 *
	 * @return The status bar.
	 */
	public StatusBar getStatusBar() {
		return statusBar;
	}

	/**
	 * Gets the window's status bar, where messages are shown.
	 *
	 * @return The status bar.
	 */
	public StatusBar getMessageDisplay() {
		return statusBar;
	}

	/**
	 * Gets the label that shows the application's icon.
	 *
	 * @return The label.
	 */
	public JLabel getLogo() {
		return logo;
	}

	/**
	 * Gets this registry; it manages the views.
	 *
	 * @return This registry.
	 */
	public ViewContext getViewManager() {
		return this;
	}

	/**
	 * Adds a service the window offers.
	 *
	 * @param service The service.
	 */
	public void addService(Service service) {
		services.add(service);
	}

	/**
	 * Finds the services of a type.
	 *
	 * @param type The type.
	 * @return The services, possibly none.
	 */
	public Service[] getServices(Class<?> type) {
		Vector<Service> found = new Vector<>();
		// Iterates a copy, as findViews does; services come in the order added.
		for(Service s : new Vector<>(services))
			if(type.isInstance(s)) found.add(s);
		return found.toArray(new Service[0]);
	}

	/**
	 * Sets what rebuilds the window's File menu.
	 *
	 * @param updater The updater.
	 */
	public void setFileMenuUpdater(Runnable updater) {
		fileMenuUpdater = updater;
	}

	/**
	 * Rebuilds the window's File menu, after the views changed what it offers.
	 */
	public void updateFileMenu() {
		// Nothing happens until an updater is set.
		if(fileMenuUpdater != null) onEdt(fileMenuUpdater);
	}

	/**
	 * Rebuilds the window's File menu after a view changed what it offers, as
	 * {@link #updateFileMenu()} does.
	 *
	 * @param view The view.
	 */
	public void updateFileMenu(View view) {
		// The view is not used; the whole menu is rebuilt.
		updateFileMenu();
	}

	// ---------------------------------------------------------------- tasks and dialogs

	/**
	 * Starts a task and shows its dialog, recorded under an id while it is open.
	 *
	 * @param task The task.
	 * @param icon The dialog's icon, or null.
	 * @param dialogId The id under which the open dialog is recorded.
	 * @param owner The component the dialog is placed over, or null for the window.
	 */
	public void startTask(final Task task, final Icon icon, final String dialogId, final Object owner) {
		// The dialog is fetched on the caller's thread and shown on the event thread.
		final TaskDialog dialog = task.getDialog();
		onEdt(() -> {
			if(icon instanceof ImageIcon) dialog.setIconImage(((ImageIcon) icon).getImage());
			show(dialog, dialogId, owner);
		});
		// Started right away, without waiting for the dialog; off the event thread the dialog may
		// show only later.
		task.start();
	}

	/**
	 * Starts a task, as {@link #startTask(Task, Icon, String, Object)} does.
	 *
	 * @param task The task.
	 * @param icon The icon.
	 * @param dialogId The dialog id.
	 * @param owner The owner or null.
	 */
	public void showTaskDialog(Task task, Icon icon, String dialogId, Object owner) {
		startTask(task, icon, dialogId, owner);
	}

	/**
	 * Starts a task, as {@link #startTask(Task, Icon, String, Object)} does.
	 *
	 * @param task The task.
	 * @param icon The icon.
	 * @param dialogId The dialog id.
	 * @param owner The owner or null.
	 */
	public void openDialog(Task task, Icon icon, String dialogId, Object owner) {
		startTask(task, icon, dialogId, owner);
	}

	/**
	 * Starts a task, as {@link #startTask(Task, Icon, String, Object)} does.
	 *
	 * @param task The task.
	 * @param icon The icon.
	 * @param dialogId The dialog id.
	 * @param owner The owner or null.
	 */
	public void runTask(Task task, Icon icon, String dialogId, Object owner) {
		startTask(task, icon, dialogId, owner);
	}

	/**
	 * Shows a dialog, or starts a task and shows its dialog, recorded under an id while it is
	 * open.
	 *
	 * @param dialog A window or a {@link Task}.
	 * @param icon The window's icon, or null.
	 * @param dialogId The id.
	 * @param owner The component the window is placed over, or null for the window.
	 */
	public void show(final Object dialog, final Icon icon, final String dialogId, final Object owner) {
		// Tasks go to startTask; anything else must be a Window, or the cast fails on the event
		// thread.
		if(dialog instanceof Task) {
			startTask((Task) dialog, icon, dialogId, owner);
			return;
		} /* end of if */
		onEdt(() -> {
			if(icon instanceof ImageIcon) ((Window) dialog).setIconImage(((ImageIcon) icon).getImage());
			show((Window) dialog, dialogId, owner);
		});
	}

	/**
	 * Shows a dialog, as {@link #show(Object, Icon, String, Object)} does without an icon.
	 *
	 * @param dialog The window.
	 * @param dialogId The id.
	 */
	public void showDialog(Window dialog, String dialogId) {
		show(dialog, null, dialogId, null);
	}

	/**
	 * Shows a dialog, or starts a task and shows its dialog, as
	 * {@link #show(Object, Icon, String, Object)} does.
	 *
	 * @param dialog A window or a {@link Task}.
	 * @param icon The window's icon, or null.
	 * @param dialogId The id, or null.
	 * @param owner The component the window is placed over, or null.
	 */
	public void showDialog(Object dialog, Icon icon, String dialogId, Object owner) {
		show(dialog, icon, dialogId, owner);
	}

	private void show(final Window w, final String dialogId, Object owner) {
		// A showing owner places the window over it; otherwise the dialog manager places it.
		if(owner instanceof Component && ((Component) owner).isShowing()) w.setLocationRelativeTo((Component) owner);
		else Messages.getDialogManager().place(w);
		if(dialogId != null) {
			// Recorded before showing, so the id is known while the window is visible; the record
			// ends only when the window is closed by dispose, not when it is merely hidden.
			Messages.beginDialog(dialogId, w);
			w.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosed(WindowEvent e) {
					Messages.endDialog(dialogId);
					w.removeWindowListener(this);
				}
			});
		} /* end of if */
		// Shown last, after placement and the listener, since a modal dialog blocks here until
		// closed.
		w.setVisible(true);
	}

	private static void onEdt(Runnable r) {
		// On the event thread the work runs at once, before the call returns; from other threads
		// it is queued.
		if(SwingUtilities.isEventDispatchThread()) r.run();
		else SwingUtilities.invokeLater(r);
	}

	/**
	 * Gets the application's frame, over which dialogs are placed.
	 *
	 * @return The frame or null.
	 */
	public Window getWindow() {
		// Without a view area, the frame the dialog manager finds.
		return viewArea != null ? SwingUtilities.getWindowAncestor(viewArea) : DialogManager.findFrame();
	}

}
