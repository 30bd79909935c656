/*
 * Throttles refreshes of the window's toolbar, IDE actions, data source and file menu. They run
 * only when at least 500 ms have passed since lastRefresh, which is then moved forward.
 */
package com.lf.commons.ui.recent;

import java.util.Date;

class RefreshTimer implements Runnable {
    
    final EditorWindow window;

    RefreshTimer(EditorWindow window) {
        this.window = window;
    }

    public void run() {
        
        Date date = new Date();
        
        long rate = 500;
        long period = date.getTime() - window.lastRefresh.getTime();
        if (period >= rate) {
            window.updateToolbarActions();
            window.updateIdeActions();
            window.updateDataSource();
            window.getViewContext().updateFileMenu(window);
            window.lastRefresh = date;
        }
    }
}
