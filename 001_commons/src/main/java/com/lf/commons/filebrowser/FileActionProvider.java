package com.lf.commons.filebrowser;

import java.io.File;

import javax.swing.JMenuItem;

import org.apache.commons.vfs2.FileObject;

/** Provides actions to be performed on selected entries in a file browser's files table, 
 *  and methods for manipulating the selected entries and ordering them. */
public interface FileActionProvider {
	
	/** Create menu items for a group of local files and/or directories. */
	public JMenuItem[] createMenuItems(File[] entries);
	
	/** Filter out any entries that shouldn't be displayed. */ 
	public File[] filterFiles(File[] entries);
	
	/** Sort the entries into the order they should be displayed in. */
	public File[] sortFiles(File[] entries);
	
	/** Select only the entries we're interested in. */
	public File[] selectFiles(File[] entries);
	
	/** Create menu items for a group of Commons VFS files and/or directories. */
	public JMenuItem[] createMenuItems(FileObject[] entries);
	
	/** Filter out any entries that shouldn't be displayed. */ 
	public FileObject[] filterFiles(FileObject[] entries);
	
	/** Sort the entries into the order they should be displayed in. */
	public FileObject[] sortFiles(FileObject[] entries);
	
	/** Select only the entries we're interested in. */
	public FileObject[] selectFiles(FileObject[] entries);
}
