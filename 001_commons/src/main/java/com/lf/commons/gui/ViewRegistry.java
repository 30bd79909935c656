package com.lf.commons.gui;

import java.awt.Component;

/**
 * Finds the view registry of the window a component belongs to.
 */
public final class ViewRegistry {

	private ViewRegistry() {
	}

	/**
	 * Finds the registry whose views or window hold a component.
	 *
	 * @param c The component.
	 * @return The registry, or null if no window holds the component.
	 */
	public static ViewContext findContext(Component c) {
		if(c == null) return null;
		// Registries are searched in the order getContexts gives them, and the first one that
		// holds the component is returned.
		for(ViewContext context : ViewContext.getContexts())
			if(context.contains(c)) return context;
		return null;
	}

}
