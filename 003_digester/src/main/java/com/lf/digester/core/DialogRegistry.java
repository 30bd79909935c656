package com.lf.digester.core;

import com.lf.commons.core.Messages;
import com.lf.commons.params.Parameters;
import com.lf.commons.settings.SettingsSource;
import com.lf.digester.tasks.shared.TaskAction;

import java.io.File;

import javax.swing.SwingUtilities;
import com.lf.digester.source.config.ConfigNode;

/**
 * The program's registry for its dialogs and tasks: it performs the actions that tasks running in
 * the background hand to the user interface, records the dialogs shown, and keeps what dialogs
 * remember between runs (in the program's settings) and their default folder.
 */
public class DialogRegistry implements SettingsSource {

	private final AppContext context;

	/**
	 * Creates the registry of a context.
	 *
	 * @param context The context.
	 */
	DialogRegistry(AppContext context) {
		this.context = context;
	}

	/**
	 * Performs a task's action on the Swing thread, later when called from another thread.
	 *
	 * @param action The action.
	 */
	public void perform(final TaskAction action) {
		// On the Swing thread the action finishes before perform returns. From any other thread it
		// is only queued, and perform returns first.
		if(SwingUtilities.isEventDispatchThread()) action.perform();
		else SwingUtilities.invokeLater(action::perform);
	}

	/**
	 * Gets the settings kept between runs: those of the program's model.
	 *
	 * @return The settings.
	 */
	@Override
	public Parameters getStoredSettings() {
		// update writes through this same call, so both read and write the model's preferences.
		return context.getModel().getPreferences();
	}

	/**
	 * Gets the folder where files go unless the user chooses another: {@code downloads} in the
	 * program's data folder, created when missing.
	 *
	 * @return The folder.
	 */
	public File getDefaultFolder() {
		File folder = new File(context.getHome(), "downloads");
		// The result of mkdirs is not checked. Callers get the path whether or not the folder
		// could be created.
		folder.mkdirs();
		return folder;
	}

	/**
	 * Records a dialog shown under an id.
	 *
	 * @param id The id.
	 * @param dialog The dialog.
	 */
	public void registerDialog(String id, Object dialog) {
		Messages.beginDialog(id, dialog);
	}

	/**
	 * Forgets the dialog of an id.
	 *
	 * @param id The id.
	 */
	public void unregisterDialog(String id) {
		Messages.endDialog(id);
	}

	/**
	 * Records a dialog shown under an id, as {@link #registerDialog(String, Object)} does.
	 *
	 * @param id The id.
	 * @param dialog The dialog.
	 */
	public void register(String id, Object dialog) {
		// Delegates, so register and registerDialog always behave alike.
		registerDialog(id, dialog);
	}

	/**
	 * Forgets the dialog of an id, as {@link #unregisterDialog(String)} does.
	 *
	 * @param id The id.
	 */
	public void remove(String id) {
		// Delegates, so remove and unregisterDialog always behave alike.
		unregisterDialog(id);
	}

	/**
	 * Keeps a node of settings in the settings kept between runs, in place of the values kept
	 * there under its name before.
	 *
	 * @param node The node.
	 */
	public void update(ConfigNode node) {
		getStoredSettings().set(node.getName(), node.getValues());
	}

}
