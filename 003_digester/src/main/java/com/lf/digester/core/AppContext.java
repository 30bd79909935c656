package com.lf.digester.core;

import com.lf.commons.core.Messages;
import com.lf.commons.crypto.CryptoSupport;
import com.lf.commons.gui.ViewContext;
import com.lf.commons.logs.LogFinder;
import com.lf.commons.model.ApplicationModel;
import com.lf.commons.ui.PluginContainer;
import com.lf.commons.ui.handlers.UpdateHandler;
import com.lf.commons.views.log.LogTabView;
import com.lf.digester.generate.GenerateOptions;
import com.lf.digester.gui.DigesterGUI;
import com.lf.digester.gui.LogMessages;
import com.lf.digester.gui.MainFrame;

import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.JDialog;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.VFS;
import com.lf.commons.core.DialogManager;
import com.lf.commons.filebrowser2.VfsWindow;

/**
 * The program's context: its folders, log, settings, the paths given at start, the main window
 * and its views, and the texts, help ids and dialogs of its parts.
 * <p>
 * The program keeps its data in the folder of the setting {@code digester.home}, by default
 * {@code .lf-digester} in the user's home folder.
 */
public final class AppContext {

	private static AppContext instance;

	private final File home;
	private final File logDirectory;
	private final File logFile;
	private final String[] filePaths;
	private final FileObject[] fileObjects;
	private final ApplicationModel model;
	/**
	 * Field initializers run before the constructor body, so the registry gets this context before
	 * home, model and the other fields are set.
	 */
	private final DialogRegistry registry = new DialogRegistry(this);
	private final CheckResult checkResult;
	private DigesterGUI gui;
	private final LogTabView tabs;

	private AppContext(String[] args) {
		home = new File((String) Messages.getProperty("digester.home",
				new File(System.getProperty("user.home"), ".lf-digester").getPath()));
		logDirectory = new File(home, "logs");
		logDirectory.mkdirs();
		tabs = new LogTabView(logDirectory);
		model = new ApplicationModel(new File(home, "digester.properties"));
		// The model must be in Messages before the locale and texts are read for the log's name.
		Messages.getInstance().setModel(model);
		logFile = new File(logDirectory, LogFinder.getLogName(getLocaleSettings().getLanguage().toLowerCase(),
				getBundleString(LogMessages.class, "FINAL_LOG")));
		// startLog runs before the arguments are read, so the handler is on the logger when a URI
		// fails to resolve.
		startLog();
		checkResult = new CheckResult(home, logFile);
		Vector<String> paths = new Vector<>();
		Vector<FileObject> objects = new Vector<>();
		for(String arg : args) {
			if(arg.matches("[a-zA-Z][a-zA-Z0-9+.-]+://.*")) {
				try {
					objects.add(VFS.getManager().resolveFile(arg));
				} catch(FileSystemException e) {
					// A URI that cannot be resolved is dropped from both lists.
					log(Level.WARNING, "Cannot resolve " + arg + ": " + e.getMessage());
				} /* end of try-catch */
			} else {
				paths.add(arg);
			} /* end of if-else block */
		} /* end of for loop */
		filePaths = paths.toArray(new String[0]);
		fileObjects = objects.toArray(new FileObject[0]);
	}

	/**
	 * Creates the context from the arguments of the command line; paths with a scheme, such as
	 * sftp://host/file, become file objects.
	 *
	 * @param args The arguments.
	 * @return The context.
	 */
	public static synchronized AppContext create(String[] args) {
		// Replaces any earlier context.
		instance = new AppContext(args);
		return instance;
	}

	/**
	 * Gets the context.
	 *
	 * @return The context, or null before {@link #create(String[])}.
	 */
	public static synchronized AppContext getInstance() {
		return instance;
	}

	/**
	 * Keeps the log of the last run as a log of an earlier run and starts the log of this run.
	 */
	private void startLog() {
		if(logFile.exists()) {
			// The kept log gets the time of its last change as _yyyyMMdd-HHmmss before .log.
			String kept = logFile.getName().replaceFirst("\\.log$", "_"
					+ new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date(logFile.lastModified())) + ".log");
			logFile.renameTo(new File(logDirectory, kept));
		} /* end of if */
		try {
			// append is false, so a log that could not be renamed is overwritten.
			FileHandler handler = new FileHandler(logFile.getPath(), false);
			handler.setFormatter(new SimpleFormatter());
			handler.setLevel(Level.ALL);
			Logger logger = Messages.getInstance().getLogger();
			logger.addHandler(handler);
			// Lowers the level to CONFIG only when it is unset or coarser. A finer level is kept.
			if(logger.getLevel() == null || logger.getLevel().intValue() > Level.CONFIG.intValue()) logger.setLevel(Level.CONFIG);
		} catch(IOException e) {
			// The program goes on without a log file.
			System.err.println("Cannot write the log " + logFile + ": " + e);
		} /* end of try-catch */
	}

	/**
	 * Joins the program's window to the context.
	 *
	 * @param newGui The program's window and views.
	 */
	public void setGui(DigesterGUI newGui) {
		gui = newGui;
	}

	// ---------------------------------------------------------------- texts, help, dialogs

	/**
	 * Gets the text of a class.
	 *
	 * @param c The class.
	 * @param key The key.
	 * @return The text.
	 */
	public static String getString(Class<?> c, String key) {
		return Messages.getString(c, key);
	}

	/**
	 * Gets the text of a class with its placeholders replaced.
	 *
	 * @param c The class.
	 * @param key The key.
	 * @param names The placeholders.
	 * @param values Their values.
	 * @return The text.
	 */
	public static String getString(Class<?> c, String key, String[] names, String[] values) {
		return Messages.getString(c, key, names, values);
	}

	/**
	 * Gets the text of a class.
	 *
	 * @param c The class.
	 * @param key The key.
	 * @return The text.
	 */
	public static String getText(Class<?> c, String key) {
		return Messages.getString(c, key);
	}

	/**
	 * Gets the text of a class.
	 *
	 * @param c The class.
	 * @param key The key.
	 * @return The text.
	 */
	public static String getBundleString(Class<?> c, String key) {
		return Messages.getString(c, key);
	}

	/**
	 * Gets the help id of a help key.
	 *
	 * @param key The key.
	 * @return The help id.
	 */
	public static String getHelpId(String key) {
		return Messages.getHelpId(key);
	}

	/**
	 * Gets the help id of a help key, as {@link #getHelpId(String)} does.
	 *
	 * @param key The key.
	 * @return The help id.
	 */
	public static String getHelpTopic(String key) {
		return Messages.getHelpId(key);
	}

	/**
	 * Logs a message.
	 *
	 * @param level The level.
	 * @param message The message.
	 */
	public static void log(Level level, String message) {
		Messages.log(level, message);
	}

	/**
	 * Gives texts to the fields of an object whose names end with _I18N.
	 *
	 * @param target The object.
	 * @param c The class whose texts are used.
	 */
	public static void localize(Object target, Class<?> c) {
		Messages.localize(target, c);
	}

	/**
	 * Gives texts to an object, as {@link #localize(Object, Class)} does.
	 *
	 * @param target The object.
	 * @param c The class whose texts are used.
	 */
	public static void register(Object target, Class<?> c) {
		Messages.register(target, c);
	}

	/**
	 * Records an open dialog under an id.
	 *
	 * @param id The id.
	 * @param dialog The dialog.
	 */
	public static void registerDialog(String id, Object dialog) {
		Messages.beginDialog(id, dialog);
	}

	/**
	 * Forgets the open dialog of an id.
	 *
	 * @param id The id.
	 */
	public static void removeDialog(String id) {
		Messages.endDialog(id);
	}

	// ---------------------------------------------------------------- program state

	/**
	 * Gets the program's window and views.
	 *
	 * @return The program's window and views.
	 */
	public DigesterGUI getGui() {
		return gui;
	}

	/**
	 * Gets the main window.
	 *
	 * @return The main window.
	 */
	public MainFrame getMainFrame() {
		// Null until setGui, as are the workbench and the remote browser.
		return gui != null ? gui.getFrame() : null;
	}

	/**
	 * Gets the registry of the main window's views.
	 *
	 * @return The registry.
	 */
	public ViewContext getWorkbench() {
		return gui != null ? gui.components : null;
	}

	/**
	 * Gets the program's model, which keeps its settings and state.
	 *
	 * @return The model.
	 */
	public ApplicationModel getModel() {
		return model;
	}

	/**
	 * Gets the locale of the user interface.
	 *
	 * @return The locale.
	 */
	public Locale getLocaleSettings() {
		return model.getLocale();
	}

	/**
	 * Gets the view of the logs, which knows the log folder.
	 *
	 * @return The view.
	 */
	public LogTabView getTabs() {
		return tabs;
	}

	/**
	 * Gets the program's data folder.
	 *
	 * @return The folder.
	 */
	public File getHome() {
		return home;
	}

	/**
	 * Gets the folder of the logs.
	 *
	 * @return The folder.
	 */
	public File getLogDirectory() {
		return logDirectory;
	}

	/**
	 * Gets the log of this run.
	 *
	 * @return The log file.
	 */
	public File getLogFile() {
		return logFile;
	}

	/**
	 * Gets the local paths given on the command line.
	 *
	 * @return The paths.
	 */
	public String[] getFilePaths() {
		return filePaths;
	}

	/**
	 * Gets the file objects given on the command line as URIs.
	 *
	 * @return The file objects.
	 */
	public FileObject[] getFileObjects() {
		return fileObjects;
	}

	/**
	 * Places a dialog before it is shown and lets its close button hide it.
	 *
	 * @param dialog The dialog.
	 */
	public void prepareDialog(JDialog dialog) {
		Messages.getDialogManager().prepare(dialog);
	}

	/**
	 * Gets the check of the program's own state at start.
	 *
	 * @return The check.
	 */
	public CheckResult getCheckResult() {
		return checkResult;
	}

	/**
	 * Gets the file where the report of the check at start is kept.
	 *
	 * @return The file, in the data folder.
	 */
	public File getReportPath() {
		return new File(home, "startup-check.txt");
	}

	/**
	 * Gets the file that is present while the check at start is flagged.
	 *
	 * @return The file, in the data folder.
	 */
	public File getFlagFile() {
		return new File(home, "startup-check.flag");
	}

	/**
	 * Gets the program's registry of dialogs, which performs the actions of tasks.
	 *
	 * @return The registry.
	 */
	public DialogRegistry getRegistry() {
		return registry;
	}

	/**
	 * Gets the access to the PGP keys of the keyring set in the Generate view.
	 *
	 * @return The access; without the view or a keyring it has no keys.
	 */
	public CryptoSupport getCrypto() {
		// The keyring is read on every call, and each call makes a new CryptoSupport. A blank
		// keyring gives one without a file.
		GenerateOptions options = getWorkbench() != null ? getWorkbench().findView(GenerateOptions.class) : null;
		String keyring = options != null ? options.getSettings().getString(GenerateOptions.KEYRING).trim() : "";
		return new CryptoSupport(keyring.length() > 0 ? new File(keyring) : null);
	}

	/**
	 * Gets the update action: it shows the updates that the last update check announced.
	 *
	 * @return The action.
	 */
	public ActionListener getUpdateListener() {
		return (UpdateHandler) ((PluginContainer) Services.getRegistry().lookup(Services.UPDATE_KEY))
				.getPlugin(UpdateHandler.class);
	}

	/**
	 * Gets the program's registry of dialogs, as {@link #getRegistry()} does.
	 *
	 * @return The registry.
	 */
	public DialogRegistry getDialogRegistry() {
		return registry;
	}

	/**
	 * Places a dialog before it is shown, as {@link #prepareDialog(JDialog)} does.
	 *
	 * @param dialog The dialog.
	 */
	public void initDialog(JDialog dialog) {
		prepareDialog(dialog);
	}

	/**
	 * Gives texts to an object, as {@link #localize(Object, Class)} does.
	 *
	 * @param target The object.
	 * @param c The class whose texts are used.
	 */
	public static void applyResources(Object target, Class<?> c) {
		Messages.localize(target, c);
	}

	/**
	 * Forgets the open dialog of an id, as {@link #removeDialog(String)} does.
	 *
	 * @param id The id.
	 */
	public static void unregisterDialog(String id) {
		Messages.endDialog(id);
	}

	/**
	 * Gets the manager that places the program's windows.
	 *
	 * @return The manager.
	 */
	public static DialogManager getWindowManager() {
		return Messages.getDialogManager();
	}

	/**
	 * Gets the remote file browser, which keeps the connections of remote access and knows the
	 * one of the session shown.
	 *
	 * @return The remote file browser.
	 */
	public VfsWindow getVfsWindow() {
		return gui != null ? gui.vfsWindow : null;
	}

	/**
	 * Gets the keeper of the program's session, the context itself.
	 *
	 * @return The context.
	 */
	public AppContext getSessionManager() {
		return this;
	}

	/**
	 * Gets the program's session: the registry of the main window's views, as
	 * {@link #getWorkbench()} does.
	 *
	 * @return The registry.
	 */
	public ViewContext getSession() {
		return getWorkbench();
	}

}
