package com.lf.commons.table;

import com.lf.commons.core.Messages;
import com.lf.commons.ui.AlignmentUtils;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The menu of a {@link SearchableTablePanel}, shown by a button in its title bar and as the
 * context menu of its table: it offers the panel's selection, column and reset buttons as menu
 * items, in groups.
 */
public class InfoPanel extends JPanel implements ActionListener, PopupMenuListener {

	/**
	 * The menu items, in groups; the table's context menu is filled with them.
	 */
	JMenuItem[][] menuItems = new JMenuItem[0][];

	/**
	 * Maps each menu item to the button it stands for; the items copy their enabled and checked
	 * state from these buttons.
	 */
	private final Hashtable<JMenuItem, AbstractButton> buttons = new Hashtable<>();
	private final JPopupMenu menu = new JPopupMenu();
	private final JButton menuButton = new JButton(new ImageIcon(InfoPanel.class.getResource("/com/lf/commons/resource/table_16.png")));

	/**
	 * Creates the panel; it offers items once it knows its table panel.
	 */
	public InfoPanel() {
		super(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		menuButton.setToolTipText(Messages.getString(InfoPanel.class, "MENU"));
		menuButton.addActionListener(this);
		menu.addPopupMenuListener(this);
		add(menuButton);
	}

	/**
	 * Sets the panel whose buttons the items stand for.
	 *
	 * @param panel The table panel.
	 */
	public void setTablePanel(SearchableTablePanel panel) {
		// Clearing first drops the items of an earlier table panel, so refresh and clicks reach
		// only the current buttons.
		buttons.clear();
		menuItems = new JMenuItem[][] {
				{ item(panel.getSelectAllButton(), "SELECT_ALL"), item(panel.getSelectNoneButton(), "SELECT_NONE") },
				{ item(panel.getIndexToggle(), "INDEX_COLUMN"), item(panel.getAutoToggle(), "AUTO_WIDTHS") },
				{ item(panel.buttonSearchReset_I18N, "RESET_SEARCH"), item(panel.buttonFilterReset_I18N, "RESET_FILTER") } };
		// The table's context menu shows the same items, so they are refreshed when it opens, too.
		panel.popupMenu.addPopupMenuListener(this);
		refresh();
	}

	private JMenuItem item(AbstractButton button, String key) {
		String text = Messages.getString(InfoPanel.class, key);
		// Toggles become check box items, so refresh can show whether they are on.
		JMenuItem item = button instanceof JToggleButton ? new JCheckBoxMenuItem(text, button.getIcon())
				: new JMenuItem(text, button.getIcon());
		item.addActionListener(this);
		buttons.put(item, button);
		return item;
	}

	/**
	 * Brings the items in line with their buttons: enabled as they are, checked as the toggles.
	 */
	public void refresh() {
		for(JMenuItem item : buttons.keySet()) {
			AbstractButton button = buttons.get(item);
			item.setEnabled(button.isEnabled());
			if(item instanceof JCheckBoxMenuItem) item.setSelected(button.isSelected());
		} /* end of for loop */
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == menuButton) {
			// A menu item can have only one parent, and the context menu may hold these items, so
			// the menu is filled again on each open.
			menu.removeAll();
			AlignmentUtils.populateMenu(menu, menuItems, true);
			menu.show(menuButton, 0, menuButton.getHeight());
		} else {
			// Any other source is a menu item; clicking its button lets the button's own listeners
			// do the work.
			buttons.get(e.getSource()).doClick();
		} /* end of if-else block */
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		// Before either menu shows, the items take the buttons' current state.
		refresh();
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
	}

}
