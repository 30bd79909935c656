package com.lf.commons.core;

import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 * Prepares dialogs before they are shown: a dialog without a position is centred on its owner, or
 * on the application's frame when it has none.
 */
public class DialogManager {

	/**
	 * Places a window that is not yet showing in the middle of its owner or of the application's
	 * visible frame.
	 *
	 * @param window The window.
	 */
	public void place(Window window) {
		// A null window is ignored, and a window already showing keeps its position.
		if(window == null || window.isShowing()) return;
		// An unsized window is packed first so that centring uses its real size.
		if(window.getWidth() == 0 || window.getHeight() == 0) window.pack();
		Window owner = window.getOwner();
		// A hidden owner would give a wrong centre, so the first showing frame is used instead.
		// With none, setLocationRelativeTo(null) centres the window on the screen.
		if(owner == null || !owner.isShowing()) owner = findFrame();
		window.setLocationRelativeTo(owner);
	}

	/**
	 * Places a window, as {@link #place(Window)} does.
	 *
	 * @param window The window.
	 */
	public void add(Window window) {
		place(window);
	}

	/**
	 * Places a dialog and lets its close button hide it.
	 *
	 * @param dialog The dialog.
	 */
	public void prepare(JDialog dialog) {
		// Hiding rather than disposing lets the caller show the same dialog again.
		dialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		place(dialog);
	}

	/**
	 * Places a dialog, as {@link #prepare(JDialog)} does.
	 *
	 * @param dialog The dialog.
	 */
	public void apply(JDialog dialog) {
		prepare(dialog);
	}

	/**
	 * Finds the application's frame: the first visible frame.
	 *
	 * @return The frame or null.
	 */
	public static Frame findFrame() {
		for(Frame f : Frame.getFrames())
			if(f.isShowing()) return f;
		return null;
	}

	/**
	 * Places a window, as {@link #place(Window)} does.
	 *
	 * @param window The window.
	 */
	public void register(Window window) {
		place(window);
	}

}
