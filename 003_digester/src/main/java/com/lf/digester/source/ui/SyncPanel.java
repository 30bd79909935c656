package com.lf.digester.source.ui;

import com.lf.commons.core.Messages;
import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.dialog.PanelDialog;
import com.lf.commons.gui.View;
import com.lf.commons.gui.ViewContext;
import com.lf.commons.model.ApplicationModel;
import com.lf.commons.model.Persistable;
import com.lf.commons.params.Parameters;
import com.lf.commons.params.ValueMapUtils;
import com.lf.commons.ui.list.ListEntry;
import com.lf.digester.core.AppContext;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The sync view of the main window: it syncs sources to named targets in either direction, by
 * digest, and copies what differs after a review. Its state is kept between runs; system
 * properties with its keys (as the command line of a sync gives them) override the state kept.
 */
public class SyncPanel implements View, Persistable, ActionListener {

	/** The registry of the views of the window, which offers its services and runs tasks. */
	final ViewContext context;
	/** The form of the view. */
	final SyncForm form;

	/**
	 * Creates the view.
	 *
	 * @param context The registry of the views of the window the view belongs to.
	 */
	public SyncPanel(final ViewContext context) {
		this.context = context;
		this.form = new SyncForm(this);
	}

	/**
	 * Handles an action of the form later, on the Swing thread.
	 *
	 * @param e The event.
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		// invokeLater defers the handling until the current event has returned, even when this is
		// already called on the Swing thread.
		SwingUtilities.invokeLater(new SyncActionHandler(this, e));
	}

	/**
	 * Starts the sync of the targets selected, as the Sync button does.
	 */
	public void startSync() {
		// doClick fires the same listeners as a user's click, so the sync goes through
		// actionPerformed like any other start.
		form.buttonSync_I18N.doClick();
	}

	/**
	 * Selects the targets that are synced.
	 *
	 * @param entries The entries of the targets.
	 */
	void selectTargets(final ListEntry[] entries) {
		// The selection is cleared first, so only the given targets stay selected; an empty array
		// leaves none selected.
		form.targetList.clearSelection();
		for(ListEntry entry : entries) {
			int index = form.indexOf((SourcePanel) entry.getValue());
			form.targetList.addSelectionInterval(index, index);
		} /* end of for loop */
	}

	/**
	 * Lets the user deselect targets before a sync.
	 *
	 * @param targets The names of the targets.
	 * @param title The title of the sync.
	 * @return The names, with null in place of the targets deselected; null if the user cancelled.
	 */
	String[] filterTargets(final String[] targets, final String title) {
		JPanel panel = new JPanel(new GridLayout(0, 1));
		JCheckBox[] boxes = new JCheckBox[targets.length];
		for(int i = 0 ; i < targets.length ; i++) {
			boxes[i] = new JCheckBox(targets[i], true);
			panel.add(boxes[i]);
		} /* end of for loop */
		PanelDialog dialog = PanelDialog.create(form, title, Messages.getString(SyncPanel.class, "PRESELECT_BORDER"), form.getIcon(), panel);
		dialog.setButtons(3);
		// The dialog is registered under "SyncPreselect" only while it is shown.
		AppContext.registerDialog("SyncPreselect", dialog);
		int choice = dialog.showModal();
		AppContext.removeDialog("SyncPreselect");
		// Any choice other than OK, closing the dialog included, cancels the sync.
		if(choice != ChoiceDialog.OK) return null;
		String[] chosen = new String[targets.length];
		// The result keeps the length and positions of targets, so index i still matches column i
		// of the entries of each source.
		for(int i = 0 ; i < targets.length ; i++) chosen[i] = boxes[i].isSelected() ? targets[i] : null;
		return chosen;
	}

	@Override
	public Component getComponent() {
		return form;
	}

	@Override
	public String getTitle() {
		return Messages.getString(SyncPanel.class, "TITLE");
	}

	@Override
	public void loadState(final String prefix, final Parameters state) {
		Parameters merged = new Parameters();
		ValueMapUtils.copy(state, merged);
		// Only keys starting with the prefix and a colon count. They are set on the merged copy
		// after the kept state, so they win, and state itself is not written here.
		for(Map.Entry<Object, Object> e : System.getProperties().entrySet())
			if(String.valueOf(e.getKey()).startsWith(prefix + ":")) merged.set(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
		form.loadState(prefix, merged);
	}

	@Override
	public void saveState(final String prefix, final Parameters state) {
		form.saveState(prefix, state);
	}

	/**
	 * Nothing is kept as settings; the view keeps its values as state.
	 */
	@Override
	public void loadSettings(final ApplicationModel model, final String prefix) {
	}

	@Override
	public void saveSettings(final ApplicationModel model, final String prefix) {
	}

}
