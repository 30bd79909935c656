package com.lf.commons.ui.filebrowser;

import com.lf.commons.connection.VfsConnection;
import com.lf.commons.connection.FileUtils;
import com.lf.commons.core.Messages;
import com.lf.commons.filebrowser2.VfsWindow;
import com.lf.commons.ui.ProgressTask;
import com.lf.commons.ui.combo.ComboItem;
import com.lf.commons.ui.combo.ComboModels;
import com.lf.commons.ui.status.StatusType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.apache.commons.vfs2.FileObject;

/**
 * A panel that logs into one of the connections of the remote file browser with a user and a
 * password and lists its folders: the first row of the table goes one folder up, a double click
 * on a folder opens it, the buttons go up, home, create a folder, delete and rename.
 */
public class FileBrowserPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The entry of the row that goes one folder up. */
	static final FileObject rootFile = com.lf.commons.filebrowser2.FileBrowserPanel.rootFile;

	final Component parentComponent;
	final String[] columnNames = { Messages.getString(FileBrowserPanel.class, "COLUMN_NAME"), Messages.getString(FileBrowserPanel.class, "COLUMN_SIZE"), Messages.getString(FileBrowserPanel.class, "COLUMN_MODIFIED") };
	/**
	 * The classes follow columnNames: entry, size, date of the last change.
	 */
	final Class<?>[] columnClasses = { Object.class, Long.class, Date.class };
	/**
	 * Each row holds 3 cells: the entry, its size (null for folders and the up row) and its date;
	 * Navigator replaces the whole array.
	 */
	Object[][] rowData = new Object[0][3];
	final JTable table = new JTable(new ArrayTableModel(this));
	final StatusType statusLabel = new StatusType();
	final JComboBox<ComboItem> connectionCombo = new JComboBox<>();
	final JButton buttonEdit_I18N = button("edit", "plug_16.png");
	final JTextField textFieldUser_I18N = new JTextField(10);
	final JPasswordField textFieldPassword_I18N = new JPasswordField(10);
	final JButton buttonConnect_I18N = button("connect", "console_network_16.png");
	final JButton buttonDisconnect_I18N = button("disconnect", "plug_delete_16.png");
	final JButton buttonUp_I18N = button("up", "folder_up_16.png");
	final JButton buttonHome_I18N = button("home", "home_16.png");
	final JButton buttonNew_I18N = button("new", "folder_add_16.png");
	final JButton buttonDelete_I18N = button("delete", "delete2_16.png");
	final JButton buttonRename_I18N = button("rename", "folder_edit_16.png");
	final Toolbar toolbar = new Toolbar(this);
	final Navigator navigator = new Navigator(this);
	FileListLoader loader = null;

	/**
	 * Creates the panel.
	 *
	 * @param parentComponent A component of the window whose VFS window holds the connections.
	 */
	public FileBrowserPanel(Component parentComponent) {
		super(new BorderLayout());
		this.parentComponent = parentComponent;
		Messages.applyTexts(this, FileBrowserPanel.class);
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		bar.add(buttonEdit_I18N);
		bar.add(connectionCombo);
		bar.add(new JLabel(Messages.getString(FileBrowserPanel.class, "USER")));
		bar.add(textFieldUser_I18N);
		bar.add(new JLabel(Messages.getString(FileBrowserPanel.class, "PASSWORD")));
		bar.add(textFieldPassword_I18N);
		// These buttons all go through the toolbar; the edit button is wired separately below.
		for (JButton b : new JButton[] { buttonConnect_I18N, buttonDisconnect_I18N, buttonUp_I18N, buttonHome_I18N, buttonNew_I18N, buttonDelete_I18N, buttonRename_I18N }) {
			bar.add(b);
			b.addActionListener(toolbar);
		}
		buttonEdit_I18N.addActionListener(toolbar);
		// Choosing a connection fills in its stored user and password, or empties both fields when
		// none is chosen.
		connectionCombo.addActionListener(e -> {
			VfsConnection c = getConnection();
			textFieldUser_I18N.setText(c != null ? c.getUser("") : "");
			textFieldPassword_I18N.setText(c != null ? c.getUserPwd("") : "");
		});
		table.setDefaultRenderer(Object.class, new javax.swing.table.DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void setValue(Object value) {
				// The up row is found by identity with the shared rootFile and shows as " ..".
				if (value == rootFile) setText(" ..");
				else setText(value instanceof FileObject ? ((FileObject) value).getName().getBaseName() : String.valueOf(value));
			}
		});
		table.addMouseListener(new FileRowMouseListener(this));
		// Every change of selection sets the buttons again, since delete and rename depend on how
		// many rows are selected.
		table.getSelectionModel().addListSelectionListener(e -> toolbar.updateButtons());
		add(bar, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(statusLabel, BorderLayout.SOUTH);
		VfsWindow window = FileUtils.findVfsWindow(parentComponent);
		// Without a VFS window the combo stays empty, so the disconnect below leaves Connect
		// disabled.
		if (window != null) ComboModels.populate(connectionCombo, window.getConnections());
		// The panel starts disconnected without a message: empty table, buttons set for no
		// session.
		disconnect(true);
	}

	private static JButton button(String command, String icon) {
		JButton b = new JButton(new ImageIcon(FileBrowserPanel.class.getResource("/com/lf/commons/resource/" + icon)));
		b.setActionCommand(command);
		return b;
	}

	/**
	 * Gets the connection chosen in the panel.
	 *
	 * @return The connection, or null.
	 */
	public VfsConnection getConnection() {
		ComboItem item = (ComboItem) connectionCombo.getSelectedItem();
		return item != null ? (VfsConnection) item.getValue() : null;
	}

	/**
	 * Chooses a connection; the connections of the VFS window are listed again first.
	 *
	 * @param connection The connection.
	 */
	public void selectConnection(VfsConnection connection) {
		VfsWindow window = FileUtils.findVfsWindow(parentComponent);
		if (window != null) ComboModels.populate(connectionCombo, window.getConnections());
		for (int i = 0; i < connectionCombo.getItemCount(); i++)
			if (connectionCombo.getItemAt(i).getValue() == connection) connectionCombo.setSelectedIndex(i);
	}

	/**
	 * Logs into a connection in the background and lists its base folder; a connection that
	 * cannot be reached is disconnected at once.
	 *
	 * @param progress The progress display, or null.
	 * @param connection The connection, with the user and password to use.
	 * @param user The user.
	 * @param password The password.
	 */
	public void connect(ProgressTask progress, VfsConnection connection, String user, String password) {
		// A running load is cancelled before a new one starts, so that only the latest
		// connection's listing reaches the table.
		if (loader != null) loader.cancel();
		loader = new FileListLoader(this, 1, progress, connection);
		loader.execute();
	}

	/**
	 * Ends the session: the table empties and only the connection can be chosen.
	 *
	 * @param silent True not to tell the user.
	 */
	public void disconnect(boolean silent) {
		navigator.setConnection(null);
		// Connect and the credential fields are enabled only when a connection is chosen.
		boolean has = getConnection() != null;
		buttonConnect_I18N.setEnabled(has);
		buttonDisconnect_I18N.setEnabled(false);
		textFieldUser_I18N.setEnabled(has);
		textFieldPassword_I18N.setEnabled(has);
		// The status line keeps its last text when the disconnect is silent.
		if (!silent) statusLabel.setStatus(Messages.getString(FileBrowserPanel.class, "DISCONNECTED"));
	}

	/**
	 * Lists the base folder of the connection.
	 */
	public void goHome() {
		toolbar.goHome();
	}

	/**
	 * Gets the entries selected in the table, without the row that goes up.
	 *
	 * @return The entries.
	 */
	FileObject[] getSelectedFiles() {
		Vector<FileObject> files = new Vector<FileObject>();
		for (int row : table.getSelectedRows())
			if (row < rowData.length && rowData[row][0] != rootFile) files.add((FileObject) rowData[row][0]);
		return files.toArray(new FileObject[0]);
	}

}
