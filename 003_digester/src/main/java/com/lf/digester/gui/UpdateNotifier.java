/*
 * Receives the result of an update check and passes it to the registered update handler plugin, if
 * there is one. When an update response lists at least one update, it adds a tool bar button.
 * Clicking that button notifies both the application's update listener and an
 * UpdateButtonListener, which removes the button again.
 */
package com.lf.digester.gui;

import com.lf.commons.ui.IconCache;
import com.lf.commons.task.events.UpdateListener;
import com.lf.commons.ui.PluginContainer;
import com.lf.commons.ui.handlers.UpdateHandler;
import com.lf.commons.web.WebResponse;
import com.lf.commons.web.updates.UpdateResponse;
import com.lf.digester.core.AppContext;
import com.lf.digester.core.Services;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

class UpdateNotifier implements UpdateListener {
	final DigesterGUI gui;
	final AppContext digester;

	UpdateNotifier(DigesterGUI gui, AppContext digester) {
		this.gui = gui;
		this.digester = digester;
	}

	public void updateChecked(WebResponse update) {
		UpdateHandler handler = (UpdateHandler) ((PluginContainer) Services.getRegistry().lookup(
				Services.UPDATE_KEY)).getPlugin(UpdateHandler.class);
		// Without an update handler plugin the response goes unhandled, but the button logic below
		// still runs.
		if (handler != null) {
			handler.handle(update);
		}

		if (update instanceof UpdateResponse) {
			// Only an UpdateResponse can add a button, and a count of zero adds none.
			if (((UpdateResponse) update).getUpdateCount() == 0) {
				return;
			}

			JButton button = new JButton();
			URL img = getClass().getResource(
					"/com/lf/digester/resource/check_16.png");
			ImageIcon icon = IconCache.getInstance().getImage(
					img.toString());
			button.setIcon(icon);

			button.setToolTipText(AppContext.getString(
					DigesterGUI.class, "UPDATES_AVAILABLE"));
			// The button reuses the update menu item's action command before reaching the same
			// update listener.
			button.setActionCommand(digester.getGui().menuItemUpdate_I18N.getActionCommand());
			button.addActionListener(digester.getUpdateListener());
			button.addActionListener(new UpdateButtonListener(this, button));
			// Added on the event thread, which lays the tool bar out again.
			SwingUtilities.invokeLater(() -> digester.getGui().getToolBar().addComponent(button));
		}
	}
}
