package com.lf.commons.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Dispatches actions from buttons, menu items and popup menu items
 * to the current action handler.
 */
public class ActionManager implements ActionListener {
	
	/**
	 * Keyed by action name, so adding a second group with the same name replaces the first without
	 * removing its listener from the first group's buttons.
	 */
	protected Hashtable actions = new Hashtable(0);
	protected ActionHandler listener = null;
	protected ActionGroup[] enabledActions = null;

	/**
	 * Clears the registered actions when this manager is finalized.
	 * 
	 * @throws Throwable if the instance cannot be finalized.
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		if(actions != null) actions.clear();
	}

	/**
	 * Add an action to the action manager.  The action is automatically
	 * disabled initially, even if the listener is still null.
	 * 
	 * @param action The new operation to register.
	 */
	public synchronized void addAction(ActionGroup action) {
		// The manager takes over enabling; the group stays disabled until a handler names it.
		actions.put(action.getName(), action);
		action.addListener(this);
		action.setEnabled(false);
	}

	/**
	 * Removes an action by its name from the action manager, if any.
	 * 
	 * @param name The name of the operation to remove.
	 * @return The action that corresponds to the given name.
	 */
	public synchronized ActionGroup removeActionByName(String name) {
		ActionGroup action = (ActionGroup) actions.remove(name);
		if(action == null) return null;
		action.removeListener(this);
		return action;
	}

	/**
	 * Removes an action from the action manager, if any. 
	 * 
	 * @param action The action to remove.
	 * @return The action that was removed, if any.
	 */
	public synchronized ActionGroup removeAction(ActionGroup action) {
		Enumeration e = actions.keys();
		while(e.hasMoreElements()) {
			String key = (String) e.nextElement();
			ActionGroup candidate = (ActionGroup) actions.get(key);
			// Removal goes by identity, not by name or isEquivalent.
			if(candidate == action) return removeActionByName(key);
		} /* end of while loop */
		return null;
	}

	/**
	 * Gets a registered action by name, if any.
	 * 
	 * @param name Name of the action to find.
	 * @return The action with the given name, or null if not found.
	 */
	public ActionGroup getAction(String name) {
		return (ActionGroup) actions.get(name);
	}

	/**
	 * Sets the action handler for the current action manager.
	 * 
	 * If newListener is null, this method releases all enabled
	 * actions and disables all. 
	 * 
	 * @param newListener The new action handler for this manager.
	 */
	public synchronized void setListener(ActionHandler newListener) {
		
		// Release the previous listener (if any)
		if(listener != null)
			listener.release();
		listener = newListener;

		// Check if new handler is set
		if(listener != null) {
			Vector vec = new Vector(0);
			Enumeration e = actions.keys();
			while(e.hasMoreElements()) {
				String key = (String) e.nextElement();
				ActionGroup action = (ActionGroup) actions.get(key);
				if(isEnabled(action)) {
					vec.addElement(action);
				} else {
					// Actions the handler does not name are disabled; the enabled ones are left as
					// they are for the handler to set.
					action.setEnabled(false);
				} /* end of if */
			} /* end of while loop */
			int ic = vec.size();
			enabledActions = new ActionGroup[ic];
			for(int i = 0 ; i < ic ; i++) enabledActions[i] = (ActionGroup) vec.elementAt(i);
			vec.removeAllElements();
			// The handler receives a fresh array holding only the actions it named, in Hashtable
			// key order.
			listener.setActions(enabledActions);
		} else {
			enabledActions = null;
			Enumeration e = actions.keys();
			while(e.hasMoreElements()) {
				String key = (String) e.nextElement();
				ActionGroup action = (ActionGroup) actions.get(key);
				action.setEnabled(false);
			} /* end of while loop */
		} /* end of if-else block */
		
	}

	private boolean isEnabled(ActionGroup action) {
		String name = action.getName();
		// Called once per action, so the handler is asked for its names again for each action;
		// null means no action is enabled.
		String[] names = listener.getEnabledActionNames();
		if(names != null) {
			for(String s : names) {
				if(name.equals(s)) return true;			
			} /* end of for loop */
			
		} /* end of if */
		return false;
	}

	public void actionPerformed(ActionEvent event) {
		// Dispatch the action on the event dispatch thread
		SwingUtilities.invokeLater(new ActionDispatchTask(this, event));
	}

}
