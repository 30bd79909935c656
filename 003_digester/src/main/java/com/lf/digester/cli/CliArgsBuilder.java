package com.lf.digester.cli;

import com.lf.commons.core.Messages;
import com.lf.commons.params.Parameters;
import com.lf.digester.gui.DigesterGUI;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.vfs2.FileObject;
import com.lf.commons.util.OrderedMap;
import com.lf.digester.source.ui.SyncForm;
import com.lf.digester.source.ui.SyncPanel;

/**
 * Builds the command line and the Ant script that do what the user interface does: they start the
 * program with the settings as system properties, and the program checks the paths and URIs given
 * at start.
 */
public final class CliArgsBuilder {

	private CliArgsBuilder() {
	}

	/**
	 * Builds the arguments of the java command that starts the program and checks files: the
	 * class path, the settings that differ from their defaults (or all) as system properties, the
	 * program's class and the paths of the files and the URIs of the file objects. Arguments with
	 * blanks or quotes are quoted for a POSIX shell.
	 *
	 * @param settings The settings of the check.
	 * @param files The local files, or null.
	 * @param objects The file objects, or null.
	 * @param all True to give all settings, false for those that differ from their defaults.
	 * @return The arguments.
	 */
	public static String[] buildArguments(Parameters settings, File[] files, FileObject[] objects, boolean all) {
		Vector<String> args = new Vector<>();
		args.add("-cp");
		args.add(quote(getClassPath()));
		// Key and value are quoted together so each -D stays one argument.
		for(Map.Entry<String, String> e : getProperties(settings, all).entrySet()) args.add(quote("-D" + e.getKey() + "=" + e.getValue()));
		args.add(DigesterGUI.class.getName());
		for(String path : getPaths(files, objects)) args.add(quote(path));
		return args.toArray(new String[0]);
	}

	/**
	 * Builds the Ant script that starts the program and checks files, as the arguments of
	 * {@link #buildArguments(Parameters, File[], FileObject[], boolean)} do (settings that differ
	 * from their defaults).
	 *
	 * @param settings The settings of the check.
	 * @param files The local files, or null.
	 * @param objects The file objects, or null.
	 * @return The script.
	 */
	public static String buildAntScript(Parameters settings, File[] files, FileObject[] objects) {
		return buildAntScript("check", settings, files, objects);
	}

	private static String buildAntScript(String target, Parameters settings, File[] files, FileObject[] objects) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<project name=\"digester\" default=\"" + target + "\">\n\t<target name=\"" + target + "\">\n");
		// failonerror makes the build fail when the program exits with an error.
		sb.append("\t\t<java classname=\"").append(DigesterGUI.class.getName()).append("\" fork=\"true\" failonerror=\"true\">\n");
		sb.append("\t\t\t<classpath path=\"").append(xml(getClassPath())).append("\"/>\n");
		for(Map.Entry<String, String> e : getProperties(settings, false).entrySet())
			sb.append("\t\t\t<sysproperty key=\"").append(xml(e.getKey())).append("\" value=\"").append(xml(e.getValue())).append("\"/>\n");
		for(String path : getPaths(files, objects)) sb.append("\t\t\t<arg value=\"").append(xml(path)).append("\"/>\n");
		return sb.append("\t\t</java>\n\t</target>\n</project>\n").toString();
	}

	/**
	 * Gets the class path of the program: that of its class loader when it has its own (as when
	 * Maven runs it), else that of the Java VM.
	 */
	private static String getClassPath() {
		// When the class loader is not a URLClassLoader, as the usual application loader is not,
		// the class path of the VM is used instead.
		if(!(CliArgsBuilder.class.getClassLoader() instanceof URLClassLoader)) return System.getProperty("java.class.path");
		StringBuilder path = new StringBuilder();
		for(URL url : ((URLClassLoader) CliArgsBuilder.class.getClassLoader()).getURLs()) {
			try {
				// A URL that is no file URL makes toURI or new File throw. It is then kept as URL
				// text.
				path.append(path.length() > 0 ? File.pathSeparator : "").append(new File(url.toURI()).getPath());
			} catch(URISyntaxException | IllegalArgumentException e) {
				path.append(path.length() > 0 ? File.pathSeparator : "").append(url);
			} /* end of try-catch */
		} /* end of for loop */
		return path.toString();
	}

	private static Map<String, String> getProperties(Parameters settings, boolean all) {
		Map<String, String> properties = new LinkedHashMap<>();
		for(String key : settings.keys()) {
			String value = settings.getString(key);
			String defaultValue = Messages.getProperty(key);
			// A key with no default is compared with "", so an empty setting without a default is
			// left out.
			if(all || !value.equals(defaultValue != null ? defaultValue : "")) properties.put(key, value);
		} /* end of for loop */
		return properties;
	}

	private static Vector<String> getPaths(File[] files, FileObject[] objects) {
		Vector<String> paths = new Vector<>();
		for(int i = 0 ; files != null && i < files.length ; i++) paths.add(files[i].getAbsolutePath());
		for(int i = 0 ; objects != null && i < objects.length ; i++) paths.add(objects[i].getName().getURI());
		return paths;
	}

	private static String quote(String arg) {
		// Arguments made only of these characters pass bare. Others are put in single quotes, and
		// each ' becomes '\'' (close, escaped quote, reopen). For example, it's becomes 'it'\''s'.
		return arg.matches("[\\w./:=+,@%-]*") ? arg : "'" + arg.replace("'", "'\\''") + "'";
	}

	private static String xml(String s) {
		// & is replaced first, so the entities added after it are not escaped twice. Quotes are
		// escaped because every value goes into a double-quoted attribute.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Builds the arguments of the java command that starts the program and runs a sync: the sync
	 * view's state (its sources, targets and settings) as system properties, which override the
	 * state kept, and {@code digester.sync=true}, which starts the sync.
	 *
	 * @param settings The settings of the sync view.
	 * @param all True to give all settings, false for those that are not empty.
	 * @param files For each source the entries of the targets paired with it.
	 * @param syncUpName The target the sources get their files from when syncing up, or null.
	 * @param targets The names of the targets synced.
	 * @return The arguments.
	 */
	public static String[] build(Parameters settings, boolean all, OrderedMap files, String syncUpName, String[] targets) {
		// A sync run carries only settings, no files.
		return buildArguments(getSyncState(settings, files, syncUpName, targets), null, null, all);
	}

	/**
	 * Builds the Ant script that starts the program and runs a sync, as the arguments of
	 * {@link #build(Parameters, boolean, OrderedMap, String, String[])} do.
	 *
	 * @param settings The settings of the sync view.
	 * @param syncUpName The target the sources get their files from when syncing up, or null.
	 * @param files For each source the entries of the targets paired with it.
	 * @param targets The names of the targets synced.
	 * @return The script.
	 */
	public static String buildAnt(Parameters settings, String syncUpName, OrderedMap files, String[] targets) {
		return buildAntScript("sync", getSyncState(settings, files, syncUpName, targets), null, null);
	}

	private static Parameters getSyncState(Parameters settings, OrderedMap files, String syncUpName, String[] targets) {
		Parameters state = SyncForm.writeState(SyncPanel.class.getSimpleName(), settings, files, syncUpName, targets);
		// This property is what makes the program run the sync; the other keys only give the
		// state.
		state.set(DigesterGUI.SYNC, true);
		return state;
	}

}
