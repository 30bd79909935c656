package com.lf.commons.i.c;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs the commands of the editor's tool bar: save (1), save as (3), save as network file (4),
 * and showing the resource's properties in place of the content.
 */
class EditorActionListener implements ActionListener {

	final TextEditorPanel panel;

	EditorActionListener(TextEditorPanel panel) {

		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		String command = e.getActionCommand();
		// The codes 1, 3 and 4 are the ones ActionPrepareTask and ActionExecuteTask test for.
		if ("save".equals(command)) {
			panel.startTask(1);
		} else if ("saveas".equals(command)) {
			panel.startTask(3);
		} else if ("saveasurl".equals(command)) {
			panel.startTask(4);
		} else if ("props".equals(command)) {
			boolean show = panel.buttonProperties_I18N.isSelected();
			// The properties view is filled only when it is shown, from the current resource.
			if (show)
				panel.propertiesPanel.setResource(panel.resource);
			((CardLayout) panel.cardPanel.getLayout()).show(panel.cardPanel, show ? "properties" : "content");
		}
	}
}
