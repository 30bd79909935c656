/*
 * Dispatches one deferred action event for an ActionHandler. It takes the action command from a
 * menu item or button source, then finds the host's view context and frame. It compares the
 * command with the host's open, save and open-URL items and calls the matching file command.
 * Events from other sources or with no command, and hosts with no view context, are dropped
 * without notice, while unmatched commands are only logged.
 */
package com.lf.commons.ui.recent;

import com.lf.commons.core.Messages;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.gui.ViewContext;
import com.lf.commons.util.WindowUtils;

import java.awt.event.ActionEvent;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;

class CommandRunnable implements Runnable {
    
    final ActionEvent event;
    final ActionHandler handler;

    CommandRunnable(ActionHandler actionHandler, ActionEvent event) {
        this.handler = actionHandler;
        this.event = event;
    }

    public void run() {
        String actionCommand = null;
        Object eventSource = event.getSource();

        if (eventSource instanceof JMenuItem) {
            // event is generated from JMenuItem
            actionCommand = ((JMenuItem) eventSource).getActionCommand();
        }
        else if (eventSource instanceof JButton) {
            // event is generated from JButton
            actionCommand = ((JButton) eventSource).getActionCommand();
        }
        
        if (actionCommand == null) {
            return;
        }
        
        ViewContext vc = handler.host.getViewContext();
        if (vc == null) {
            return;
        }
        
        // The cast assumes the window that holds the view context is a JFrame.
        JFrame jFrame = (JFrame) WindowUtils.getWindow(vc);

        // process commands
        if (actionCommand.equals(handler.host.openItem.getActionCommand())) {
            // With no fileCommands set, a matching command does nothing; the leading 2 is passed
            // in the same way to all three commands.
            if (handler.host.fileCommands != null) {
                handler.host.fileCommands.open(2, jFrame, vc.getStatusBar());
            }
        }
        else if (actionCommand.equals(handler.host.saveItem.getActionCommand())) {
            if (handler.host.fileCommands != null) {
                handler.host.fileCommands.save(2, jFrame, vc.getStatusBar());
            }
        }
        else if (actionCommand.equals(handler.host.openUrlItem.getActionCommand())) {
            if (handler.host.fileCommands != null) {
                handler.host.fileCommands.showUrlOpenDialog(2, jFrame, vc.getStatusBar());
            }
        }
        else {
            Messages.log(Level.CONFIG, ArrayUtils.getCallerName(false) + 
                    ": unprocessed cmd=" + actionCommand);
        }
    }
}
