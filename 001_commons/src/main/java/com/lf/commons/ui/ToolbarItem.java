package com.lf.commons.ui;

import com.lf.commons.util.ObjectUtils;
import com.lf.commons.ui.status.StatusType;

import java.beans.Beans;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A non-actionable item with a name, an icon and a priority.
 */
public class ToolbarItem {

	private String name;
	private ImageIcon icon;
	private int priority;

	/**
	 * Creates a new ToolbarItem object.  For serialization and visual design
	 * tool purposes only.  Do not use this constructor for initialization!
	 * 
	 * @throws InstantiationException when not in design time.
	 */
	public ToolbarItem() throws InstantiationException {
		super();
		if(!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");			
		} /* end of if */
	}

	/**
	 * Creates a new ToolbarItem object, from given attributes.
	 * 
	 * @param newIcon The icon to display.
	 * @param newName The name that identifies this toolbar item.
	 * @param newPriority The priority of this item.
	 */
	public ToolbarItem(String newName, ImageIcon newIcon, int newPriority) {
		super();
		// Only the name is checked; the icon may be null.
		if(newName == null) throw new NullPointerException();
		this.name = newName;
		this.icon = newIcon;
		this.priority = newPriority;
	}

	/** Returns the String representation of this ToolbarItem object. */
	public String toString() {
		return getName() == null ? "" : getName();
	}

	/**
	 * Tests if this ToolbarItem instance is equivalent to another.
	 * 
	 * @param tbi The other instance to test.
	 * @return True if the other instance is equivalent to this one, and false if otherwise.
	 */
	public boolean isEquivalent(ToolbarItem tbi) {		
		// Compares through ObjectUtils with this object, not field by field in this class.
		return ObjectUtils.isEqual(this, tbi);
	}

	/** Gets the name of this toolbar item. */
	public String getName() {
		return name;
	}

	/** Gets the icon of this toolbar item. */
	public Icon getIcon() {
		return icon;
	}

	/** Gets the priority of this toolbar item. */
	public int getPriority() {
		return priority;
	}

	/**
	 * Creates a "save" toolbar item, as a convenience.
	 * 
	 * @param name The name that identifies the created item.
	 * @param priority The priority of the created item.
	 * @return The created toolbar item.
	 */
	public static ToolbarItem createSave(String name, int priority) {
		ImageIcon icon = IconCache.getInstance().getIcon(StatusType.SAVE_ICON.toString());
		return new ToolbarItem(name, icon, priority);
	}

	/**
	 * Creates a "save as" toolbar item, as a convenience.
	 * 
	 * @param name The name that identifies the created item.
	 * @param priority The priority of the created item.
	 * @return The created toolbar item.
	 */
	public static ToolbarItem createSaveAs(String name, int priority) {
		ImageIcon icon = IconCache.getInstance().getIcon(StatusType.SAVE_AS_ICON.toString());
		return new ToolbarItem(name, icon, priority);
	}

	/**
	 * Creates a "print" toolbar item, as a convenience.
	 * 
	 * @param name The name that identifies the created item.
	 * @param priority The priority of the created item.
	 * @return The created toolbar item.
	 */
	public static ToolbarItem createPrint(String name, int priority) {
		ImageIcon icon = IconCache.getInstance().getIcon(StatusType.PRINT_ICON.toString());
		return new ToolbarItem(name, icon, priority);
	}

	/**
	 * Creates a "refresh" toolbar item, as a convenience.
	 * 
	 * @param newName The name that identifies the created item.
	 * @param newPriority The priority of the created item.
	 * @return The created toolbar item.
	 */
	public static ToolbarItem createRefresh(String newName, int newPriority) {
		ImageIcon icon = IconCache.getInstance().getIcon(StatusType.REFRESH_ICON.toString());
		return new ToolbarItem(newName, icon, newPriority);
	}

}
