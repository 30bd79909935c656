package com.lf.commons.util;

import com.lf.commons.core.DialogManager;
import com.lf.commons.gui.ViewContext;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Helpers that find the window of a component or view registry and place windows over it.
 */
public final class WindowUtils {

	private WindowUtils() {
	}

	/**
	 * Finds the window a dialog should belong to: the window itself, the window of a component, the
	 * window of a view registry, else the application's frame.
	 *
	 * @param owner A window, a component, a {@link ViewContext} or null.
	 * @return The window, or null if there is none.
	 */
	public static Window getOwnerWindow(Object owner) {
		Window w = null;
		if(owner instanceof Window) w = (Window) owner;
		else if(owner instanceof Component) w = SwingUtilities.getWindowAncestor((Component) owner);
		else if(owner instanceof ViewContext) w = ((ViewContext) owner).getWindow();
		// A null owner, or a component not yet in a window, falls back to the frame, which can
		// itself be null.
		return w != null ? w : DialogManager.findFrame();
	}

	/**
	 * Finds the window of a view registry, as {@link #getOwnerWindow(Object)} does.
	 *
	 * @param context The view registry.
	 * @return The window, or null if there is none.
	 */
	public static Window getWindow(ViewContext context) {
		return getOwnerWindow(context);
	}

	/**
	 * Computes where a window of a size stands in the middle of its owner, kept on the screen.
	 *
	 * @param owner The owner, or null for the middle of the screen.
	 * @param width The window's width.
	 * @param height The window's height.
	 * @return The upper left corner.
	 */
	public static Point computeLocation(Window owner, int width, int height) {
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		// An owner that is not showing gives no useful bounds, so the window is centred on the
		// screen instead.
		Rectangle area = owner != null && owner.isShowing() ? owner.getBounds() : screen;
		// E.g. an area 1000 wide and a window 400 wide: x = area.x + 300.
		int x = area.x + (area.width - width) / 2;
		int y = area.y + (area.height - height) / 2;
		// This keeps the window inside the screen. If the window is wider than the screen, max
		// wins and the window starts at the screen's left edge. E.g. screen 0 to 1920, width 400,
		// x 1700: min(1700, 1520) = 1520.
		x = Math.max(screen.x, Math.min(x, screen.x + screen.width - width));
		y = Math.max(screen.y, Math.min(y, screen.y + screen.height - height));
		return new Point(x, y);
	}

}
