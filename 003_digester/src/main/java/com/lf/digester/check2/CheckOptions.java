package com.lf.digester.check2;

import com.lf.commons.connection.FileUtils;
import com.lf.commons.core.Messages;
import com.lf.commons.gui.View;
import com.lf.commons.gui.ViewContext;
import com.lf.commons.model.ApplicationModel;
import com.lf.commons.model.Persistable;
import com.lf.commons.params.Parameters;
import com.lf.commons.service.Service;
import com.lf.commons.ui.IconCache;
import com.lf.digester.generate.GenerateOptions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;

/**
 * The view of the main window with the options of checking digests, shown below the views so that
 * it works with the file list shown, and a service of the window that the other parts use to
 * check. Digest files are recognised by the extensions set in the
 * Generate view: those of the algorithms, of XML digest files and of signatures. Listed files
 * whose names match the ignored file patterns, or that lie in folders matching the ignored folder
 * patterns, are not checked (patterns with * and ?, separated by blanks or semicolons). Its
 * buttons check the files selected in the file lists, show the equivalent command line
 * arguments or Ant script, and restore the options last saved.
 */
public class CheckOptions implements View, Service, Persistable, ActionListener {

	/** The setting of the patterns of ignored files. */
	public static final String IGNORED_FILES = "textFieldIgnoredFiles";
	/** The setting of the patterns of ignored folders. */
	public static final String IGNORED_FOLDERS = "textFieldIgnoredFolders";

	/**
	 * The project of the options: the window whose views they work with.
	 */
	static final class Project {
		/** The registry of the window's views. */
		ViewContext workbench;
	}

	/** The project of the options. */
	final Project project = new Project();
	/** The field of the ignored file patterns; its Enter key checks nothing. */
	final JTextField ignoredFilesField = new JTextField(30);
	/** The field of the ignored folder patterns; its Enter key checks nothing. */
	final JTextField ignoredFoldersField = new JTextField(30);
	/** The panel of the options. */
	final JPanel contentPanel = new JPanel(new BorderLayout(8, 8));
	/** Checks the files selected in the file lists. */
	final JButton buttonCheck_I18N = new JButton();
	/** Shows the command line arguments of the check. */
	final JButton buttonCLIArgs_I18N = new JButton();
	/** Shows the Ant script of the check. */
	final JButton buttonAnt_I18N = new JButton();
	/** Restores the options last saved. */
	final JButton buttonCancel_I18N = new JButton();

	private final JLabel labelIgnoredFiles_I18N = new JLabel();
	private final JLabel labelIgnoredFolders_I18N = new JLabel();
	/**
	 * The snapshot that cancel() restores; saveState and loadState keep it up to date.
	 */
	private final Parameters saved = new Parameters();

	/**
	 * Creates the view with the default settings.
	 *
	 * @param workbench The registry of the views of the window the options belong to.
	 */
	public CheckOptions(ViewContext workbench) {
		project.workbench = workbench;
		ignoredFilesField.setText(Messages.getProperty(IGNORED_FILES));
		ignoredFoldersField.setText(Messages.getProperty(IGNORED_FOLDERS));
		// Taken after the defaults are set, so cancel() before any load restores the defaults. The
		// empty prefix gives keys such as ":textFieldIgnoredFiles".
		saveState("", saved);
		// The action commands tell the buttons apart when the event is dispatched.
		buttonCheck_I18N.setActionCommand("check");
		buttonCLIArgs_I18N.setActionCommand("cliArgs");
		buttonAnt_I18N.setActionCommand("ant");
		buttonCancel_I18N.setActionCommand("cancel");
		buttonCheck_I18N.setIcon(getIcon());
		// Zero rows and two columns: each label and its field share a row, and rows are added as
		// needed.
		JPanel grid = new JPanel(new GridLayout(0, 2, 8, 2));
		for(Component c : new Component[] { labelIgnoredFiles_I18N, ignoredFilesField, labelIgnoredFolders_I18N, ignoredFoldersField })
			grid.add(c);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for(JButton b : new JButton[] { buttonCheck_I18N, buttonCLIArgs_I18N, buttonAnt_I18N, buttonCancel_I18N }) {
			b.addActionListener(this);
			buttons.add(b);
		} /* end of for loop */
		// The fields send their Enter key to the same listener as the buttons.
		ignoredFilesField.addActionListener(this);
		ignoredFoldersField.addActionListener(this);
		labelIgnoredFiles_I18N.setLabelFor(ignoredFilesField);
		labelIgnoredFolders_I18N.setLabelFor(ignoredFoldersField);
		contentPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString(CheckOptions.class, "TITLE")));
		contentPanel.add(grid, BorderLayout.CENTER);
		contentPanel.add(buttons, BorderLayout.EAST);
		// Runs last, when all labels and buttons exist.
		Messages.localize(this, CheckOptions.class);
	}

	/**
	 * Runs the action of a button later, in the Swing thread.
	 *
	 * @param event The event.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		// invokeLater runs the action after the current event is done, even when it is already on
		// the Swing thread.
		SwingUtilities.invokeLater(new ActionDispatchTask(this, event));
	}

	/**
	 * Gets the icon of checking.
	 *
	 * @return The icon.
	 */
	public ImageIcon getIcon() {
		return IconCache.getInstance().get("/com/lf/digester/resource/check_16.png");
	}

	/**
	 * Gets the settings of checking: the extensions of the Generate view (its defaults when it is
	 * missing) and the ignored patterns.
	 *
	 * @return The settings.
	 */
	public Parameters getSettings() {
		// With no workbench, or no Generate view in it, the extensions fall back to the defaults
		// from Messages.
		GenerateOptions generate = project.workbench != null ? project.workbench.findView(GenerateOptions.class) : null;
		Parameters settings = generate != null ? generate.getSettings() : new Parameters();
		if(generate == null) {
			for(String algorithm : CheckTaskDialog.ALGORITHMS) settings.set(CheckTaskDialog.getExtensionKey(algorithm), Messages.getProperty(CheckTaskDialog.getExtensionKey(algorithm)));
			settings.set(GenerateOptions.XML_EXTENSION, Messages.getProperty(GenerateOptions.XML_EXTENSION));
			settings.set(GenerateOptions.PGP_EXTENSION, Messages.getProperty(GenerateOptions.PGP_EXTENSION));
		} /* end of if */
		// The patterns are read from the fields on each call, so edits count before they are
		// saved.
		settings.set(IGNORED_FILES, ignoredFilesField.getText());
		settings.set(IGNORED_FOLDERS, ignoredFoldersField.getText());
		return settings;
	}

	/**
	 * Gets the settings of checking, as {@link #getSettings()} does.
	 *
	 * @return The settings.
	 */
	public Parameters getConfig() {
		return getSettings();
	}

	/**
	 * Keeps the files that can be checked: digest files and folders.
	 *
	 * @param files The files.
	 * @return The files that can be checked.
	 */
	public File[] filterFiles(File[] files) {
		// Files that cannot be examined are dropped, because false is passed as the default.
		return Arrays.stream(files).filter(f -> isAcceptedFile(f, false) || isAcceptedFolder(f, false)).toArray(File[]::new);
	}

	/**
	 * Keeps the files that can be checked, as {@link #filterFiles(File[])} does.
	 *
	 * @param files The files.
	 * @return The files that can be checked.
	 */
	public File[] checkFiles(File[] files) {
		return filterFiles(files);
	}

	/**
	 * Keeps the file objects that can be checked: digest files and folders.
	 *
	 * @param objects The file objects.
	 * @return The file objects that can be checked.
	 */
	public FileObject[] filterObjects(FileObject[] objects) {
		return Arrays.stream(objects).filter(o -> isAcceptedFile(o, false) || isAcceptedFolder(o, false)).toArray(FileObject[]::new);
	}

	/**
	 * Keeps the file objects that can be checked, as {@link #filterObjects(FileObject[])} does.
	 *
	 * @param objects The file objects.
	 * @return The file objects that can be checked.
	 */
	public FileObject[] checkObjects(FileObject[] objects) {
		return filterObjects(objects);
	}

	/**
	 * Tells if a file is a digest file: a file with the extension of an algorithm, of XML digest
	 * files or of signatures.
	 *
	 * @param file The file.
	 * @param defaultValue The answer when the file cannot be examined.
	 * @return True if it is a digest file.
	 */
	public boolean isAcceptedFile(File file, boolean defaultValue) {
		try {
			// isFile() is false for folders and missing files. The settings are rebuilt for each
			// file, so a change to the extensions applies at once.
			return file.isFile() && CheckTaskDialog.getType(file.getName(), getSettings()) != null;
		} catch(SecurityException e) {
			return defaultValue;
		} /* end of try-catch */
	}

	/**
	 * Tells if a file object is a digest file, as {@link #isAcceptedFile(File, boolean)} does.
	 *
	 * @param object The file object.
	 * @param defaultValue The answer when the file object cannot be examined.
	 * @return True if it is a digest file.
	 */
	public boolean isAcceptedFile(FileObject object, boolean defaultValue) {
		// The base name is the last segment of the path, the one the extension is read from.
		return FileUtils.isFile(object, defaultValue) && CheckTaskDialog.getType(object.getName().getBaseName(), getSettings()) != null;
	}

	/**
	 * Tells if a file is a folder, whose digest files (also those of its sub-folders) are checked.
	 *
	 * @param file The file.
	 * @param defaultValue The answer when the file cannot be examined.
	 * @return True if it is a folder.
	 */
	public boolean isAcceptedFolder(File file, boolean defaultValue) {
		try {
			return file.isDirectory();
		} catch(SecurityException e) {
			return defaultValue;
		} /* end of try-catch */
	}

	/**
	 * Tells if a file object is a folder, as {@link #isAcceptedFolder(File, boolean)} does.
	 *
	 * @param object The file object.
	 * @param defaultValue The answer when the file object cannot be examined.
	 * @return True if it is a folder.
	 */
	public boolean isAcceptedFolder(FileObject object, boolean defaultValue) {
		try {
			// If the file system cannot tell, the caller's default is returned.
			return object.isFolder();
		} catch(FileSystemException e) {
			return defaultValue;
		} /* end of try-catch */
	}

	/**
	 * Tells if a file is a digest file, as {@link #isAcceptedFile(File, boolean)} does.
	 *
	 * @param file The file.
	 * @param defaultValue The answer when the file cannot be examined.
	 * @return True if it is a digest file.
	 */
	public boolean isCheckable(File file, boolean defaultValue) {
		return isAcceptedFile(file, defaultValue);
	}

	/**
	 * Tells if a file object is a digest file, as {@link #isAcceptedFile(FileObject, boolean)} does.
	 *
	 * @param object The file object.
	 * @param defaultValue The answer when the file object cannot be examined.
	 * @return True if it is a digest file.
	 */
	public boolean isCheckableObject(FileObject object, boolean defaultValue) {
		return isAcceptedFile(object, defaultValue);
	}

	/**
	 * Tells if a file is an XML digest file by its extension.
	 *
	 * @param file The file.
	 * @return True if it is an XML digest file.
	 */
	public boolean isXml(File file) {
		// A file of no known type yields null, which equals nothing, so the answer is false.
		return CheckTaskDialog.XML.equals(CheckTaskDialog.getType(file.getName(), getSettings()));
	}

	/**
	 * Tells if a file object is an XML digest file by its extension.
	 *
	 * @param object The file object.
	 * @return True if it is an XML digest file.
	 */
	public boolean isXmlObject(FileObject object) {
		return CheckTaskDialog.XML.equals(CheckTaskDialog.getType(object.getName().getBaseName(), getSettings()));
	}

	/**
	 * Gets the settings of checking, as {@link #getSettings()} does.
	 *
	 * @return The settings.
	 */
	public Parameters getCheckerConfig() {
		return getSettings();
	}

	/**
	 * Gets the registry of the views of the window the options belong to, as
	 * {@link #getWorkbench()} does.
	 *
	 * @return The registry.
	 */
	public ViewContext getViewManager() {
		return project.workbench;
	}

	/**
	 * Gets the registry of the views of the window the options belong to.
	 *
	 * @return The registry.
	 */
	public ViewContext getWorkbench() {
		return project.workbench;
	}

	/**
	 * Restores the options last saved (at start, the ones kept from the last run).
	 */
	public void cancel() {
		loadState("", saved);
	}

	@Override
	public Component getComponent() {
		return contentPanel;
	}

	/**
	 * Gets no title: the options are no tab, the window shows them below its views.
	 *
	 * @return null.
	 */
	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public void loadState(String prefix, Parameters state) {
		// A system property of the same name overrides the stored state. With prefix "check" the
		// key is "check:textFieldIgnoredFiles".
		String files = System.getProperty(IGNORED_FILES, state.getString(prefix + ":" + IGNORED_FILES));
		String folders = System.getProperty(IGNORED_FOLDERS, state.getString(prefix + ":" + IGNORED_FOLDERS));
		// When neither the property nor the state holds a value, the field keeps its text.
		if(files != null) ignoredFilesField.setText(files);
		if(folders != null) ignoredFoldersField.setText(folders);
		// Loading from other state refreshes the snapshot, so cancel() goes back to what was
		// loaded.
		if(state != saved) saveState("", saved);
	}

	@Override
	public void saveState(String prefix, Parameters state) {
		// The keys are the prefix, a colon and the setting name, the same keys loadState reads.
		state.set(prefix + ":" + IGNORED_FILES, ignoredFilesField.getText());
		state.set(prefix + ":" + IGNORED_FOLDERS, ignoredFoldersField.getText());
		// Also mirrors the values into the snapshot. The inner call passes the snapshot itself,
		// which stops the recursion after one level.
		if(state != saved) saveState("", saved);
	}

	@Override
	public void loadSettings(ApplicationModel model, String prefix) {
	}

	@Override
	public void saveSettings(ApplicationModel model, String prefix) {
	}

}
