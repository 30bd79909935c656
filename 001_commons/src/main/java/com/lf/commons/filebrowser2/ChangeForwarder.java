/*
 * Relays each change event it receives to every change listener in the owning window's list, so
 * that listeners registered on the window hear of container changes.
 */
package com.lf.commons.filebrowser2;

import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ChangeForwarder implements ChangeListener {

	final VfsWindow owner;
	
	ChangeForwarder(VfsWindow owner) {
		
		this.owner = owner;
		
	}
	
	/**
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	@Override
	public void stateChanged(ChangeEvent e)
	{
		// If any listener throws, the loop ends silently and later listeners are skipped.
		try
		{	
			ChangeEvent event = new ChangeEvent(this);
			for (Iterator i = owner.changeListeners.iterator(); i.hasNext(); )
			{
				ChangeListener l = (ChangeListener) i.next();
				l.stateChanged(event);
			}
		}
		catch (Exception ex)
		{
		}
	}

}
