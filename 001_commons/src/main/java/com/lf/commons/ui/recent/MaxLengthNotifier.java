/*
 * Shows the localized MAXIMUM_LENGTH error for 30000 ms. ViewTab queues it on the event thread
 * when a session is larger than the configured maximum, and passes in the status bar given to its
 * own constructor.
 */
package com.lf.commons.ui.recent;

import com.lf.commons.core.Messages;
import com.lf.commons.ui.StatusBar;
import com.lf.commons.ui.status.StatusType;

class MaxLengthNotifier implements Runnable {
    
    final ViewTab viewTab;
    final StatusBar statusBar;

    MaxLengthNotifier(ViewTab viewTab, StatusBar statusBar) {
        this.viewTab = viewTab;
        this.statusBar = statusBar;
    }

    public void run() {
        String text = Messages.getString(ViewTab.class, "MAXIMUM_LENGTH");
        statusBar.showMessage(text, StatusType.ERROR, 30000);
    }
}
