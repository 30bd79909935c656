/*
 * Handles one action event from the sync panel's form by choosing a branch from the event's
 * source, its menu item text or its action command. OK and Close run the form's close action at
 * once. Every other event first fetches the main frame's service container, the first HashCache
 * and VcsProvider services if any exist, and a CheckOptions service from the form owner's context,
 * which it requires. Target menu items then flip to a target, select one target or select all
 * targets. Buttons start a sync task, show CLI or Ant text, or rename, add and reorder targets.
 * Each branch returns after its work, and an event matching no branch only refreshes the form's
 * button states.
 */
package com.lf.digester.source.ui;

import com.lf.commons.params.Parameters;
import com.lf.commons.core.Actions;
import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.dialog.InputDialog;
import com.lf.commons.dialog.TextDialog;
import com.lf.commons.service.Service;
import com.lf.commons.gui.ViewContext;
import com.lf.commons.service.cache.HashCache;
import com.lf.commons.service.hashing.HashingData;
import com.lf.commons.service.vcs.VcsProvider;
import com.lf.commons.ui.ListenerTools;
import com.lf.commons.ui.list.ListEntry;
import com.lf.commons.ui.status.StatusType;
import com.lf.commons.ui.validation.UniqueNameValidator;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.OrderedMap;
import com.lf.commons.util.StringUtils;
import com.lf.digester.cli.CliArgsBuilder;
import com.lf.digester.core.AppContext;
import com.lf.digester.core.DialogRegistry;
import com.lf.digester.gui.MainFrame;
import com.lf.digester.check2.CheckOptions;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Carries one action event from the sync panel; all the work happens in run(), so the handler can
 * be passed anywhere a Runnable is accepted.
 */
class SyncActionHandler implements Runnable {

	/**
	 * Its form holds every button, the target list, the popup menu and the settings that the
	 * branches read.
	 */
	final SyncPanel panel;
	/**
	 * Its source and action command decide which branch of run() handles it.
	 */
	final ActionEvent actionEvent;

	SyncActionHandler(SyncPanel panel, ActionEvent actionEvent) {
		this.panel = panel;
		this.actionEvent = actionEvent;
	}

	@Override
	public void run() {

		Object source = actionEvent.getSource();

		// Stays null for button and checkbox events, so every menu-text test below is skipped for
		// them.
		JMenuItem menuItem = null;

		if (source instanceof JMenuItem) {
			menuItem = (JMenuItem) source;
		}

		// OK and Close only run the form's close action and skip the service lookups and the
		// check for CheckOptions below.
		if (source == this.panel.form.buttonOk || source == this.panel.form.buttonClose) {

			Actions.perform(this.panel.form.closeAction);

			return;

		} else {

			AppContext hub = AppContext.getInstance();

			MainFrame mainFrame = hub.getMainFrame();

			ViewContext sc = mainFrame.getServiceContainer();

			DialogRegistry registry = hub.getDialogRegistry();

			HashCache hashCache = null;

			{
				// Only the first registered service is used; with none, hashCache stays null and
				// is handed to the sync task as null.
				Service[] services = sc.getServices(HashCache.class);

				if (services.length >= 1) {
					hashCache = (HashCache) services[0];
				}
			}

			VcsProvider vcsProvider = null;

			{
				// As with the hash cache, only the first provider is used, and the value may stay
				// null.
				Service[] services = sc.getServices(VcsProvider.class);

				if (services.length >= 1) {
					vcsProvider = (VcsProvider) services[0];
				}
			}

			Parameters checkConfig;

			{
				// Without a CheckOptions service in the owner's context, nothing below runs, so
				// even the menu items and the move and rename buttons do nothing.
				Service[] services = this.panel.form.owner.context.getServices(CheckOptions.class);

				if (services.length == 0) {
					// nothing suitable available
					return;
				}

				// Only the first CheckOptions service supplies the check configuration passed to
				// the sync task.
				checkConfig = ((CheckOptions) services[0]).getConfig();
			}

			if (menuItem != null) {
				// For target menu items the action command is the key of that target's entry in
				// form.targets.
				String menuItemKey = menuItem.getActionCommand();

				// Menu items are told apart by their localized text, so these comparisons hold
				// only while the menu labels come from the same resource strings.
				if (menuItem.getText().equals(AppContext.getString(SyncPanel.class, "ITEM_FLIP"))) {
					if (menuItemKey != null) {
						// A key with no matching entry is ignored, and the event still ends here.
						ListEntry entry = (ListEntry) this.panel.form.targets.getEntries().get(menuItemKey);
						if (entry != null) {
							this.panel.form.showTarget((SourcePanel) entry.getValue());
						}
					}

					return;

				} else if (menuItem.getText().equals(AppContext.getString(SyncPanel.class, "ITEM_THIS"))) {

					if (menuItemKey != null) {
						ListEntry entry = (ListEntry) this.panel.form.targets.getEntries().get(menuItemKey);
						if (entry != null) {
							this.panel.selectTargets(new ListEntry[] { entry });
						}
					}

					return;

				} else if (menuItem.getText().equals(AppContext.getString(SyncPanel.class, "ITEM_ALL"))) {

					OrderedMap targetEntries = this.panel.form.targets.getEntries();

					// Entries are appended in the map's order, so the selection follows the target
					// list order; an empty map selects an empty array.
					ListEntry[] entries = new ListEntry[0];

					for (ListEntry entry : (Vector<ListEntry>) (Vector) targetEntries.orderedValues()) {
						entries = (ListEntry[]) ArrayUtils.append(entries, entry);
					}

					this.panel.selectTargets(entries);

					return;
				}
			}

			// Button actions are recognised by comparing this command with each button's own
			// action command.
			String command = this.actionEvent.getActionCommand();

			if (command.equals(this.panel.form.buttonSync_I18N.getActionCommand())) {

				// sync

				Parameters settings = this.panel.form.getConfig();

				// Hashing data is looked up only when checkBoxResults is on, which is its default;
				// otherwise the task gets null.
				HashingData hashingData = null;

				if (settings.getBoolean("checkBoxResults", true)) {
					Service[] s = sc.getServices(HashingData.class);

					if (s.length >= 1) {
						hashingData = (HashingData) s[0];
					}
				}

				ImageIcon sourceIcon = this.panel.form.getIcon();

				String sourceTitle = this.panel.form.getTitle();

				boolean syncUp = settings.getBoolean("toggleSyncUp", false);

				// The sync-up name is read only when toggleSyncUp is set.
				String syncUpName = syncUp ? this.panel.form.getSyncUpName() : null;

				OrderedMap diff = this.panel.form.getFiles();

				// The sync state, sync-up flag, options and filters for this source are all read
				// from the popup menu, keyed by the source title.
				String currentState = this.panel.form.popupMenu.getSyncState(sourceTitle);

				boolean currentOption = this.panel.form.popupMenu.isSyncUp(sourceTitle);

				Hashtable options = this.panel.form.popupMenu.getSyncOptions(sourceTitle);

				Hashtable filters = this.panel.form.popupMenu.getSyncFilters(sourceTitle);

				String[] targets = this.panel.form.getSelectedTargets();

				// Preselection filtering applies only to a normal sync, not to a sync-up.
				if (settings.getBoolean("checkBoxPreselect", false) && !syncUp) {

					// A null result goes on to the cancelled message below; null elements mark
					// targets whose columns are dropped.
					targets = this.panel.filterTargets(targets, sourceTitle);

					if (targets != null) {
						String[] preselected = new String[0];

						OrderedMap filteredDiff = new OrderedMap(0);

						// a null target was deselected: drop its column from every file's entries
						for (int i = 0; i < targets.length; i++) {
							// Each pass starts again from the unfiltered diff and drops the columns
							// of all null targets. For example, with targets {A, null, null} each
							// file's row {a, b, c} becomes {a}.
							if (targets[i] == null) {
								for (Enumeration<?> e1 = diff.keys(); e1.hasMoreElements();) {
									Object key = e1.nextElement();
									Object[] filtered = new Object[0];
									Object[] entries = (Object[]) diff.get(key);
									for (int j = 0; j < entries.length; j++) {
										if (targets[j] == null) {
											continue;
										}

										filtered = ArrayUtils.append(filtered, entries[j]);
									}

									filteredDiff.put(key, filtered);
								}

							} else {
								preselected = (String[]) ArrayUtils.append(preselected, targets[i]);
							}
						}

						// The trimmed diff and the remaining names replace the originals only when
						// at least one target was null. For example, {A, B} with no nulls leaves
						// the diff and targets unchanged.
						if (targets.length != preselected.length) {
							diff = filteredDiff;

							targets = preselected;
						}
					}
				}

				// With null or empty targets the sync ends with a status-bar message, and no task
				// is started.
				if (targets == null || targets.length == 0) {

					String message = AppContext.getString(SyncForm.class, "PRESELECT_CANCELLED");

					mainFrame.getServiceContainer().getStatusBar().showMessage(message, StatusType.DEFAULT_TYPE, 3000);

					return;
				}

				AppContext.log(Level.CONFIG, "targets=" + StringUtils.join(targets, ", "));

				AppContext.log(Level.CONFIG, SyncLogs.describe(diff, targets));

				// The task runs through the service container with the source icon and the
				// SyncTaskDialogMessages resource name; hashingData, hashCache and vcsProvider may
				// each be null here.
				sc.runTask(SyncTask.createTask(sourceIcon, sourceTitle, diff, targets, settings, hashingData, true, false, checkConfig, hashCache, vcsProvider, this.panel.form.sourceList.getTemplate(), null, -1L, currentState, currentOption, options,
						filters, syncUp, syncUpName), sourceIcon, "SyncTaskDialogMessages", null);

				return;

			}

			if (command.equals(this.panel.form.buttonCLIArgs_I18N.getActionCommand())) {

				String title = AppContext.getString(SyncForm.class, "CLI_ARGS_BORDERTITLE");

				TextDialog dialog = TextDialog.create(mainFrame, title, title, null);

				// This cast chain depends on the dialog's content being a scroll pane whose view
				// is an editor pane.
				JEditorPane text = (JEditorPane) ((JScrollPane) dialog.getContentComponent()).getViewport().getView();

				dialog.setTitle(AppContext.getString(SyncForm.class, "CLI_ARGS_TITLE"));
				// With OK removed, the relabelled Cancel button and Escape are the only ways to
				// close the dialog.
				dialog.getOkButton().getParent().remove(dialog.getOkButton());
				dialog.getCancelButton().setText(AppContext.getString(SyncForm.class, "CLI_ARGS_CLOSE"));
				dialog.setHelpId(AppContext.getHelpId("DIGESTER_HELP_ID_SYNC_CLI_ARGS"));
				dialog.setCloseKey(KeyEvent.VK_ESCAPE);

				AppContext.getInstance().initDialog((JDialog) dialog);
				// The dialog stays registered under SyncCLIArgs for as long as showDialog runs,
				// and is removed right after it returns.
				registry.register("SyncCLIArgs", dialog);

				// Arguments come from the current settings, files, sync-up name and selected
				// targets, joined with single spaces; the sync-up name is passed whatever
				// toggleSyncUp says, unlike in the sync branch.
				text.setText(StringUtils.join(CliArgsBuilder.build(this.panel.form.getConfig(), false, this.panel.form.getFiles(), this.panel.form.getSyncUpName(), this.panel.form.getSelectedTargets()), " "));

				text.setEditable(false);

				dialog.showDialog();

				registry.remove("SyncCLIArgs");

				return;

			}

			if (command.equals(this.panel.form.buttonAnt_I18N.getActionCommand())) {

				String title = AppContext.getString(SyncForm.class, "ANT_BORDERTITLE");

				TextDialog dialog = TextDialog.create(mainFrame, title, title, null);

				JEditorPane text = (JEditorPane) ((JScrollPane) dialog.getContentComponent()).getViewport().getView();

				dialog.setTitle(AppContext.getString(SyncForm.class, "ANT_TITLE"));
				dialog.getOkButton().getParent().remove(dialog.getOkButton());
				dialog.getCancelButton().setText(AppContext.getString(SyncForm.class, "ANT_CLOSE"));
				dialog.setHelpId(AppContext.getHelpId("DIGESTER_HELP_ID_SYNC_ANT"));
				dialog.setCloseKey(KeyEvent.VK_ESCAPE);

				AppContext.getInstance().initDialog((JDialog) dialog);
				registry.register("SyncAnt", dialog);

				// The Ant text is built as one string from the same form data and needs no
				// joining.
				text.setText(CliArgsBuilder.buildAnt(this.panel.form.getConfig(), this.panel.form.getSyncUpName(), this.panel.form.getFiles(), this.panel.form.getSelectedTargets()));
				dialog.showDialog();

				registry.remove("SyncAnt");

				return;

			}

			// The button acts on the shown target, while the ITEM_RENAME menu item acts on the
			// target named by its action command.
			if (command.equals(this.panel.form.buttonRenameTarget_I18N.getActionCommand()) || menuItem != null && menuItem.getText().equals(AppContext.getString(SyncPanel.class, "ITEM_RENAME"))) {

				// rename target

				String title = AppContext.getString(SyncForm.class, "ASK_RENAME");

				String nameHint = AppContext.getString(SyncForm.class, "HINT_UNIQUE_NAME");

				InputDialog nameInputDialog = InputDialog.create(this.panel.form, this.panel.form.buttonRenameTarget_I18N.getIcon(), title, nameHint);

				nameInputDialog.setHelpId(AppContext.getHelpId("DIGESTER_HELP_ID_INPUT_DIALOG_RENAME_SYNC_TARGET"));

				SourcePanel target = this.panel.form.getShownTarget();

				if (menuItem != null) {

					target = this.panel.form.findTarget(menuItem.getActionCommand());
				}

				// With no target found, the action ends before the dialog is shown.
				if (target == null) {

					return;
				}

				String name = this.panel.form.getTargetName(target);

				String[] exclude = this.panel.form.getTargetNames();

				// the current name may be kept
				for (int i = 0; i < exclude.length; i++) {
					// Only the first matching name is blanked to null, so the validator still
					// treats every other existing name as taken.
					if (exclude[i].equals(name)) {
						exclude[i] = null;
						break;
					}
				}

				nameInputDialog.setValidator(new UniqueNameValidator(exclude));

				nameInputDialog.setInput(name, true);
				nameInputDialog.setCloseKey(KeyEvent.VK_ESCAPE);

				AppContext.getInstance().initDialog((JDialog) nameInputDialog);

				nameInputDialog.setSize(new Dimension(440, 220));

				AppContext.registerDialog("InputDialogSyncTargetRename", nameInputDialog);

				int choice = nameInputDialog.showDialog();

				AppContext.removeDialog("InputDialogSyncTargetRename");

				// Cancel or a result of -1 leaves the target's name unchanged.
				if (choice == JOptionPane.CANCEL_OPTION || choice == -1) {
					return;
				}

				String newName = nameInputDialog.getInput();

				// An unchanged name ends here without calling renameTarget.
				if (newName.equals(name)) {

					return; // no change
				}

				this.panel.form.renameTarget(target, newName);

				return;

			}

			if (command.equals(this.panel.form.buttonAddTarget_I18N.getActionCommand()) || menuItem != null && menuItem.getText().equals(AppContext.getString(SyncPanel.class, "ITEM_ADD"))) {

				// add new target

				String title = AppContext.getString(SyncForm.class, "ASK_ADD_TARGET");

				String nameHint = AppContext.getString(SyncForm.class, "HINT_UNIQUE_NAME");

				// The add dialog reuses the rename button's icon.
				InputDialog nameInputDialog = InputDialog.create(this.panel.form, this.panel.form.buttonRenameTarget_I18N.getIcon(), title, nameHint);

				nameInputDialog.setHelpId(AppContext.getHelpId("DIGESTER_HELP_ID_INPUT_DIALOG_ADD_SYNC_TARGET"));

				// Every existing name is excluded, so the new target cannot duplicate any of them.
				String[] exclude = this.panel.form.getTargetNames();

				nameInputDialog.setValidator(new UniqueNameValidator(exclude));

				nameInputDialog.setCloseKey(KeyEvent.VK_ESCAPE);

				AppContext.getInstance().initDialog((JDialog) nameInputDialog);

				nameInputDialog.setSize(new Dimension(440, 220));

				AppContext.registerDialog("InputDialogSyncTargetAdd", nameInputDialog);

				int choice = nameInputDialog.showDialog();

				AppContext.removeDialog("InputDialogSyncTargetAdd");

				if (choice == JOptionPane.CANCEL_OPTION || choice == -1) {
					return;
				}

				// Options are copied from the shown target, or from a new target list when no
				// target is shown; if that is also null, the new target keeps what createTarget
				// gave it.
				SourcePanel fromSource = this.panel.form.getShownTarget();

				if (fromSource == null) {

					fromSource = this.panel.form.newTargetList();
				}

				String name = nameInputDialog.getInput();

				ListEntry createdEntry = this.panel.form.createTarget(name, true);

				SourcePanel createdFromThis = (SourcePanel) createdEntry.getValue();

				if (fromSource != null) {
					// copy target options
					Parameters copy = new Parameters();

					// The state goes into a fresh Parameters under the key targets and is loaded
					// into the new target; the new target is then given an empty source array, so
					// it starts with no sources.
					fromSource.saveState("targets", copy);

					createdFromThis.loadState("targets", copy);

					createdFromThis.setSources(new Object[] {});
				}

				// Button states are refreshed because the target count has changed.
				this.panel.form.updateButtonStates();

				return;

			}

			if (command.equals(this.panel.form.buttonUpTarget_I18N.getActionCommand()) || menuItem != null && menuItem.getText().equals(AppContext.getString(SyncPanel.class, "ITEM_MOVE_UP"))) {

				// As with rename, a menu item's target key takes priority over the shown target.
				SourcePanel target = this.panel.form.getShownTarget();

				if (menuItem != null) {

					target = this.panel.form.findTarget(menuItem.getActionCommand());
				}

				if (target == null) {
					return;
				}

				// The target's current index in the list decides which entry moves up.
				this.panel.form.targets.moveUp(this.panel.form.indexOf(target));

				this.panel.form.updateButtonStates();

				return;

			}

			if (command.equals(this.panel.form.buttonDownTarget_I18N.getActionCommand()) || menuItem != null && menuItem.getText().equals(AppContext.getString(SyncPanel.class, "ITEM_MOVE_DOWN"))) {

				SourcePanel target = this.panel.form.getShownTarget();

				if (menuItem != null) {

					target = this.panel.form.findTarget(menuItem.getActionCommand());
				}

				if (target == null) {
					return;
				}

				// The entry at the target's current index moves down, and the buttons are then
				// refreshed for its new position.
				this.panel.form.targets.moveDown(this.panel.form.indexOf(target));

				this.panel.form.updateButtonStates();

				return;

			}

			// The overwrite checkbox is recognised by its source object, not by an action command.
			if (source == this.panel.form.checkBoxOverwrite_I18N) {

				JCheckBox checkBox = (JCheckBox) source;

				// Only ticking the box asks for confirmation; unticking it just returns.
				if (checkBox.isSelected()) {

					// display overwrite warning

					String helpId = AppContext.getHelpId("DIGESTER_HELP_ID_CHOICE_DIALOG_SYNC_DATALOSS");

					// keep the action listeners from firing while the selection changes

					ActionListener[] listeners = ListenerTools.removeActionListeners(checkBox);

					// Declining the confirmation unticks the box again.
					checkBox.setSelected(ChoiceDialog.confirm(this.panel.form.getParentWindow(), helpId));

					// The same listeners that were removed above are attached again afterwards.
					ListenerTools.addActionListeners(checkBox, listeners);
				}

				return;
			}

			// Any event that matched no branch above only refreshes the form's button states.
			this.panel.form.updateButtonStates();

			return;
		}

	}

}
