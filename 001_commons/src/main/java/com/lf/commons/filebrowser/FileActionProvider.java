package com.lf.commons.filebrowser;

import java.io.File;

import javax.swing.JMenuItem;

import org.apache.commons.vfs2.FileObject;

/** Provides actions to be performed on selected entries in a file browser's files table, 
 *  and methods for manipulating the selected entries and ordering them. */
public interface FileActionProvider {
	
	/** Create menu items for a group of local files and/or directories. */
	public JMenuItem[] createFileMenuItems(File[] entries);
	
	/** Runs the first action (such as opening) on the entries it takes; returns those. */ 
	public File[] openFiles(File[] entries);
	
	/** Runs the second action (such as editing) on the entries it takes; returns those. */
	public File[] editFiles(File[] entries);
	
	/** Runs the third action (such as creating) on the entries it takes; returns those. */
	public File[] createFiles(File[] entries);
	
	/** Create menu items for a group of Commons VFS files and/or directories. */
	public JMenuItem[] createObjectMenuItems(FileObject[] entries);
	
	/** Runs the first action (such as opening) on the entries it takes; returns those. */ 
	public FileObject[] openObjects(FileObject[] entries);
	
	/** Runs the second action (such as editing) on the entries it takes; returns those. */
	public FileObject[] editObjects(FileObject[] entries);
	
	/** Runs the third action (such as creating) on the entries it takes; returns those. */
	public FileObject[] createObjects(FileObject[] entries);
}
