package com.lf.commons.ui.recent;

import com.lf.commons.i.c.Editor;
import com.lf.commons.i.c.EditorListener;

class InitCallback implements EditorListener {
    
    final InitRunnable runnable;

    InitCallback(InitRunnable runnable) {
        this.runnable = runnable;
    }

    /**
     * SESSION_CHANGED pushes the editor's session to the host window; other statuses and
     * non-EditorWindow containers are ignored.
     */
    public void stateChanged(Editor editor, int status) {
        if (runnable.viewTab.container instanceof EditorWindow) { 
            EditorWindow ew = (EditorWindow) runnable.viewTab.container;
            if (status == SESSION_CHANGED) {
                ew.setSession(editor.getSession());
            }
        }
    }
}
