package com.lf.commons.i.c;

import com.lf.commons.io.FileFilter;
import com.lf.commons.io.Resource;
import com.lf.commons.ui.StatusBar;
import com.lf.commons.ui.TaskRunner;

import java.awt.Component;
import java.io.InputStream;

import javax.swing.Icon;

/**
 * An editor of a resource's content (its session), shown in a tab of an editor window. Loading
 * and saving run as tasks; the editor tells its listeners when they changed its resource.
 */
public interface Editor {

	/**
	 * Sets the resource to edit.
	 *
	 * @param resource The resource.
	 * @param reload True to load its content; false only records it.
	 * @return The task that loads the content, not started yet, or null if nothing is loaded.
	 */
	TaskRunner loadResource(Resource resource, boolean reload);

	/**
	 * Sets the resource to edit, as {@link #loadResource(Resource, boolean)} does.
	 *
	 * @param session The resource.
	 * @param reload True to load its content.
	 * @return The task that loads it, not started yet, or null.
	 */
	default TaskRunner open(Resource session, boolean reload) {
		// This is an alias of loadResource. Implementations should override loadResource, not this
		// method, so both names keep the same behaviour.
		return loadResource(session, reload);
	}

	/**
	 * Loads the content of the resource again and starts doing so.
	 *
	 * @return The started task.
	 */
	TaskRunner load();

	/**
	 * Tells if the editor can show a resource's content.
	 *
	 * @param resource The resource.
	 * @return True if it can.
	 */
	boolean accepts(Resource resource);

	/**
	 * Tells if the content is loaded and may be edited and saved.
	 *
	 * @return True if so.
	 */
	boolean isEditable();

	/**
	 * Gets the resource being edited.
	 *
	 * @return The resource or null.
	 */
	Resource getResource();

	/**
	 * Gets the resource being edited, as {@link #getResource()} does.
	 *
	 * @return The resource or null.
	 */
	default Resource getSession() {
		// This is an alias of getResource. Override getResource so both return the same resource.
		return getResource();
	}

	/**
	 * Gets the component that shows the editor.
	 *
	 * @return The component.
	 */
	Component getComponent();

	/**
	 * Lets the editor show its messages and progress in the status bar of its window instead of
	 * its own.
	 *
	 * @param statusBar The status bar.
	 */
	void setStatusBar(StatusBar statusBar);

	/**
	 * Tells if the content was changed since it was loaded or saved.
	 *
	 * @return True if changed.
	 */
	boolean isModified();

	/**
	 * Marks the content as unchanged.
	 */
	void clearModified();

	/**
	 * Tells if the content cannot be changed.
	 *
	 * @return True if it cannot.
	 */
	boolean isReadOnly();

	/**
	 * Sets if the content cannot be changed.
	 *
	 * @param readOnly True if it cannot.
	 */
	void setReadOnly(boolean readOnly);

	/**
	 * Gets the name of the resource.
	 *
	 * @return The name, or an empty text.
	 */
	String getResourceName();

	/**
	 * Gets the name of the resource, as the title of the editor's tab.
	 *
	 * @return The name.
	 */
	default String getTitle() {
		// The tab title is the resource name. An editor without a resource gets whatever
		// getResourceName returns, which the contract gives as empty text.
		return getResourceName();
	}

	/**
	 * Gets the location of the resource.
	 *
	 * @return The location, or an empty text.
	 */
	String getResourceLocation();

	/**
	 * Gets the location of the resource, as the tool tip of the editor's tab.
	 *
	 * @return The location.
	 */
	default String getToolTip() {
		// The tab tool tip is the resource location, with the same empty-text case as the title.
		return getResourceLocation();
	}

	/**
	 * Gets the icon of the resource.
	 *
	 * @return The icon or null.
	 */
	Icon getIcon();

	/**
	 * Sets the filters of the files the content may be saved as.
	 *
	 * @param filters The filters.
	 * @param selected The filter chosen first.
	 */
	void setFileFilters(FileFilter[] filters, FileFilter selected);

	/**
	 * Sets the filters of the files the content may be saved as, as
	 * {@link #setFileFilters(FileFilter[], FileFilter)} does.
	 *
	 * @param filters The filters.
	 * @param selected The filter chosen first.
	 */
	default void setFilters(FileFilter[] filters, FileFilter selected) {
		// This is an alias of setFileFilters. Override setFileFilters so both set the same filters
		// and the same first choice; the save as dialogs read them back through getFileFilters and
		// getSelectedFileFilter.
		setFileFilters(filters, selected);
	}

	/**
	 * Gets the filters of the files the content may be saved as.
	 *
	 * @return The filters or null.
	 */
	FileFilter[] getFileFilters();

	/**
	 * Gets the filter chosen first.
	 *
	 * @return The filter or null.
	 */
	FileFilter getSelectedFileFilter();

	/**
	 * Gets the content as it is saved.
	 *
	 * @return The content in the resource's encoding.
	 */
	InputStream getContentStream();

	/**
	 * Updates the editor's buttons and views from its state, on the event thread.
	 */
	void refresh();

	/**
	 * Adds a listener of the editor's state.
	 *
	 * @param listener The listener.
	 */
	void addListener(EditorListener listener);

	/**
	 * Removes a listener of the editor's state.
	 *
	 * @param listener The listener.
	 */
	void removeListener(EditorListener listener);

	/**
	 * Releases what the editor holds, when its tab closes.
	 */
	void close();

}
