package com.lf.commons.service;

/**
 * A service that a window offers to its views, found through
 * {@link com.lf.commons.gui.ViewContext#getServices(Class)}.
 */
public interface Service {
}
