package com.lf.digester.check2;

import java.awt.event.ActionEvent;

/**
 * A task that runs in the Swing dispatch thread responsible for action events.
 */
class CheckTask implements Runnable {
    
    /** The event that describes the desired task */
    final ActionEvent event;

    /** The menu component that received the event */
    final CheckMenu menu;
    
    /**
     * Constructor for the task which accepts the action.
     * @param menu
     *          the {@link CheckMenu} with the information to check
     * @param event
     *          the task that identifies what to do
     */
    CheckTask(final CheckMenu menu, final ActionEvent event) {
        
        // The menu is kept by reference and its selection is read only when run() executes, not at
        // construction.
        this.menu = menu;
        // Only the action command of the event is used.
        this.event = event;
    }
    
    /**
     * Dispatch the task to the responsible method or object.
     */
    @Override
    public void run() {

        // What did the user want?
        final String type = event.getActionCommand();
        // Any command other than "check" is ignored without feedback.
        if (type.equals("check")) {
            
            // A non-null file selection takes priority; otherwise the object selection is used
            // even if it is also null.
            if (this.menu.selectedFiles != null) {
                
                // This passes the menu's current selection, which a later menu rebuild may have
                // replaced since the event fired.
                this.menu.checkFiles(this.menu.selectedFiles);
            }
            else {

                // Reached with null objects when neither create method stored a selection.
                this.menu.checkObjects(this.menu.selectedObjects);
            }
        }
    }
    
}
