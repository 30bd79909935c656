package com.lf.digester.source.ui;

import com.lf.commons.core.Messages;
import com.lf.commons.model.PersistenceUtils;
import com.lf.commons.params.Parameters;
import com.lf.commons.ui.IconCache;
import com.lf.commons.ui.list.EntryListModel;
import com.lf.commons.ui.list.ListEntry;
import com.lf.commons.util.OrderedMap;
import com.lf.digester.core.AppContext;
import com.lf.digester.generate.GenerateOptions;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * The form of the sync view: the list of sources, the named targets, each a list of folders
 * paired with the sources by their position, the options and the buttons. The targets selected in
 * their list are those the sync goes to; the one shown below the list is the one the target
 * buttons act on and, when syncing up, the one the sources get their files from. Its texts are
 * those of the sync's dialogs and messages.
 */
public class SyncForm extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The settings of the form, named after their controls. */
	static final String[] SETTINGS = { "checkBoxOverwrite", "checkBoxResults", "checkBoxPreselect", "toggleSyncUp" };

	/** The sync view the form belongs to. */
	final SyncPanel owner;
	/** The Generate view, whose templates the lists offer, or null without one. */
	GenerateOptions view = null;
	/** The list of the sources. */
	final SourcePanel sourceList;
	/** The targets, by their keys; their values are their lists. */
	final EntryListModel targets = new EntryListModel();
	/** The list of the targets; the selected ones are synced. */
	final JList<ListEntry> targetList = new JList<>(targets);
	/** The popup menu of the list of the targets. */
	final TargetPopupMenu popupMenu;
	/** What leaving the form does: it takes the sync view out of the window. */
	final Runnable closeAction;

	final JButton buttonSync_I18N = new JButton();
	final JButton buttonCLIArgs_I18N = new JButton();
	final JButton buttonAnt_I18N = new JButton();
	final JButton buttonAddTarget_I18N = new JButton();
	final JButton buttonRenameTarget_I18N = new JButton();
	final JButton buttonUpTarget_I18N = new JButton();
	final JButton buttonDownTarget_I18N = new JButton();
	final JCheckBox checkBoxOverwrite_I18N = new JCheckBox();
	final JCheckBox checkBoxResults_I18N = new JCheckBox();
	final JCheckBox checkBoxPreselect_I18N = new JCheckBox();
	final JToggleButton toggleSyncUp_I18N = new JToggleButton();
	final JButton buttonOk = new JButton(Messages.getString(SyncForm.class, "BUTTON_OK"));
	final JButton buttonClose = new JButton(Messages.getString(SyncForm.class, "BUTTON_CLOSE"));

	/**
	 * The cards are keyed by the targets' keys, not their names, which may repeat.
	 */
	private final JPanel targetCards = new JPanel(new CardLayout());
	private SourcePanel shown = null;
	/**
	 * This only grows, even when loadState clears the targets, so a key such as target3 is never
	 * given out twice.
	 */
	private int created = 0;
	/**
	 * This is the selection in list order, kept apart from the list so that it can be restored
	 * after a move.
	 */
	private List<ListEntry> selected = new Vector<>();

	/**
	 * Creates the form.
	 *
	 * @param owner The sync view; it handles the form's actions.
	 */
	SyncForm(final SyncPanel owner) {
		super(new BorderLayout(5, 5));
		this.owner = owner;
		this.closeAction = () -> owner.context.hideView(owner);
		this.sourceList = new SourcePanel(this);
		install(this.sourceList);
		this.popupMenu = new TargetPopupMenu(owner);
		// The controls and commands are paired by position: controls[i] sends commands[i] to the
		// sync view.
		AbstractButton[] controls = { buttonSync_I18N, buttonCLIArgs_I18N, buttonAnt_I18N, buttonAddTarget_I18N, buttonRenameTarget_I18N,
				buttonUpTarget_I18N, buttonDownTarget_I18N, checkBoxOverwrite_I18N, buttonOk, buttonClose };
		String[] commands = { "sync", "cliArgs", "ant", "addTarget", "renameTarget", "upTarget", "downTarget", "overwrite", "ok", "close" };
		for(int i = 0 ; i < controls.length ; i++) {
			controls[i].setActionCommand(commands[i]);
			controls[i].addActionListener(owner);
		} /* end of for loop */
		AbstractButton[] settings = getSettingControls();
		// The settings and their controls are paired by position; an unset setting leaves its
		// control off.
		for(int i = 0 ; i < settings.length ; i++) settings[i].setSelected((Boolean) Messages.get(SETTINGS[i], Boolean.FALSE));
		buttonSync_I18N.setIcon(getIcon());

		targetList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		targetList.addListSelectionListener(e -> {
			// Events in the middle of a drag are skipped; only the final selection counts.
			if(e.getValueIsAdjusting()) return;
			selected = targetList.getSelectedValuesList();
			int lead = targetList.getLeadSelectionIndex();
			// The shown target changes only when the lead entry is selected; a control-click that
			// deselects leaves it shown.
			if(lead >= 0 && lead < targets.getSize() && targetList.isSelectedIndex(lead)) showTarget((SourcePanel) targets.getElementAt(lead).getValue());
			updateButtonStates();
		});
		// after a move the selection follows the entries, not their places
		targets.addListDataListener(new ListDataListener() {
			@Override
			public void contentsChanged(ListDataEvent e) {
				// Both are copied first, because clearSelection fires the selection listener,
				// which replaces selected with an empty list.
				List<ListEntry> keep = selected;
				SourcePanel keepShown = shown;
				targetList.clearSelection();
				for(ListEntry entry : keep) targetList.addSelectionInterval(indexOf(entry), indexOf(entry));
				if(keepShown != null) showTarget(keepShown);
			}

			@Override
			public void intervalAdded(ListDataEvent e) {
			}

			@Override
			public void intervalRemoved(ListDataEvent e) {
			}
		});
		targetList.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				popup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				popup(e);
			}

			private void popup(MouseEvent e) {
				// The popup trigger comes on press on some platforms and on release on others, so
				// both are checked.
				int index = targetList.locationToIndex(e.getPoint());
				// locationToIndex gives the nearest entry, so the key is null only when there are
				// no targets.
				if(e.isPopupTrigger()) popupMenu.show(targetList, e.getX(), e.getY(), index >= 0 ? targets.getElementAt(index).getKey() : null);
			}
		});

		JPanel targetButtons = new JPanel(new GridLayout(0, 1, 0, 2));
		for(JButton b : new JButton[] { buttonAddTarget_I18N, buttonRenameTarget_I18N, buttonUpTarget_I18N, buttonDownTarget_I18N })
			targetButtons.add(b);
		JPanel targetSide = new JPanel(new BorderLayout(5, 5));
		targetSide.add(new JScrollPane(targetList), BorderLayout.CENTER);
		targetSide.add(targetButtons, BorderLayout.SOUTH);
		JPanel targetPanel = new JPanel(new BorderLayout(5, 5));
		targetPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString(SyncForm.class, "BORDER_TARGETS")));
		targetPanel.add(targetSide, BorderLayout.WEST);
		targetPanel.add(targetCards, BorderLayout.CENTER);
		sourceList.setBorder(BorderFactory.createTitledBorder(Messages.getString(SyncForm.class, "BORDER_SOURCES")));
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, sourceList, targetPanel);
		split.setResizeWeight(0.5);
		JPanel options = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for(AbstractButton b : settings) options.add(b);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		for(JButton b : new JButton[] { buttonSync_I18N, buttonCLIArgs_I18N, buttonAnt_I18N, buttonOk, buttonClose }) buttons.add(b);
		JPanel south = new JPanel(new BorderLayout());
		south.add(options, BorderLayout.WEST);
		south.add(buttons, BorderLayout.EAST);
		add(split, BorderLayout.CENTER);
		add(south, BorderLayout.SOUTH);
		AppContext.localize(this, SyncForm.class);
		updateButtonStates();
	}

	/**
	 * Joins a list to the form: files and file objects can be dropped on it (also on its table), its
	 * Delete key deletes the selected entries, its changes and its focus refresh the form.
	 */
	private void install(final SourcePanel panel) {
		panel.setDropEnabled(true);
		panel.getTable().getModel().addTableModelListener(e -> updateButtonStates());
		panel.getTable().setTransferHandler(panel.getTransferHandler());
		panel.getTable().getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "deleteSource");
		panel.getTable().getActionMap().put("deleteSource", new DoClickAction(this, "deleteSource", panel));
		panel.getTable().addFocusListener(new FocusRefreshAdapter(this));
		panel.refreshTemplates();
	}

	/**
	 * Reads the templates of the Generate view again into the lists and updates the buttons, e.g.
	 * after the view changed or a session of the remote browser opened.
	 */
	public void refresh() {
		// This is null when there is no Generate view.
		view = owner.context.findView(GenerateOptions.class);
		sourceList.refreshTemplates();
		sourceList.updateButtonStates();
		for(int i = 0 ; i < targets.getSize() ; i++) {
			SourcePanel target = (SourcePanel) targets.getElementAt(i).getValue();
			target.refreshTemplates();
			target.updateButtonStates();
		} /* end of for loop */
		updateButtonStates();
	}

	/**
	 * Enables the buttons that can act now.
	 */
	void updateButtonStates() {
		// With three targets and the last one shown, rename and up are on and down is off.
		int index = shown != null ? indexOf(shown) : -1;
		buttonRenameTarget_I18N.setEnabled(index >= 0);
		buttonUpTarget_I18N.setEnabled(index > 0);
		buttonDownTarget_I18N.setEnabled(index >= 0 && index < targets.getSize() - 1);
		// Sync, command line and Ant need at least one source and one selected target.
		boolean ready = sourceList.getSources().length > 0 && !selected.isEmpty();
		buttonSync_I18N.setEnabled(ready);
		buttonCLIArgs_I18N.setEnabled(ready);
		buttonAnt_I18N.setEnabled(ready);
	}

	/**
	 * Shows the list of a target below the list of the targets.
	 *
	 * @param target The target's list.
	 */
	void showTarget(final SourcePanel target) {
		shown = target;
		((CardLayout) targetCards.getLayout()).show(targetCards, findEntry(target).getKey());
		updateButtonStates();
	}

	/**
	 * Gets the settings of the sync, named after their controls (see {@link #SETTINGS}), and the
	 * generate template of the sources' list ({@code template}).
	 *
	 * @return The settings.
	 */
	Parameters getConfig() {
		Parameters config = new Parameters();
		AbstractButton[] settings = getSettingControls();
		// The values follow the order of SETTINGS, as getSettingControls returns the controls in
		// that order.
		for(int i = 0 ; i < settings.length ; i++) config.set(SETTINGS[i], settings[i].isSelected());
		config.set("template", sourceList.getTemplate());
		return config;
	}

	/**
	 * This order must match SETTINGS, which names these controls by position.
	 */
	private AbstractButton[] getSettingControls() {
		return new AbstractButton[] { checkBoxOverwrite_I18N, checkBoxResults_I18N, checkBoxPreselect_I18N, toggleSyncUp_I18N };
	}

	/**
	 * Gets the icon of syncing.
	 *
	 * @return The icon.
	 */
	ImageIcon getIcon() {
		return IconCache.getInstance().get("/com/lf/digester/resource/sync_16.png");
	}

	/**
	 * Gets the title of the sync, under which its record is kept.
	 *
	 * @return The title.
	 */
	String getTitle() {
		return Messages.getString(SyncForm.class, "TITLE");
	}

	/**
	 * Gets the name of the target shown, which the sources get their files from when syncing up.
	 *
	 * @return The name, or null when no target is shown.
	 */
	String getSyncUpName() {
		return shown != null ? getTargetName(shown) : null;
	}

	/**
	 * Gets what the sync pairs: each source with the entry at its position in the list of each
	 * selected target.
	 *
	 * @return For each source, in their order, the entries of the selected targets in the order of
	 *         {@link #getSelectedTargets()}; null where a target's list is shorter.
	 */
	OrderedMap getFiles() {
		// With sources A and B, target T1 holding x and T2 holding y and z: A is paired with x and
		// y, and B with null and z.
		OrderedMap files = new OrderedMap();
		Object[] sources = sourceList.getSources();
		for(int k = 0 ; k < sources.length ; k++) {
			Object[] locations = new Object[selected.size()];
			for(int i = 0 ; i < locations.length ; i++) {
				Object[] entries = ((SourcePanel) selected.get(i).getValue()).getSources();
				locations[i] = k < entries.length ? entries[k] : null;
			} /* end of for loop */
			files.put(sources[k], locations);
		} /* end of for loop */
		return files;
	}

	/**
	 * Gets the names of the selected targets, in their order.
	 *
	 * @return The names.
	 */
	String[] getSelectedTargets() {
		String[] names = new String[selected.size()];
		for(int i = 0 ; i < names.length ; i++) names[i] = selected.get(i).getName();
		return names;
	}

	/**
	 * Gets the list of the target shown.
	 *
	 * @return The list, or null.
	 */
	SourcePanel getShownTarget() {
		return shown;
	}

	/**
	 * Finds the list of a target by its key.
	 *
	 * @param key The key.
	 * @return The list, or null.
	 */
	SourcePanel findTarget(final String key) {
		ListEntry entry = key != null ? (ListEntry) targets.getEntries().get(key) : null;
		return entry != null ? (SourcePanel) entry.getValue() : null;
	}

	private ListEntry findEntry(final SourcePanel target) {
		// The lists are compared by identity.
		for(int i = 0 ; i < targets.getSize() ; i++) if(targets.getElementAt(i).getValue() == target) return targets.getElementAt(i);
		return null;
	}

	/**
	 * Gets the name of a target.
	 *
	 * @param target The target's list.
	 * @return The name.
	 */
	String getTargetName(final SourcePanel target) {
		// The target must be in the list, or findEntry gives null.
		return findEntry(target).getName();
	}

	/**
	 * Gets the names of all targets, in their order.
	 *
	 * @return The names.
	 */
	String[] getTargetNames() {
		String[] names = new String[targets.getSize()];
		for(int i = 0 ; i < names.length ; i++) names[i] = targets.getElementAt(i).getName();
		return names;
	}

	/**
	 * Renames a target.
	 *
	 * @param target The target's list.
	 * @param name The new name.
	 */
	void renameTarget(final SourcePanel target, final String name) {
		findEntry(target).setName(name);
		// changed fires contentsChanged, whose listener restores the selection and the shown
		// target.
		targets.changed(indexOf(target));
	}

	/**
	 * Creates a list that is no target yet.
	 *
	 * @return The list.
	 */
	SourcePanel newTargetList() {
		SourcePanel panel = new SourcePanel(this);
		install(panel);
		return panel;
	}

	/**
	 * Creates a target with an empty list at the end of the targets.
	 *
	 * @param name The name.
	 * @param show True to select it and show its list.
	 * @return The target's entry; its value is its list.
	 */
	ListEntry createTarget(final String name, final boolean show) {
		SourcePanel panel = newTargetList();
		// Keys are made from the counter, so two targets may share a name but never a key.
		ListEntry entry = new ListEntry("target" + (++created), name, panel);
		// The card is added before showTarget, which shows it by this key.
		targetCards.add(panel, entry.getKey());
		targets.add(entry);
		if(show) {
			// Selecting fires the selection listener, which also shows the list; showTarget makes
			// sure of it.
			targetList.setSelectedIndex(targets.getSize() - 1);
			showTarget(panel);
		} /* end of if */
		return entry;
	}

	/**
	 * Gets the position of a target.
	 *
	 * @param target The target's list.
	 * @return The position, or -1.
	 */
	int indexOf(final SourcePanel target) {
		return indexOf(findEntry(target));
	}

	private int indexOf(final ListEntry entry) {
		return targets.getEntries().getKeyOrder().indexOf(entry != null ? entry.getKey() : null);
	}

	/**
	 * Gets the window of the form.
	 *
	 * @return The window.
	 */
	Window getParentWindow() {
		return SwingUtilities.getWindowAncestor(this);
	}

	/**
	 * Loads the lists, the targets and the settings.
	 *
	 * @param prefix The prefix of the keys.
	 * @param state The state.
	 */
	void loadState(final String prefix, final Parameters state) {
		// The Generate view is looked up again first, so the lists loaded below read its
		// templates.
		refresh();
		targets.clear();
		targetCards.removeAll();
		shown = null;
		sourceList.loadState(prefix + ":sources", state);
		// The targets are numbered from 1 in the state; without a count no target is loaded.
		for(int i = 1 ; i <= state.getInt(prefix + ":targets", 0) ; i++) {
			ListEntry entry = createTarget(state.getString(prefix + ":target_" + i + ".name"), false);
			((SourcePanel) entry.getValue()).loadState(prefix + ":target_" + i, state);
			// Index i - 1 is right because each target is added at the end, in the order of the
			// state.
			if(state.getBoolean(prefix + ":target_" + i + ".selected", false)) targetList.addSelectionInterval(i - 1, i - 1);
		} /* end of for loop */
		// The shown target is stored by name, as the keys are made anew on each load; with a
		// repeated name the first target of that name is shown.
		SourcePanel up = findTarget(keyOf(state.getString(prefix + ":shown")));
		if(up != null) showTarget(up);
		for(int i = 0 ; i < SETTINGS.length ; i++) PersistenceUtils.load(prefix, state, getSettingControls()[i], SETTINGS[i]);
		updateButtonStates();
	}

	private String keyOf(final String name) {
		for(int i = 0 ; i < targets.getSize() ; i++) if(targets.getElementAt(i).getName().equals(name)) return targets.getElementAt(i).getKey();
		return null;
	}

	/**
	 * Saves the lists, the targets and the settings.
	 *
	 * @param prefix The prefix of the keys.
	 * @param state The state.
	 */
	void saveState(final String prefix, final Parameters state) {
		state.set(prefix + ":", (Parameters) null);
		sourceList.saveState(prefix + ":sources", state);
		state.set(prefix + ":targets", targets.getSize());
		for(int i = 1 ; i <= targets.getSize() ; i++) {
			ListEntry entry = targets.getElementAt(i - 1);
			((SourcePanel) entry.getValue()).saveState(prefix + ":target_" + i, state);
			state.set(prefix + ":target_" + i + ".name", entry.getName());
			// A target counts as selected when its entry is in the selection.
			state.set(prefix + ":target_" + i + ".selected", selected.contains(entry));
		} /* end of for loop */
		// This is null when no target is shown.
		state.set(prefix + ":shown", getSyncUpName());
		for(int i = 0 ; i < SETTINGS.length ; i++) state.set(prefix + ":" + SETTINGS[i], getConfig().getBoolean(SETTINGS[i]));
	}

	/**
	 * Writes the state of a sync view that syncs sources to targets, as the view saves it, without
	 * a view: e.g. for the command line of a sync.
	 *
	 * @param prefix The prefix of the keys.
	 * @param settings The settings of the sync, with the generate template of the sources.
	 * @param files The sources and the entries of the targets paired with them, as
	 *            {@link #getFiles()} gives them.
	 * @param syncUpName The target the sources get their files from when syncing up, or null.
	 * @param names The names of the targets.
	 * @return The state.
	 */
	public static Parameters writeState(final String prefix, final Parameters settings, final OrderedMap files, final String syncUpName,
			final String[] names) {
		Parameters state = new Parameters();
		// The order of the keys is the order of the sources.
		Vector<?> sources = files.getKeyOrder();
		SourcePanel.writeState(prefix + ":sources", state, sources.toArray(), settings.getString("template"), false, false);
		state.set(prefix + ":targets", names.length);
		for(int i = 0 ; i < names.length ; i++) {
			Vector<Object> entries = new Vector<>();
			// The nulls are left out: entries null and z become a list of just z, which a load
			// pairs with the first source.
			for(Object source : sources) if(((Object[]) files.get(source))[i] != null) entries.add(((Object[]) files.get(source))[i]);
			SourcePanel.writeState(prefix + ":target_" + (i + 1), state, entries.toArray(), null, false, false);
			state.set(prefix + ":target_" + (i + 1) + ".name", names[i]);
			// Every target written here is selected.
			state.set(prefix + ":target_" + (i + 1) + ".selected", true);
		} /* end of for loop */
		state.set(prefix + ":shown", syncUpName);
		// A setting that is not given is saved as false.
		for(String key : SETTINGS) state.set(prefix + ":" + key, settings.getBoolean(key, false));
		return state;
	}

}
