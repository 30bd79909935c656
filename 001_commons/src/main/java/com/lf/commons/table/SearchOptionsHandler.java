package com.lf.commons.table;

import com.lf.commons.params.Parameters;
import com.lf.commons.params.StateListener;

/**
 * Gives changed search options to the renderers and checks the pattern again.
 */
class SearchOptionsHandler implements StateListener {

	final SearchableTablePanel panel;

	SearchOptionsHandler(SearchableTablePanel panel) {
		this.panel = panel;
	}

	@Override
	public void stateChanged(Parameters state) {
		// Renderers take the options before the repaint, so highlighting uses them; the buttons
		// then follow the changed options.
		panel.rendererRegistry.applySettings(state);
		panel.table.repaint();
		panel.eventHandler.updateButtonStates();
	}

}
