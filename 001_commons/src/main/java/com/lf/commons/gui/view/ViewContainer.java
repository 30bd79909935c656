package com.lf.commons.gui.view;

import com.lf.commons.gui.View;

import java.awt.Component;
import java.util.LinkedHashMap;

import javax.swing.JTabbedPane;

/**
 * A view that holds other views, each described by a {@link ViewDescriptor}, as tabs.
 */
public abstract class ViewContainer implements View {

	/** The tabs of the held views. */
	protected final JTabbedPane tabs = new JTabbedPane();

	/** The held views by their keys, in the order they were added. */
	protected final LinkedHashMap<String, ViewDescriptor> descriptors = new LinkedHashMap<>();

	@Override
	public Component getComponent() {
		return tabs;
	}

	/**
	 * Gets the key under which a view is held: a descriptor's name, else the class name.
	 *
	 * @param view The view.
	 * @return The key.
	 */
	public String getViewKey(View view) {
		return view instanceof ViewDescriptor ? ((ViewDescriptor) view).getName() : view.getClass().getName();
	}

	/**
	 * Adds a view as a tab and tells it so.
	 *
	 * @param descriptor The view.
	 * @return The key under which it is held.
	 */
	public synchronized String addTab(ViewDescriptor descriptor) {
		String key = getViewKey(descriptor);
		descriptors.put(key, descriptor);
		tabs.addTab(descriptor.getTitle(), descriptor.getIcon(), descriptor.getComponent());
		descriptor.onConnect(this, key);
		return key;
	}

	/**
	 * Removes a view.
	 *
	 * @param key The key under which it is held.
	 * @return The view, or null if none is held under the key.
	 */
	public synchronized ViewDescriptor removeTab(String key) {
		ViewDescriptor descriptor = descriptors.remove(key);
		if(descriptor != null) tabs.remove(descriptor.getComponent());
		return descriptor;
	}

}
