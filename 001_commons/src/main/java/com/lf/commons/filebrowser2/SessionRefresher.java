package com.lf.commons.filebrowser2;

import com.lf.commons.core.Messages;
import com.lf.commons.gui.ViewContext;

import java.util.Date;
import java.util.Enumeration;
import java.util.logging.Level;

/**
 * Runnable used to refresh current running tasks on the VFS session
 * manager.
 */
class SessionRefresher implements Runnable {

	final VfsWindow owner;
	
	SessionRefresher(VfsWindow owner) {
		
		this.owner = owner;
		
	}
	
	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run()
	{
		
		Date now = new Date();
		// Runs at most once per 1000 ms, however often the status bar calls it; earlier calls do
		// nothing.
		if (now.getTime() - owner.lastRefresh.getTime() >= 1000)
		{
			
			/* ping all panels */
			String key1;
			for (Enumeration e = owner.tabs.keys(); e.hasMoreElements(); )
			{
				key1 = (String) e.nextElement();
				FileBrowserPanel tab = (FileBrowserPanel) owner.tabs.get(key1);
				tab.checkConnection();				
			}
			
			/* refresh the tabs */
			owner.refreshTabs();
			
			ViewContext manager = owner.getViewContext();
			if (manager != null)
			{
				manager.updateContainer(owner);
			}
			else
			{
				Messages.log(Level.WARNING, "No docking manager installed!"); //$NON-NLS-1$
			}
			
			/* save update date */
			owner.lastRefresh = now;
		
		}
	
	}

}
