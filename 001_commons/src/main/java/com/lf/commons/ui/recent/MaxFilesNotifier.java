/*
 * Shows the localized MAXIMUM_FILES text from EditorWindow's resources as an error in the window's
 * status bar for 30000 ms.
 */
package com.lf.commons.ui.recent;

import com.lf.commons.core.Messages;
import com.lf.commons.ui.status.StatusType;

class MaxFilesNotifier implements Runnable {
    
    final EditorWindow window;

    MaxFilesNotifier(EditorWindow window) {
        this.window = window;
    }

    public void run() {
        String text = Messages.getString(EditorWindow.class, "MAXIMUM_FILES");
        window.getViewContext().getStatusBar().showMessage(
                text, StatusType.ERROR, 30000);
    }
}
