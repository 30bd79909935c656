package com.lf.commons.ui;

import java.awt.Window;
import java.beans.Beans;

/**
 * Disposes a window when run.
 */
public class WindowDisposer implements Runnable {

	private Window window;

	/**
	 * Creates a new WindowDisposer object.  For serialization and visual design
	 * tool purposes only.  Do not use this constructor for initialization!
	 * 
	 * @throws InstantiationException when not in design time.
	 */
	public WindowDisposer() throws InstantiationException {
		super();
		if(!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");			
		} /* end of if */
	}

	public WindowDisposer(Window newWindow) {
		super();
		window = newWindow;
	}

	public void run() {
		try {
			// Any exception from dispose is ignored; the reference is dropped anyway, so a second
			// run throws inside the try and does nothing.
			window.dispose();
		} catch(Exception e) {
		} /* end of catch */
		window = null;
	}

}
