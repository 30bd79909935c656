package com.lf.commons.i.b;

import com.lf.commons.core.Messages;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.connection.VfsConnection;
import com.lf.commons.connection.FileUtils;
import com.lf.commons.connection.VfsFileManager;

import java.awt.event.ItemListener;
import java.beans.Beans;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JComboBox;

import org.apache.commons.vfs2.FileObject;

//TODO: only accepts directories

public class FileComboBox extends JComboBox {

	/**
	 * The (base) location.
	 */
	protected VfsConnection location = null;
	
	/**
	 * All items.
	 */
	protected Vector items = new Vector(0);

	/**
	 * Constructor.
	 */
	public FileComboBox() {
		
		// init cell renderer
		if (Beans.isDesignTime()) {
			// At design time no renderer is installed and the box is left enabled, so a GUI
			// builder can show it without a location.
			return;
		}
		else {
			super.setRenderer(new DirectoryCellRenderer(this));
		}
		
		// we need a valid location first
		super.setEnabled(false);
	}
	
	/**
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
	    super.finalize();

	    // clean up
	    if (this.items != null) {
		    this.items.removeAllElements();
	    }
	}
	
	/**
	 * Set the location (optional).
	 * 
	 * @param location
	 */
	public void setLocation(VfsConnection location) {
		
		// Null user and password resolve the location with its own credentials.
		setLocation(location, null, null);
	}

	/**
	 * Set the location and (optionally) the user and password to resolve it
	 * with instead of its own.
	 * 
	 * @param location
	 * @param user
	 * @param password
	 */
	public void setLocation(VfsConnection location, String user, String password) {
		
		this.location = location;
		
		if (this.location != null) {
			VfsFileManager connectionProvider = this.location.getManager();
			try {
				// A location that cannot be resolved lists nothing, so the box stays disabled below.
				FileObject file = connectionProvider.resolveFile(this.location.buildUrl(user, password));
				
				// populate
				populateParents(file);
			}
			catch (Exception e) {
				Messages.log(Level.WARNING, "Location " + this.location.getConnectionName("") + " cannot be resolved");
				super.removeAllItems();
			}
		}
		else {
			super.removeAllItems();
		}

		// enable/disable
		super.setEnabled(location != null && super.getItemCount() > 0);
	}

	/**
	 * Get the location.
	 * 
	 * @return
	 */
	public VfsConnection getConnection() {

		return this.location;
	}

	/**
	 * Get the currently selected directory.
	 * 
	 * @return
	 */
	public FileObject getSelectedDirectory() {

		if (Beans.isDesignTime()) {
			return null;
		}
		else {
			return getDirectoryItem();
		}
	}
	
	/**
	 * Set the directory.
	 * 
	 * @param file
	 */
	public void setDirectory(FileObject file) {

		// don't select at design-time
		if (Beans.isDesignTime()) {
			return;
		}
		// folder unavailable means target could not be selected
		else if ((!FileUtils.isFolder(file, false)) || (!FileUtils.exists(file, false))) {
			Messages.log(Level.WARNING, "Directory " + FileUtils.getDecodedFriendlyUri(file, null) + " cannot be accessed");
			return;
		}
		// from here we know it's an existing directory...
		
		FileObject closestParent = null;
		int closestIndex = -1;
		Object[] parentData = null;
		DirectoryItem toSelect = null;
		
		// remove all listeners
		ItemListener[] listeners = super.getItemListeners();
		// Listeners are detached so the removals and inserts below fire no selection events; the
		// finally block restores them even on early return.
		for (ItemListener listener : listeners) {
			super.removeItemListener(listener);
		}
		
		try {

			// CLEANUP
			// --------------------------------------------------------------------------------
			
			// remove all items
			for (DirectoryItem directoryItem : (Vector<DirectoryItem>)this.items) {
				// Only items this method added earlier are removed; the base ancestor chain from
				// populateParents stays, so repeated calls don't pile up subdirectories.
				super.removeItem(directoryItem);
			}
			this.items.removeAllElements();
			
			// FIND CLOSEST PARENT
			// --------------------------------------------------------------------------------
			
			// loop all parents
			int count = super.getItemCount();
			// Each item's data is { FileObject, Integer depth }; the last ancestor that contains
			// the file wins, which is the deepest since the chain runs root first.
			for (int c = 0; c < count; c++) {

				// get object and data
				DirectoryItem directoryItem = (DirectoryItem)super.getItemAt(c);
				Object[] itemData = (Object[])directoryItem.getData();
				FileObject majorParent = (FileObject)itemData[0];
				
				// is given file?
				if (majorParent.equals(file)) {
					toSelect = directoryItem;
					
					break;
				}

				// is it a major descendant of one of the parents
				else if (FileUtils.isDescendantOf(file, majorParent)) {
					closestParent = majorParent;
					closestIndex = c;
					parentData = itemData;
				}
			}
			
			// not listed yet?
			if (toSelect == null) {

				// none found?
				if (parentData == null) {
					Messages.log(Level.WARNING, "No parent found for " + FileUtils.getDecodedFriendlyUri(file, null));
					// Returning here still runs the finally block, then leaves the selection as it
					// was because the code below is skipped.
					return;
				}

				// POPULATE WITH PATH HIERARCHY
				// --------------------------------------------------------------------------------
				
				// get all parents of the file to select
				Vector newParents = FileUtils.getAncestors(file);
				// The list is the file followed by its ancestors, nearest first, e.g. [/a/b/c,
				// /a/b, /a, /].
				newParents.insertElementAt(file, 0);

				// don't reuse ancestors but children of parentObject
				for (int c = 0; c < newParents.size(); c++) {
					FileObject parent = (FileObject)newParents.elementAt(c);
					// c-- keeps the index on the element that slid into the removed slot. With
					// closest parent /a, the example above shrinks to [/a/b/c, /a/b].
					if ((parent.equals(closestParent)) || (FileUtils.isAncestorOf(parent, closestParent))) {
						newParents.remove(c--);
					}
				}
				
				// create new directory items
				int parentCount = newParents.size();
				// Depth starts at parent depth plus the count and falls by one per item; since
				// each is inserted at the same index after the parent, the last inserted
				// (shallowest) ends up first. For parent depth 1 and two items, /a/b/c gets 3 and
				// /a/b gets 2.
				int depth = ((Integer)parentData[1]).intValue() + parentCount;
				for (int c = 0; c < parentCount; c++) {
					
					// get parent
					FileObject parent = (FileObject)newParents.elementAt(c);
					Object[] data = new Object[] { parent, depth };
					
					// create item
					DirectoryItem directoryItem = new DirectoryItem(data, parent.getName().getBaseName());
					
					// add it
					if (closestIndex + 1 < super.getItemCount()) {
						super.insertItemAt(directoryItem, closestIndex + 1);
					}
					else {
						super.addItem(directoryItem);
					}
					this.items.addElement(directoryItem);
					
					// selectable?
					if (parent.equals(file)) {
						toSelect = directoryItem;
					}
					
					depth--;
				}
				
				// cleanup
				newParents.removeAllElements();
			}
		}
		catch (Exception e) {
			
			Messages.log(Level.WARNING, "Directory " + FileUtils.getDecodedFriendlyUri(file, null) + " cannot be listed");
		}
		finally {
			
			// add all listeners again
			for (ItemListener listener : listeners) {
				super.addItemListener(listener);
			}
		}
		
		// finally, select the directory
		super.setSelectedIndex(-1);
		if (toSelect != null) {
			super.setSelectedItem(toSelect);
		}
	}
	
	/**
	 * Clear all items.
	 */
	public void clearItems() {


		// remove all listeners
		ItemListener[] listeners = super.getItemListeners();
		for (ItemListener listener : listeners) {
			super.removeItemListener(listener);
		}
		
		// remove all items
		for (DirectoryItem directoryItem : (Vector<DirectoryItem>)this.items) {
			super.removeItem(directoryItem);
		}
		this.items.removeAllElements();
		// Also removes the items populateParents added, which are not tracked in items.
		super.removeAllItems();

		// add all listeners again
		for (ItemListener listener : listeners) {
			super.addItemListener(listener);
		}
	}
	
	/**
	 * Get the directory of the currently selected item.
	 */
	private FileObject getDirectoryItem() {
		
		DirectoryItem object = (DirectoryItem)super.getSelectedItem();
		Object[] data = object != null ? (Object[])object.getData() : null;
		
		// Yields null when nothing is selected or the item carries no data.
		return data != null ? (FileObject)data[0] : null;
	}

	/**
	 * Populate with all parents.
	 * 
	 * @param file
	 */
	private void populateParents(FileObject file) {
		
		// Runs before the listeners are detached, so they may see the removal.
		super.removeAllItems();

		// null?
		if (file == null) {
			return;
		}
		
		// init
		Vector parents = new Vector(0);
		
		// remove all listeners
		ItemListener[] listeners = super.getItemListeners();
		for (ItemListener listener : listeners) {
			super.removeItemListener(listener);
		}
		
		try {
			
			// is given file a directory?
			if (FileUtils.isFolder(file, false)) {
				// A non-folder is left out; only its ancestors are listed.
				parents.addElement(file);
			}

			// add all parents
			while (file.getParent() != null) {
				parents.insertElementAt(file.getParent(), 0);
				file = file.getParent();
			}
			// Happens only for a root that is not a folder, so the box is never left empty for a
			// non-null file.
			if (parents.isEmpty()) {
				parents.addElement(file);
			}

			// create items for each item
			int count = parents.size();
			for (int c = 0; c < count; c++) {

				// get parent
				FileObject parent = (FileObject)parents.elementAt(c);
				// The index doubles as depth: 0 for the root, growing toward the given directory.
				Object[] data = new Object[] { parent, c };
				
				// create item
				DirectoryItem item = new DirectoryItem(data, String.valueOf(parent));
				Messages.log(Level.CONFIG, ArrayUtils.getLogPrefix(false) + ": " + "added directory " + FileUtils.getDecodedFriendlyUri(parent, null));
				
				// add it
				super.addItem(item);
			}
		}
		catch (Exception e) {

			e.printStackTrace();
		}
		finally {
			
			// discard
			parents.removeAllElements();

			// add all listeners again
			for (ItemListener listener : listeners) {
				super.addItemListener(listener);
			}
		}
	}
}
