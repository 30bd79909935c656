package com.lf.commons.ui.filebrowser;

import com.lf.commons.core.Messages;
import com.lf.commons.io.Resource;
import com.lf.commons.util.ArrayUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the properties of a resource: name, location, size, date of the last change, content type
 * and encoding, one per line.
 */
public class PropertiesPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * The order of the keys fixes both the row order and the indexes 0 to 5 used by setResource.
	 */
	private static final String[] KEYS = { "NAME", "LOCATION", "SIZE", "MODIFIED", "TYPE", "ENCODING" };

	private final JLabel[] values = new JLabel[KEYS.length];

	/**
	 * Creates the panel, without a resource.
	 */
	public PropertiesPanel() {
		super(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;
		// The right inset of 10 keeps each label apart from its value.
		c.insets = new Insets(2, 2, 2, 10);
		for(int i = 0 ; i < KEYS.length ; i++) {
			c.gridy = i;
			c.gridx = 0;
			c.weightx = 0;
			// Only the last row takes the extra height, so all rows stay at the top.
			c.weighty = i == KEYS.length - 1 ? 1 : 0;
			add(new JLabel(Messages.getString(PropertiesPanel.class, KEYS[i])), c);
			c.gridx = 1;
			c.weightx = 1;
			values[i] = new JLabel();
			add(values[i], c);
		} /* end of for loop */
	}

	/**
	 * Shows the properties of a resource.
	 *
	 * @param resource The resource, or null to show none.
	 */
	public void setResource(Resource resource) {
		String[] texts = new String[KEYS.length];
		if(resource != null) {
			texts[0] = resource.getName();
			texts[1] = resource.getLocation();
			texts[2] = ArrayUtils.formatSize(resource.getSize());
			// The date uses the medium date and time format of the messages' locale.
			texts[3] = resource.getLastModified() != null
					? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Messages.getInstance().getLocale()).format(resource.getLastModified())
					: null;
			texts[4] = resource.getContentType();
			texts[5] = resource.getEncoding();
		} /* end of if */
		for(int i = 0 ; i < KEYS.length ; i++)
			values[i].setText(texts[i] != null ? texts[i] : "-");
	}

}
