/*
 * Waits for a started TaskRunner off the event thread and then runs the follow-up runnable; the
 * finally block runs it even when the wait throws.
 */
package com.lf.commons.ui.recent;

import com.lf.commons.ui.TaskRunner;

class BackgroundTask implements Runnable {
    
    final ViewTab viewTab;
    final TaskRunner timer;
    final Runnable runnable;

    BackgroundTask(ViewTab viewTab, TaskRunner timer, Runnable runnable) {
        this.viewTab = viewTab;
        this.timer = timer;
        this.runnable = runnable;
    }

    public void run() {
        try { timer.waitFor(); }
        catch (Exception ex) { }
        finally { runnable.run(); }
    }
}
