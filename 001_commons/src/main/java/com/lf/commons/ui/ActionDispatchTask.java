package com.lf.commons.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

class ActionDispatchTask implements Runnable {

	final ActionEvent event;
	final ActionManager manager;

	ActionDispatchTask(ActionManager manager, ActionEvent event) {
		this.manager = manager;
		this.event = event;
	}

	public void run() {
		// Firstly, we filter the source of the action -
		// if it doesn't correspond to a button contained
		// in any action, we exit.
		if(manager.listener != null) {
			AbstractButton comp = (AbstractButton) event.getSource();
			// Only actions enabled for the current handler are searched, so clicks on other
			// registered buttons do nothing.
			for(ActionGroup action : manager.enabledActions) {
					AbstractButton[] buttons = action.getButtons();
					if(buttons == null) continue;
					for(AbstractButton c : buttons) {
						if(c == comp) {
							// The first group holding the source button wins; a button shared by
							// two groups triggers only one.
							manager.listener.performAction(action);
							return;	
						} /* end of if */
					} /* end of for loop */
			} /* end of for loop */
		} /* end of if */
	}

}
