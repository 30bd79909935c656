package com.lf.commons.core;

import com.lf.commons.i18n.I18nLocale;
import com.lf.commons.i18n.Localizable;
import com.lf.commons.model.ApplicationModel;
import com.lf.commons.text.TextBundle;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * The library's central services: texts from the message bundles, settings, help ids, logging and
 * the registry of open dialogs.
 * <p>
 * The texts of a class are in the bundle {@code messages} of its package, under the key
 * {@code SimpleClassName.KEY}. Settings come from the system properties, then from the
 * application model's settings, then from the defaults that every module ships in
 * {@code META-INF/lf-settings.properties}.
 */
public final class Messages {

	/** The resource that holds each module's default settings. */
	public static final String SETTINGS_RESOURCE = "META-INF/lf-settings.properties";
	/** The suffix of the fields that {@link #localize(Object, Class)} gives texts to. */
	public static final String I18N_SUFFIX = "_I18N";

	/**
	 * One logger serves the whole library, so one level setting controls all of its output.
	 */
	private static final Logger LOGGER = Logger.getLogger("com.lf");
	private static Messages instance;

	private final Properties defaults = new Properties();
	/**
	 * A Hashtable, so dialogs can be recorded and forgotten from several threads. It throws on a
	 * null id or dialog.
	 */
	private final Map<String, Object> dialogs = new Hashtable<>();
	private final DialogManager dialogManager = new DialogManager();
	private ApplicationModel model;

	private Messages() {
		try {
			// Reads every module's copy of the resource in class-path order. A key in a later file
			// replaces the same key from an earlier one.
			Enumeration<URL> e = Messages.class.getClassLoader().getResources(SETTINGS_RESOURCE);
			while(e.hasMoreElements()) {
				try(InputStream in = e.nextElement().openStream()) {
					defaults.load(in);
				} /* end of try-with-resources */
			} /* end of while loop */
		} catch(Exception e) {
			// A failure stops reading further files but keeps what was already read, and the
			// instance is still created.
			LOGGER.log(Level.WARNING, "Cannot read default settings", e);
		} /* end of try-catch */
	}

	/**
	 * Gets the single instance.
	 *
	 * @return The instance.
	 */
	public static synchronized Messages getInstance() {
		// Created on first use under the class lock, so concurrent first calls share one instance.
		if(instance == null) instance = new Messages();
		return instance;
	}

	// ---------------------------------------------------------------- texts

	/**
	 * Gets the text of a class.
	 *
	 * @param c The class; the bundle is that of its package.
	 * @param key The key, without the class name.
	 * @return The text, or the full key if there is none.
	 */
	public static String getString(Class<?> c, String key) {
		// Example: key TITLE of class VfsWindow looks up VfsWindow.TITLE.
		String fullKey = c.getSimpleName() + '.' + key;
		String s = findString(c, fullKey);
		if(s != null) return s;
		LOGGER.log(Level.CONFIG, "Missing text " + c.getPackage().getName() + ".messages:" + fullKey);
		// Returning the key rather than null lets a missing text show in the interface without
		// failing. It is logged only at CONFIG.
		return fullKey;
	}

	/**
	 * Looks up a text of a class.
	 *
	 * @param c The class; the bundle is that of its package.
	 * @param fullKey The key with the class name.
	 * @return The text, or null if there is none.
	 */
	static String findString(Class<?> c, String fullKey) {
		try {
			// The class's own loader finds each module's bundle. The locale comes from the
			// application model, which is created on first use.
			ResourceBundle b = ResourceBundle.getBundle(c.getPackage().getName() + ".messages",
					getInstance().getLocale(), c.getClassLoader());
			// containsKey avoids the MissingResourceException that getString throws for an absent
			// key.
			return b.containsKey(fullKey) ? b.getString(fullKey) : null;
		} catch(MissingResourceException e) {
			return null;
		} /* end of try-catch */
	}

	/**
	 * Looks up a text of a class.
	 *
	 * @param c The class; the bundle is that of its package.
	 * @param fullKey The key with the class name.
	 * @return The text, or null if there is none.
	 */
	public static String findText(Class<?> c, String fullKey) {
		return findString(c, fullKey);
	}

	/**
	 * Gets the text of a class, as {@link #getString(Class, String)} does.
	 *
	 * @param c The class.
	 * @param key The key.
	 * @return The text.
	 */
	public static String get(Class<?> c, String key) {
		return getString(c, key);
	}

	/**
	 * Gets the text of a class, as {@link #getString(Class, String)} does.
	 *
	 * @param c The class.
	 * @param key The key.
	 * @return The text.
	 */
	public static String getMessage(Class<?> c, String key) {
		return getString(c, key);
	}

	/**
	 * Gets the text of a class, as {@link #getString(Class, String)} does.
	 *
	 * @param c The class.
	 * @param key The key.
	 * @return The text.
	 */
	public static String getText(Class<?> c, String key) {
		return getString(c, key);
	}

	/**
	 * Gets a text shared by the whole library.
	 *
	 * @param key The key.
	 * @return The text.
	 */
	public static String getCommonString(String key) {
		return getString(Messages.class, key);
	}

	/**
	 * Gets the text of a class with its placeholders replaced.
	 *
	 * @param c The class.
	 * @param key The key.
	 * @param names The placeholders, such as "%count%".
	 * @param values Their values.
	 * @return The text.
	 */
	public static String getString(Class<?> c, String key, String[] names, String[] values) {
		return format(getString(c, key), names, values);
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
	public static String getFormatted(Class<?> c, String key, String[] names, String[] values) {
		return getString(c, key, names, values);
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
	public static String getFormattedString(Class<?> c, String key, String[] names, String[] values) {
		return getString(c, key, names, values);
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
	public static String format(Class<?> c, String key, String[] names, String[] values) {
		return getString(c, key, names, values);
	}

	/**
	 * Gets the text of a class with its placeholders replaced, as
	 * {@link #getString(Class, String, String[], String[])} does.
	 *
	 * @param c The class.
	 * @param key The key.
	 * @param names The placeholders.
	 * @param values Their values.
	 * @return The text.
	 */
	public static String getMessage(Class<?> c, String key, String[] names, String[] values) {
		return getString(c, key, names, values);
	}

	/**
	 * Replaces placeholders in a text.
	 *
	 * @param text The text.
	 * @param names The placeholders, such as {@code %dir%}, also written as a group {@code (%dir%)}.
	 * @param values Their values; a null value is written as an empty text.
	 * @return The text.
	 */
	public static String format(String text, String[] names, String[] values) {
		// Without names or values the text comes back unchanged. A null text throws only when
		// there is a pair to replace.
		if(names == null || values == null) return text;
		// Pairs past the shorter array are ignored. Names are replaced in turn, so a value that
		// holds a later name gets replaced too.
		for(int i = 0 ; i < names.length && i < values.length ; i++) {
			// A name in parentheses is reduced to its inner text, so the parentheses stay in the
			// text. Example: Open (%dir%) with (%dir%) set to /tmp gives Open (/tmp).
			String name = names[i].startsWith("(") && names[i].endsWith(")") ? names[i].substring(1, names[i].length() - 1) : names[i];
			text = text.replace(name, values[i] != null ? values[i] : "");
		} /* end of for loop */
		return text;
	}

	/**
	 * Gives texts to the fields of an object whose names end with {@value #I18N_SUFFIX}: the text
	 * of key {@code Class.field} (the field name without the suffix) and the tool tip of key
	 * {@code Class.field.tooltip}, each where the bundle has it. A {@link Localizable} object then
	 * localizes itself with the id {@code Class} and the bundle of the class.
	 *
	 * @param target The object.
	 * @param c The class whose bundle and name give the keys.
	 */
	public static void localize(Object target, Class<?> c) {
		// Fields of superclasses count too, up to but not including Object. The keys always use c,
		// not the class that declares the field.
		for(Class<?> k = target.getClass() ; k != null && k != Object.class ; k = k.getSuperclass()) {
			for(Field f : k.getDeclaredFields()) {
				if(!f.getName().endsWith(I18N_SUFFIX)) continue;
				try {
					// Private fields are filled as well.
					f.setAccessible(true);
					Object component = f.get(target);
					if(component == null) continue;
					String base = c.getSimpleName() + '.' + f.getName().substring(0, f.getName().length() - I18N_SUFFIX.length());
					String text = findString(c, base);
					if(text != null) {
						// Found by reflection, so any type with a public setText(String) works,
						// not only Swing components.
						Method m = component.getClass().getMethod("setText", String.class);
						m.invoke(component, text);
					} /* end of if */
					String tip = findString(c, base + ".tooltip");
					if(tip != null && component instanceof JComponent) ((JComponent) component).setToolTipText(tip);
				} catch(NoSuchMethodException e) {
					// A component without a text keeps only its tool tip.
				} catch(Exception e) {
					LOGGER.log(Level.CONFIG, "Cannot localize " + f, e);
				} /* end of try-catch */
			} /* end of for loop */
		} /* end of for loop */
		// Runs after the fields have their texts, so the object can adjust or replace them.
		if(target instanceof Localizable) ((Localizable) target).localize(c.getSimpleName(), new TextBundle(c));
	}

	/**
	 * Gives texts to an object, as {@link #localize(Object, Class)} does.
	 *
	 * @param target The object.
	 * @param c The class.
	 */
	public static void loadMessages(Object target, Class<?> c) {
		localize(target, c);
	}

	/**
	 * Gives texts to an object, as {@link #localize(Object, Class)} does.
	 *
	 * @param target The object.
	 * @param c The class.
	 */
	public static void translate(Object target, Class<?> c) {
		localize(target, c);
	}

	/**
	 * Gives texts to an object, as {@link #localize(Object, Class)} does.
	 *
	 * @param target The object.
	 * @param c The class.
	 */
	public static void register(Object target, Class<?> c) {
		localize(target, c);
	}

	/**
	 * Gives texts to an object, as {@link #localize(Object, Class)} does.
	 *
	 * @param target The object.
	 * @param c The class.
	 */
	public static void init(Object target, Class<?> c) {
		localize(target, c);
	}

	/**
	 * Gives texts to an object, as {@link #localize(Object, Class)} does.
	 *
	 * @param target The object.
	 * @param c The class.
	 */
	public static void applyTexts(Object target, Class<?> c) {
		localize(target, c);
	}

	/**
	 * Gets the locale of the texts.
	 *
	 * @return The locale of the application model.
	 */
	public Locale getLocale() {
		return getModel().getLocale();
	}

	/**
	 * Gets the locale of the texts.
	 *
	 * @return The locale.
	 */
	public I18nLocale getLocalizer() {
		return I18nLocale.of(getLocale());
	}

	// ---------------------------------------------------------------- settings

	/**
	 * Gets the application model, created on first use with a file in the user's home folder.
	 *
	 * @return The model.
	 */
	public synchronized ApplicationModel getModel() {
		if(model == null)
			model = new ApplicationModel(new File(System.getProperty("user.home"), ".lf/commons.properties"));
		return model;
	}

	/**
	 * Sets the application model.
	 *
	 * @param newModel The model.
	 */
	public synchronized void setModel(ApplicationModel newModel) {
		model = newModel;
	}

	/**
	 * Gets the application whose model this instance keeps: this instance.
	 *
	 * @return This instance.
	 */
	public Messages getApplication() {
		return this;
	}

	/**
	 * Gets the source of the library's numbered messages: this instance.
	 *
	 * @return This instance.
	 */
	public Messages getMessageSource() {
		return this;
	}

	/**
	 * Gets a numbered message of the library, such as {@code COMMONS-0024}, from the texts of
	 * this class.
	 *
	 * @param id The number of the message.
	 * @param locale The locale; the texts follow the application model's locale.
	 * @param withId True to put the number in front of the text.
	 * @return The text.
	 */
	public String getMessage(String id, Locale locale, boolean withId) {
		String text = getString(Messages.class, id);
		return withId ? id + ": " + text : text;
	}

	/**
	 * Gets a setting as text.
	 *
	 * @param key The key.
	 * @return The value, or null.
	 */
	public static String getProperty(String key) {
		// The order sets precedence: a system property beats the model's settings, which beat the
		// module defaults.
		String s = System.getProperty(key);
		if(s == null) s = getInstance().getModel().getProperties().getProperty(key);
		if(s == null) s = getInstance().defaults.getProperty(key);
		return s;
	}

	/**
	 * Gets a setting in the type of its default (Boolean, Integer, Long or text).
	 *
	 * @param key The key.
	 * @param def The default.
	 * @return The value, or the default if there is none or it does not convert.
	 */
	public static Object getProperty(String key, Object def) {
		String s = getProperty(key);
		if(s == null) return def;
		try {
			// Never fails: any text other than true, in any case, gives false.
			if(def instanceof Boolean) return Boolean.valueOf(s.trim());
			if(def instanceof Integer) return Integer.valueOf(s.trim());
			if(def instanceof Long) return Long.valueOf(s.trim());
		} catch(NumberFormatException e) {
			// Only the number conversions can fail; the default is then returned instead of the
			// bad text.
			return def;
		} /* end of try-catch */
		// A default of any other type, or null, gives the raw text, so the result need not match
		// the default's type.
		return s;
	}

	/**
	 * Gets a setting, as {@link #getProperty(String, Object)} does.
	 *
	 * @param key The key.
	 * @param def The default.
	 * @return The value.
	 */
	public static Object get(String key, Object def) {
		return getProperty(key, def);
	}

	/**
	 * Gets a setting, as {@link #getProperty(String, Object)} does.
	 *
	 * @param key The key.
	 * @param def The default.
	 * @return The value.
	 */
	public static Object getValue(String key, boolean def) {
		return getProperty(key, Boolean.valueOf(def));
	}

	/**
	 * Gets a setting, as {@link #getProperty(String, Object)} does.
	 *
	 * @param key The key.
	 * @param def The default.
	 * @return The value.
	 */
	public static Object getSetting(String key, Object def) {
		return getProperty(key, def);
	}

	// ---------------------------------------------------------------- help

	/**
	 * Gets the help id of a help key from the settings.
	 *
	 * @param key The help key, such as COMMONS_HELP_ID_INPUT_DIALOG_CREATE_FOLDER.
	 * @return The help id, or the key if the settings have none.
	 */
	public static String getHelpId(String key) {
		String s = getProperty(key);
		// Falling back to the key still gives a usable id when no mapping exists.
		return s != null ? s : key;
	}

	/**
	 * Shows the help of a help id: its page under the setting {@code help.url}, when set, or a
	 * message naming the topic.
	 *
	 * @param helpId The help id.
	 */
	public static void showHelp(String helpId) {
		String base = getProperty("help.url");
		if(base != null) {
			// The help id is appended as is, so help.url must end with whatever separator the
			// pages need.
			com.lf.commons.util.ArrayUtils.openUrl(base + helpId);
			return;
		} /* end of if */
		String text = getString(Messages.class, "HELP_UNAVAILABLE", new String[] { "%id%" }, new String[] { helpId });
		// Shown over the first visible frame, or centred on the screen when none is showing.
		JOptionPane.showMessageDialog(DialogManager.findFrame(), text);
	}

	// ---------------------------------------------------------------- dialogs

	/**
	 * Gets the service that places dialogs.
	 *
	 * @return The dialog manager.
	 */
	public static DialogManager getDialogManager() {
		return getInstance().dialogManager;
	}

	/**
	 * Gets the service that places dialogs.
	 *
	 * @return The dialog manager.
	 */
	public static DialogManager getDialogPlacer() {
		return getDialogManager();
	}

	/**
	 * Records an open dialog under an id, until {@link #endDialog(String)}.
	 *
	 * @param id The id.
	 * @param dialog The dialog.
	 */
	public static void beginDialog(String id, Object dialog) {
		// A later dialog under the same id replaces the earlier one in the registry.
		getInstance().dialogs.put(id, dialog);
	}

	/**
	 * Forgets the open dialog of an id.
	 *
	 * @param id The id.
	 */
	public static void endDialog(String id) {
		getInstance().dialogs.remove(id);
	}

	/**
	 * Records an open dialog, as {@link #beginDialog(String, Object)} does.
	 *
	 * @param id The id.
	 * @param dialog The dialog.
	 */
	public static void registerDialog(String id, Object dialog) {
		beginDialog(id, dialog);
	}

	/**
	 * Forgets an open dialog, as {@link #endDialog(String)} does.
	 *
	 * @param id The id.
	 */
	public static void unregisterDialog(String id) {
		endDialog(id);
	}

	/**
	 * Records an open dialog, as {@link #beginDialog(String, Object)} does.
	 *
	 * @param id The id.
	 * @param dialog The dialog.
	 */
	public static void register(String id, Object dialog) {
		beginDialog(id, dialog);
	}

	/**
	 * Forgets an open dialog, as {@link #endDialog(String)} does.
	 *
	 * @param id The id.
	 */
	public static void unregister(String id) {
		endDialog(id);
	}

	/**
	 * Gets the open dialog of an id.
	 *
	 * @param id The id.
	 * @return The dialog, or null if none is open under it.
	 */
	public static Object getDialog(String id) {
		return getInstance().dialogs.get(id);
	}

	// ---------------------------------------------------------------- logging

	/**
	 * Gets the library's logger.
	 *
	 * @return The logger.
	 */
	public Logger getLogger() {
		return LOGGER;
	}

	/**
	 * Logs a message.
	 *
	 * @param level The level.
	 * @param message The message.
	 */
	public static void log(Level level, String message) {
		LOGGER.log(level, message);
	}

	/**
	 * Logs a message.
	 *
	 * @param message The message.
	 * @param level The level.
	 */
	public static void log(String message, Level level) {
		log(level, message);
	}

	/**
	 * Logs a message.
	 *
	 * @param level The level.
	 * @param message The message.
	 */
	public static void logDebug(Level level, String message) {
		log(level, message);
	}

	/**
	 * Logs a message.
	 *
	 * @param level The level.
	 * @param message The message.
	 */
	public static void logMessage(Level level, String message) {
		log(level, message);
	}

	/**
	 * Logs a message.
	 *
	 * @param level The level.
	 * @param message The message.
	 */
	public static void report(Level level, String message) {
		log(level, message);
	}

}
