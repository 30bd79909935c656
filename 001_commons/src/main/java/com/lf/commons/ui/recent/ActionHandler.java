/*
 * Listens for Swing actions on behalf of an EditorWindow host and defers each event to the event
 * queue. There, a CommandRunnable reads the host's menu items and runs the matching file command.
 */
package com.lf.commons.ui.recent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;

import javax.swing.SwingUtilities;

public class ActionHandler implements ActionListener {

    protected EditorWindow host = null;

    public ActionHandler() throws InstantiationException {
        // Only bean builders may use this; at runtime it throws, so live handlers come from the
        // host constructor.
        if (!Beans.isDesignTime()) throw new InstantiationException("Do not use this constructor!");
    }
    
    public ActionHandler(EditorWindow host) {
        this.host = host;
    }
    
    protected void doAction() {
        // dummy function
    }

    protected boolean canPerform(boolean preempt) {
        return true;
    }

    public void actionPerformed(ActionEvent e) {
        SwingUtilities.invokeLater(new CommandRunnable(this, e));
    }

}
