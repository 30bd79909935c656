package com.lf.commons.gui.options;

import com.lf.commons.core.Messages;
import com.lf.commons.model.ApplicationModel;
import com.lf.commons.model.PersistenceUtils;
import com.lf.commons.params.Parameters;
import com.lf.commons.table.Constraint;
import com.lf.commons.ui.AlignmentDefinition;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * An options unit that filters a column of a table panel by a value: with a text typed, it passes
 * the rows whose value in the column is that text ({@link Constraint#TYPE_FIXED_VALUE}); empty, it
 * is in its default state and sets no constraint.
 */
public class ValueUnit extends OptionsUnit implements DocumentListener {

	private final JTextField textFieldValue_I18N = new JTextField(12);

	/**
	 * Creates the unit.
	 *
	 * @param title The title of the unit, such as the name of its column.
	 */
	public ValueUnit(String title) {
		setTitle(title);
		setContent(textFieldValue_I18N);
		Messages.localize(this, ValueUnit.class);
		// Every edit asks the owner to update its buttons, because isDefault and getSettings read
		// the text live.
		textFieldValue_I18N.getDocument().addDocumentListener(this);
	}

	@Override
	public Parameters getValues() {
		Parameters values = new Parameters();
		// The values are the persisted state under an empty prefix, so both always hold the same
		// "value" entry.
		saveState("", values);
		return values;
	}

	@Override
	public void reset() {
		textFieldValue_I18N.setText("");
	}

	@Override
	public boolean isDefault() {
		// The text is not trimmed: a lone space counts as a value and turns into a constraint.
		return textFieldValue_I18N.getText().isEmpty();
	}

	@Override
	public boolean canRefresh() {
		return false;
	}

	@Override
	public void refresh() {
	}

	@Override
	public AlignmentDefinition getAlignment() {
		return new AlignmentDefinition(textFieldValue_I18N);
	}

	@Override
	public boolean isStateValid() {
		return true;
	}

	@Override
	public Constraint getSettings() {
		// An empty field sets no constraint (null); any other text is passed on exactly as typed.
		return isDefault() ? null : new Constraint(Constraint.TYPE_FIXED_VALUE, textFieldValue_I18N.getText());
	}

	@Override
	public void loadState(String prefix, Parameters state) {
		PersistenceUtils.load(prefix, state, textFieldValue_I18N, "value");
	}

	@Override
	public void saveState(String prefix, Parameters state) {
		PersistenceUtils.save(prefix, state, textFieldValue_I18N, "value");
	}

	@Override
	public void loadSettings(ApplicationModel model, String prefix) {
	}

	@Override
	public void saveSettings(ApplicationModel model, String prefix) {
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		// owner may be null; edits made then update no buttons.
		if(owner != null) owner.updateButtons();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		// A removal changes the text just as an insertion does, so both refresh the buttons.
		insertUpdate(e);
	}

	/**
	 * Attribute changes leave the text as it is, so nothing depends on them.
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
	}

}
