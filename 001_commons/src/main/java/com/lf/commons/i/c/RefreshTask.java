package com.lf.commons.i.c;

/**
 * Updates the editor's buttons, and its properties view when shown, from its state.
 */
class RefreshTask implements Runnable {

	final TextEditorPanel panel;

	RefreshTask(TextEditorPanel panel) {

		this.panel = panel;
	}

	@Override
	public void run() {

		panel.updateActions();
		// The properties view is refreshed only while it is shown; EditorActionListener fills it
		// when it is opened.
		if (panel.buttonProperties_I18N.isSelected())
			panel.propertiesPanel.setResource(panel.resource);
	}
}
