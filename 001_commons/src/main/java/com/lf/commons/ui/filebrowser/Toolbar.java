package com.lf.commons.ui.filebrowser;

import com.lf.commons.connection.FileUtils;
import com.lf.commons.core.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;

/**
 * The buttons of a login panel and what they do on the listed folder.
 */
class Toolbar implements ActionListener {

	final FileBrowserPanel panel;
	/** The folder listed last; null makes the next listing read the folder again. */
	FileObject cachedFolder = null;
	private boolean enabled = true;

	Toolbar(FileBrowserPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The action runs later on the event thread, after the current event has been handled.
		SwingUtilities.invokeLater(new ActionDispatcher(this, e));
	}

	/** Lists the parent of the listed folder. */
	void goUp() {
		FileObject parent = FileUtils.getParent(panel.navigator.folder);
		if (parent != null) panel.navigator.navigate(parent);
	}

	/** Lists the base folder of the connection. */
	void goHome() {
		// Setting the same connection again lists its base folder anew.
		if (panel.navigator.connection != null) panel.navigator.setConnection(panel.navigator.connection);
	}

	/** Asks for a name and creates a folder of that name in the listed folder. */
	void newFolder() {
		String name = JOptionPane.showInputDialog(panel, Messages.getString(FileBrowserPanel.class, "ASK_FOLDER"));
		// Cancelling the dialog or entering only blanks creates nothing; the name is used trimmed.
		if (name == null || name.trim().isEmpty()) return;
		try {
			panel.navigator.folder.resolveFile(name.trim()).createFolder();
		} catch (Exception e) {
			panel.statusLabel.setStatus(e.getMessage());
		}
		// The folder is listed again even after a failure, so the table shows what really exists.
		rescan();
	}

	/** Deletes the selected entries, with their contents, once the user confirms. */
	void deleteSelected() {
		FileObject[] files = panel.getSelectedFiles();
		if (files.length == 0) return;
		// %count% is replaced with the number of entries to delete.
		int answer = JOptionPane.showConfirmDialog(panel, Messages.getString(FileBrowserPanel.class, "ASK_DELETE", new String[] {"%count%"}, new String[] {String.valueOf(files.length)}), null, JOptionPane.YES_NO_OPTION);
		if (answer != JOptionPane.YES_OPTION) return;
		// Each entry is deleted on its own; a failure shows in the status line and the others are
		// still deleted.
		for (FileObject f : files)
			deleteTree(f);
		rescan();
	}

	private void deleteTree(FileObject f) {
		try {
			f.deleteAll();
		} catch (Exception e) {
			panel.statusLabel.setStatus(e.getMessage());
		}
	}

	/** Asks for a new name and renames the selected entry. */
	void renameSelected() {
		FileObject[] files = panel.getSelectedFiles();
		// Renaming needs exactly one selected entry, not counting the up row.
		if (files.length != 1) return;
		String name = JOptionPane.showInputDialog(panel, Messages.getString(FileBrowserPanel.class, "ASK_RENAME"), files[0].getName().getBaseName());
		if (name == null || name.trim().isEmpty()) return;
		try {
			files[0].moveTo(files[0].getParent().resolveFile(name.trim()));
		} catch (Exception e) {
			panel.statusLabel.setStatus(e.getMessage());
		}
		rescan();
	}

	private void rescan() {
		// Clearing the cache makes setEnabled(true) list the folder again.
		cachedFolder = null;
		setEnabled(true);
	}

	/**
	 * Enables or disables the buttons; enabling them lists the folder again unless it is cached.
	 */
	void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (enabled && cachedFolder == null && panel.navigator.folder != null) panel.navigator.navigate(panel.navigator.folder);
		updateButtons();
	}

	/** Enables the buttons as the connection, the listed folder and the selection allow. */
	void updateButtons() {
		boolean listed = enabled && panel.navigator.folder != null;
		// listed implies that a folder is shown, and a shown folder comes with a connection.
		boolean writable = listed && !panel.navigator.connection.isReadOnly(false);
		int selected = panel.getSelectedFiles().length;
		panel.buttonEdit_I18N.setEnabled(enabled);
		panel.buttonUp_I18N.setEnabled(listed && FileUtils.getParent(panel.navigator.folder) != null);
		panel.buttonHome_I18N.setEnabled(listed);
		panel.buttonNew_I18N.setEnabled(writable);
		panel.buttonDelete_I18N.setEnabled(writable && selected > 0);
		panel.buttonRename_I18N.setEnabled(writable && selected == 1);
		// While disabled, Connect and Disconnect are turned off too; enabling leaves them as they
		// were.
		for (JButton b : new JButton[] { panel.buttonConnect_I18N, panel.buttonDisconnect_I18N })
			if (!enabled) b.setEnabled(false);
	}

}
