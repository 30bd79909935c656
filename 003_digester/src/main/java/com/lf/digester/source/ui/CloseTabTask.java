package com.lf.digester.source.ui;

import com.lf.commons.ui.ClosableTabComponent;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

/**
 * CloseTabTask
 * 
 */

class CloseTabTask implements Runnable {

    final ActionEvent event;
    final CustomTransferPanel panel;

    /**
     * @param customPane panel whose tab is closed
     * @param actionEvent event that requested the close
     */
    CloseTabTask(CustomTransferPanel customPane, ActionEvent actionEvent) {
        this.panel = customPane;
        this.event = actionEvent;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        Object source = event.getSource();
        // Only the close button of a ClosableTabComponent closes a tab. It closes the selected
        // tab, the only one whose header shows the button.
        if (!((source instanceof JButton) && ((JButton) source).getActionCommand().equals(ClosableTabComponent.getCloseActionCommand()))) {
            // reject other actions
            return;
        }
        // user manual close tab action
        panel.closeCurrentTab();
    }

};
