package com.lf.commons.ui;

import com.lf.commons.util.ArrayUtils;

import java.awt.event.ActionListener;
import java.beans.Beans;

import javax.swing.AbstractButton;

/**
 * Represents a single type of action that can be performed through one or
 * more buttons.  A single ActionGroup notifies its listeners from any of its
 * buttons (for example a toolbar icon, a menu item and a popup menu item).
 */
public class ActionGroup {

	/** Constant String value for save actions. */
	public static final String SAVE		= "Save";
	/** Constant String value for save as actions. */
	public static final String SAVE_AS	= "Save As";
	/** Constant String value for save as network file actions. */
	public static final String SAVE_AS_NETWORK_FILE	= "Save As Network File";
	/** Constant String value for printing actions. */
	public static final String PRINT	= "Print";
	/** Constant String value for refresh actions. */
	public static final String REFRESH	= "Refresh";
	/** Constant String value for search actions. */
	public static final String FIND		= "Find";
	/** Constant String value for help actions. */
	public static final String HELP		= "Help";
	/** Constant String value for close tab actions. */
	public static final String CLOSE_TAB = "Close Tab";
	/** Constant String value for delete actions. */
	public static final String DELETE		= "Delete";
	/** Constant String value for rename actions. */
	public static final String RENAME		= "Rename";	
	/** Constant String value for cut actions. */
	public static final String CUT			= "Cut";
	/** Constant String value for copy actions. */
	public static final String COPY			= "Copy";
	/** Constant String value for paste actions. */
	public static final String PASTE		= "Paste";
	/** Constant String value for hide window actions. */
	public static final String HIDE_WINDOW	= "Hide Window";
	/** Constant String value for connect actions. */
	public static final String CONNECT		= "Connect";
	/** Constant String value for disconnect actions. */
	public static final String DISCONNECT	= "Disconnect";
	/** Constant String value for reconnect actions. */
	public static final String RECONNECT	= "Reconnect";
	/** Constant String value for import data actions. */
	public static final String IMPORT_DATA	= "Import Data";
	/** Constant String value for export data actions. */
	public static final String EXPORT_DATA	= "Export Data";

	/**
	 * Never null after the public constructor; toString and find rely on it.
	 */
	private String name;
	/**
	 * The caller's array is kept as given, not copied, so later changes to it change this group.
	 */
	private AbstractButton[] buttons;

	/**
	 * Creates a new ActionGroup object.  For serialization and visual design
	 * tool purposes only.  Do not use this constructor for initialization!
	 * 
	 * @throws InstantiationException when not in design time.
	 */
	public ActionGroup() throws InstantiationException {
		super();
		// Outside a design tool this constructor always fails, so a group built by it never has a
		// null name or null buttons at run time.
		if(!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");			
		} /* end of if */
	}

	/**
	 * Creates a new ActionGroup object, from a name and array of buttons.
	 *
	 * @param newName The name that identifies this action.
	 * @param newButtons An array of non-null buttons that execute this action.
	 */
	public ActionGroup(String newName, AbstractButton[] newButtons) {
		super();
		// The name is checked before the buttons, so a null name is reported even when the buttons
		// are also null.
		if(newName == null) throw new NullPointerException();
		name = newName;
		if(newButtons == null) throw new NullPointerException();
		// An empty array passes this check; the group then has no buttons and setEnabled and the
		// listener methods do nothing.
		for(AbstractButton c : newButtons)
			if(c == null) throw new IllegalArgumentException("Component array is invalid");
		buttons = newButtons;
	}

	/**
	 * Returns the String representation of this action.
	 * 
	 * @return The action name.
	 */
	public String toString() {
		return getName() == null ? "" : getName();
	}

	/**
	 * Indicates if this action is equal to another ActionGroup
	 * object.
	 * 
	 * @param an The other object to test.
	 * @return True if the stated action comprises the same name and
	 * the same list of buttons, and false if otherwise.
	 */
	public boolean isEquivalent(ActionGroup an) {
		// Throws NullPointerException when the argument is null.
		if(!ArrayUtils.isEqual(getName(), an.getName())) return false;
		return ArrayUtils.arrayEquals(getButtons(), an.getButtons());
	}

	/** Gets the action name. */
	public String getName() {
		return name;
	}

	/** Get the buttons that trigger the action. */
	public AbstractButton[] getButtons() {
		return buttons;
	}

	/**
	 * Sets the enabled flag of each button in this action group.
	 * 
	 * @param state The new enabled value.
	 */
	public void setEnabled(boolean state) {
		// Each button is changed in array order; the group keeps no enabled flag of its own.
		for(AbstractButton b : buttons)
			b.setEnabled(state);
	}

	/**
	 * Registers a listener with all buttons of this group.
	 * 
	 * @param al The listener to add.
	 */
	public void addListener(ActionListener al) {
		// Adding the same listener twice registers it twice on each button, so it is then notified
		// twice per click.
		for(AbstractButton b : buttons)
			b.addActionListener(al);
	}

	/**
	 * Removes a listener from all buttons of this group.
	 * 
	 * @param al The listener to remove.
	 */
	public void removeListener(ActionListener al) {
		for(AbstractButton b : buttons)
			b.removeActionListener(al);
	}

	/**
	 * Finds the first action group with a given name.
	 * 
	 * @param list The list of actions to search.
	 * @param name The action group name to find (case-sensitive).
	 * @return The action group with the given name, if any.
	 */
	public static ActionGroup find(ActionGroup[] list, String name) {
		for(ActionGroup ag : list) {
			// Every element must be non-null, and a null name matches nothing rather than failing.
			if(ag.getName().equals(name)) return ag;
		} /* end of for loop */
		return null;
	}

	/**
	 * Gets the buttons for the first action group with a given name.
	 * @param list An array of action groups.
	 * @param name The action group name to find (case-sensitive).
	 * @return The array of buttons belonging to the action group with the given
	 * name.
	 */
	public static AbstractButton[] findButtons(ActionGroup[] list, String name) {
		for(ActionGroup ag : list) {
			// Returns the live button array of the group, not a copy.
			if(ag.getName().equals(name)) return ag.getButtons();
		} /* end of for loop */
		return null;
	}

	/**
	 * A model for the union of a number of action groups <b>by their name</b>.
	 *  
	 * @param arrays The arrays of action names to merge.
	 * @return The union model.
	 */
	public static String[] union(String[]... arrays) {
		// A null outer array gives null, but a null inner array throws NullPointerException.
		if(arrays == null) return null;
		// The result keeps first-seen order with duplicates dropped, for example {"Save","Print"}
		// and {"Print","Find"} give {"Save","Print","Find"}.
		String[] ret = new String[0];
		for(String[] array : arrays) {
			for(String str : array) {
				if(!ArrayUtils.contains(str, ret)) {
					// Each append builds a new array, so merging n names costs about n squared
					// steps.
					ret = (String[]) ArrayUtils.append(ret, str);
				} /* end of if */
			} /* end of for loop */
		} /* end of for loop */
		return ret;
		}


	/**
	 * Creates an action representing a save operation.
	 * @param newButtons An array of buttons that execute this action.
	 * @return The save action.
	 */
	public static ActionGroup createSave(AbstractButton[] newButtons) {
		// This factory and the ones below only fix the name, so they fail on null or null-holding
		// arrays just as the constructor does.
		return new ActionGroup(ActionGroup.SAVE, newButtons);
	}

	/**
	 * Creates an action representing a save as... operation.
	 * @param newButtons An array of buttons that execute this action.
	 * @return The save as... action.
	 */
	public static ActionGroup createSaveAs(AbstractButton[] newButtons) {
		return new ActionGroup(ActionGroup.SAVE_AS, newButtons);
	}

	/**
	 * Creates an action representing a save as network file operation.
	 * @param newButtons An array of buttons that execute this action.
	 * @return The save as network file action.
	 */
	public static ActionGroup createSaveAsNetworkFile(AbstractButton[] newButtons) {
		return new ActionGroup(ActionGroup.SAVE_AS_NETWORK_FILE, newButtons);
	}

	/**
	 * Creates an action representing a printing operation.
	 * @param newButtons An array of buttons that execute this action.
	 * @return The print action.
	 */
	public static ActionGroup createPrint(AbstractButton[] newButtons) {
		return new ActionGroup(ActionGroup.PRINT, newButtons);
	}

	/**
	 * Creates an action representing a refresh operation.
	 * @param newButtons An array of buttons that execute this action.
	 * @return The refresh action.
	 */
	public static ActionGroup createRefresh(AbstractButton[] newButtons) {
		return new ActionGroup(ActionGroup.REFRESH, newButtons);
	}

	/**
	 * Creates an action representing a search operation.
	 * @param newButtons An array of buttons that execute this action.
	 * @return The find action.
	 */
	public static ActionGroup createFind(AbstractButton[] newButtons) {
		return new ActionGroup(ActionGroup.FIND, newButtons);
	}

	/**
	 * Creates an action representing a get help operation.
	 * @param newButtons An array of buttons that execute this action.
	 * @return The get help action.
	 */
	public static ActionGroup createHelp(AbstractButton[] newButtons) {
		return new ActionGroup(ActionGroup.HELP, newButtons);
	}

	/**
	 * Creates an action representing a close tab operation.
	 * @param newButtons An array of buttons that execute this action. 
	 * @return The close tab action.
	 */
	public static ActionGroup createCloseTab(AbstractButton[] newButtons) {
		return new ActionGroup(ActionGroup.CLOSE_TAB, newButtons);
	}

	/**
	 * Creates an action representing a delete operation.
	 * @param newButtons An array of buttons that execute this action. 
	 * @return The action representing a delete operation.
	 */
	public static ActionGroup createDelete(AbstractButton[] newButtons) {
		return new ActionGroup(ActionGroup.DELETE, newButtons);
	}

	/**
	 * Creates an action representing a rename operation.
	 * @param newButtons An array of buttons that execute this action. 
	 * @return The action representing a rename operation.
	 */
	public static ActionGroup createRename(AbstractButton[] newButtons) {
		return new ActionGroup(ActionGroup.RENAME, newButtons);
	}

	/**
	 * Creates an action representing a cut operation.
	 * @param newButtons An array of buttons that execute this action. 
	 * @return The action representing a cut operation.
	 */
	public static ActionGroup createCut(AbstractButton[] newButtons) {
		return new ActionGroup(ActionGroup.CUT, newButtons);
	}

	/**
	 * Creates an action representing a copy operation.
	 * @param newButtons An array of buttons that execute this action. 
	 * @return The action representing a copy operation.
	 */
	public static ActionGroup createCopy(AbstractButton[] newButtons) {
		return new ActionGroup(ActionGroup.COPY, newButtons);
	}

	/**
	 * Creates an action representing a paste operation.
	 * @param newButtons An array of buttons that execute this action. 
	 * @return The action representing a paste operation.
	 */
	public static ActionGroup createPaste(AbstractButton[] newButtons) {
		return new ActionGroup(ActionGroup.PASTE, newButtons);
	}

	/**
	 * Creates an action representing a hide operation.
	 * @param newButtons An array of buttons that execute this action. 
	 * @return The action representing a hide operation.
	 */
	public static ActionGroup createHideWindow(AbstractButton[] newButtons) {
		return new ActionGroup(ActionGroup.HIDE_WINDOW, newButtons);
	}

	/**
	 * Creates an action representing a connect operation.
	 * @param newButtons An array of buttons that execute this action. 
	 * @return The action representing a connect operation.
	 */
	public static ActionGroup createConnect(AbstractButton[] newButtons) {
		return new ActionGroup(ActionGroup.CONNECT, newButtons);
	}

	/**
	 * Creates an action representing a disconnect operation.
	 * @param newButtons An array of buttons that execute this action. 
	 * @return The action representing a disconnect operation.
	 */
	public static ActionGroup createDisconnect(AbstractButton[] newButtons) {
		return new ActionGroup(ActionGroup.DISCONNECT, newButtons);
	}

	/**
	 * Creates an action representing a reconnect operation.
	 * @param newButtons An array of buttons that execute this action. 
	 * @return The action representing a reconnect operation.
	 */
	public static ActionGroup createReconnect(AbstractButton[] newButtons) {
		return new ActionGroup(ActionGroup.RECONNECT, newButtons);
	}

	/**
	 * Creates an action representing an import data operation.
	 * @param newButtons An array of buttons that execute this action. 
	 * @return The action representing an import data operation.
	 */
	public static ActionGroup createImportData(AbstractButton[] newButtons) {
		return new ActionGroup(ActionGroup.IMPORT_DATA, newButtons);
	}

	/**
	 * Creates an action representing an export data operation.
	 * @param newButtons An array of buttons that execute this action. 
	 * @return The action representing an export data operation.
	 */
	public static ActionGroup createExportData(AbstractButton[] newButtons) {
		return new ActionGroup(ActionGroup.EXPORT_DATA, newButtons);
	}

}
