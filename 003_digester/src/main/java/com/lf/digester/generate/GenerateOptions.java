package com.lf.digester.generate;

import com.lf.commons.core.Messages;
import com.lf.commons.gui.View;
import com.lf.commons.model.ApplicationModel;
import com.lf.commons.model.Persistable;
import com.lf.commons.params.Parameters;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import com.lf.commons.gui.panel.TemplatePanel;
import com.lf.commons.ui.combo.ComboItem;
import com.lf.digester.check2.CheckTaskDialog;
import javax.swing.JComboBox;

/**
 * The view of the main window that holds what the Generate menu reads: the extension of the
 * files written for each algorithm, the XML and PGP extensions, and the PGP keyring whose keys
 * sign. Each setting is named after its text field (e.g. {@code textFieldMD5}); the defaults
 * come from the program's settings and the values last entered are kept between runs (a system
 * property of a setting overrides the value kept, as the command line of a check passes them).
 */
public class GenerateOptions implements View, Persistable {

	/** The setting of the extension of XML digest files. */
	public static final String XML_EXTENSION = "textFieldXMLExtension";
	/** The setting of the extension of detached signatures. */
	public static final String PGP_EXTENSION = "textFieldPGPExtension";
	/** The setting of the path of the PGP keyring. */
	public static final String KEYRING = "textFieldKeyring";
	/** The settings, in the order shown. */
	static final String[] KEYS = { "textFieldMD2", "textFieldMD4", "textFieldMD5", "textFieldRIPEMD128",
			"textFieldRIPEMD160", "textFieldRIPEMD256", "textFieldRIPEMD320", "textFieldSHA1", "textFieldSHA224",
			"textFieldSHA256", "textFieldSHA384", "textFieldSHA512", "textFieldTiger", "textFieldWhirlpool",
			XML_EXTENSION, PGP_EXTENSION, KEYRING };

	/**
	 * LinkedHashMap keeps the order of KEYS, so the settings and the saved state follow the order
	 * shown.
	 */
	private final Map<String, JTextField> fields = new LinkedHashMap<>();
	private final JScrollPane component;
	private final TemplatePanel templates = new TemplatePanel(Messages.getString(GenerateOptions.class, "TEMPLATES"));

	/**
	 * Creates the view with the default settings.
	 */
	public GenerateOptions() {
		// Two columns, label then field. The rows grow with KEYS.
		JPanel grid = new JPanel(new GridLayout(0, 2, 8, 4));
		for(String key : KEYS) {
			// The default text is the program property of the same name as the setting.
			JTextField field = new JTextField(Messages.getProperty(key), 20);
			field.setName(key);
			fields.put(key, field);
			JLabel label = new JLabel(Messages.getString(GenerateOptions.class, key));
			label.setLabelFor(field);
			grid.add(label);
			grid.add(field);
		} /* end of for loop */
		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(grid, BorderLayout.NORTH);
		component = new JScrollPane(content);
	}

	/**
	 * Gets the settings as they are entered now.
	 *
	 * @return The settings, one per text field.
	 */
	public Parameters getSettings() {
		Parameters settings = new Parameters();
		// Values are stored untrimmed. GenerateDispatchTask trims the one it reads.
		for(Map.Entry<String, JTextField> e : fields.entrySet()) settings.set(e.getKey(), e.getValue().getText());
		return settings;
	}

	/**
	 * Gets the text field of a setting.
	 *
	 * @param key The setting, e.g. textFieldMD5.
	 * @return The text field.
	 */
	public JTextField getField(String key) {
		return fields.get(key);
	}

	@Override
	public Component getComponent() {
		return component;
	}

	@Override
	public String getTitle() {
		return Messages.getString(GenerateOptions.class, "TITLE");
	}

	@Override
	public void loadState(String prefix, Parameters state) {
		for(Map.Entry<String, JTextField> e : fields.entrySet()) {
			// A system property named after the bare setting wins over the saved
			// "<prefix>:<setting>" value. If neither exists, the field keeps its default.
			String value = System.getProperty(e.getKey(), state.getString(prefix + ":" + e.getKey()));
			if(value != null) e.getValue().setText(value);
		} /* end of for loop */
	}

	@Override
	public void saveState(String prefix, Parameters state) {
		// The text is saved as shown, so a value given by a system property is kept for later
		// runs.
		for(Map.Entry<String, JTextField> e : fields.entrySet()) state.set(prefix + ":" + e.getKey(), e.getValue().getText());
	}

	@Override
	public void loadSettings(ApplicationModel model, String prefix) {
	}

	@Override
	public void saveSettings(ApplicationModel model, String prefix) {
	}

	/**
	 * Gets the templates of generating that other parts run, e.g. the sync before it compares:
	 * "&lt;algorithm&gt; &lt;form&gt;" for each algorithm whose extension is set and each form
	 * (GNU, BSD, and XML when its extension is set), read from the fields now.
	 *
	 * @return The panel of the templates.
	 */
	public TemplatePanel getTemplatePanel() {
		JComboBox<ComboItem> combo = templates.getComboBox();
		// Rebuilt on each call from the field text at that moment. The same panel is returned
		// every time.
		combo.removeAllItems();
		// XML templates are offered only when the XML extension is not blank.
		boolean xml = getField(XML_EXTENSION).getText().trim().length() > 0;
		for(String algorithm : CheckTaskDialog.ALGORITHMS) {
			// An algorithm with a blank extension gets no templates at all.
			if(getField(CheckTaskDialog.getExtensionKey(algorithm)).getText().trim().length() == 0) continue;
			for(String form : xml ? new String[] { GenerateTask.GNU, GenerateTask.BSD, GenerateTask.XML } : new String[] { GenerateTask.GNU, GenerateTask.BSD })
				combo.addItem(new ComboItem(algorithm + " " + form, algorithm + " " + form));
		} /* end of for loop */
		return templates;
	}

}
