package com.lf.digester.generate;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.crypto.CryptoSupport;
import com.lf.commons.crypto.KeyFormat;
import com.lf.commons.gui.ViewContext;
import com.lf.commons.gui.files.FileListPanel;
import com.lf.commons.gui.objects.ObjectListPanel;
import com.lf.commons.params.Parameters;
import com.lf.digester.core.AppContext;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.VFS;

/**
 * A task that runs in the Swing dispatch thread for a command of the Generate menu, which reads
 * {@code <algorithm or key id>_<form>}: it asks for the passphrase of a protected key and starts
 * a {@link GenerateTask} on the files or objects the menu was built for.
 */
class GenerateDispatchTask implements Runnable {

	/** The event that describes the desired task */
	final ActionEvent event;

	/** The menu component that received the event */
	final GenerateMenu menu;

	/**
	 * Constructor for the task which accepts the action.
	 *
	 * @param menu The {@link GenerateMenu} with the chosen files and the options.
	 * @param event The event whose command names the algorithm or key and the form.
	 */
	GenerateDispatchTask(final GenerateMenu menu, final ActionEvent event) {
		this.menu = menu;
		this.event = event;
	}

	/**
	 * Starts the generation the command names.
	 */
	@Override
	public void run() {
		final String command = event.getActionCommand();
		// Cut at the last underscore, so "SHA-256_GNU" gives type "SHA-256" and form "GNU". A
		// command without an underscore makes substring(0, -1) throw.
		final int cut = command.lastIndexOf('_');
		final String type = command.substring(0, cut);
		final String form = command.substring(cut + 1);
		final AppContext core = AppContext.getInstance();
		final CryptoSupport crypto = core.getCrypto();
		KeyPairInformation key = null;
		// Every signing key is compared. The last match wins, and no match means the type is a
		// digest algorithm.
		for(KeyPairInformation k : crypto.getSigningKeys(null)) if(KeyFormat.formatKeyId(k.getKeyID()).equals(type)) key = k;

		// The XML form has its own extension; signatures share the PGP one.
		final Parameters settings = menu.options.getSettings();
		// The XML form uses the XML extension for digests and signatures alike. Otherwise a key
		// takes the PGP extension, and an algorithm takes its own field, e.g. "SHA-256" gives
		// "textFieldSHA256".
		final String setting = GenerateTask.XML.equals(form) ? GenerateOptions.XML_EXTENSION
				: key != null ? GenerateOptions.PGP_EXTENSION : "textField" + type.replace("-", "");
		final String extension = settings.getValue(setting, String.class).trim();

		char[] passphrase = null;
		if(key != null && crypto.needsPassphrase(key)) {
			final JPasswordField field = new JPasswordField(20);
			// The name of the menu item that fired the event is shown as the user in the prompt.
			final String user = ((Component) event.getSource()).getName();
			final int answer = JOptionPane.showConfirmDialog(core.getMainFrame(), new Object[] {
					AppContext.getString(GenerateDispatchTask.class, "ASK_PASSPHRASE", new String[] { "%user%" },
							new String[] { user }), field }, AppContext.getString(GenerateDispatchTask.class, "PASSPHRASE_TITLE"),
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
			// Cancel or closing the dialog returns here, and no task starts.
			if(answer != JOptionPane.OK_OPTION) return;
			passphrase = field.getPassword();
		} /* end of if */

		// Files chosen on disk take precedence over the selected objects.
		FileObject[] sources = menu.selectedObjects;
		if(menu.selectedFiles != null) {
			sources = new FileObject[menu.selectedFiles.length];
			try {
				for(int i = 0 ; i < sources.length ; i++) sources[i] = VFS.getManager().toFileObject(menu.selectedFiles[i]);
			} catch(FileSystemException e) {
				// One file that cannot be opened stops the whole run before anything is generated.
				AppContext.log(Level.WARNING, "Cannot open the chosen files: " + e);
				return;
			} /* end of try-catch */
		} /* end of if */
		// Each file written shows at once in the file and object lists.
		final ViewContext workbench = core.getWorkbench();
		// This action refreshes every open file and object list after each file.
		final GenerateTask task = new GenerateTask(sources, type, form, extension, crypto, key, passphrase, () -> {
			for(FileListPanel list : workbench.findViews(FileListPanel.class)) list.refresh();
			for(ObjectListPanel list : workbench.findViews(ObjectListPanel.class)) list.refresh();
		});
		workbench.startTask(task, null, "GenerateTaskDialog", null);
	}

}
