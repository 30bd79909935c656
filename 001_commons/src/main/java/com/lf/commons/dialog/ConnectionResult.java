package com.lf.commons.dialog;

import com.lf.commons.connection.VfsConnection;
import com.lf.commons.connection.VfsFileManager;
import com.lf.commons.core.Messages;
import com.lf.commons.gui.ViewContext;
import com.lf.commons.ui.status.StatusType;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;

/**
 * The dialog that edits the connections of the remote file browser: a list of connections and the
 * settings of the one selected. It closes with a result: {@link #OK} keeps the edited list,
 * {@link #CONNECT} also opens sessions for the selected connections, {@link #CANCEL} drops the
 * changes.
 */
public class ConnectionResult extends JDialog {

	private static final long serialVersionUID = 1L;

	/** The edited list is kept. */
	public static final int OK = 1;
	/** The edited list is kept and sessions open for the selected connections. */
	public static final int CONNECT = 2;
	/** The changes are dropped. */
	public static final int CANCEL = 3;

	/**
	 * Shared by every instance of the dialog: recordConnection sets it and setConnections reads it
	 * to preselect a connection.
	 */
	private static String lastConnectionId = null;

	private final VfsFileManager manager;
	private final DefaultListModel<VfsConnection> listModel = new DefaultListModel<>();
	private final JList<VfsConnection> list = new JList<>(listModel);
	private final JTextField name = new JTextField();
	private final JComboBox<String> protocol = new JComboBox<>();
	private final JTextField host = new JTextField();
	/**
	 * The range starts at -1 because show puts -1 in the form when a connection has no port.
	 */
	private final JSpinner port = new JSpinner(new SpinnerNumberModel(-1, -1, 65535, 1));
	private final JTextField path = new JTextField();
	private final JTextField user = new JTextField();
	private final JPasswordField password = new JPasswordField();
	private final JCheckBox savePassword = new JCheckBox();
	private final JCheckBox readOnly = new JCheckBox();
	private final JCheckBox keepAlive = new JCheckBox();
	/**
	 * Bounded to 1..86400 seconds; 60 is also the value show uses when a connection has none.
	 */
	private final JSpinner keepAliveSeconds = new JSpinner(new SpinnerNumberModel(60, 1, 86400, 1));
	private final JCheckBox keepAlivePing = new JCheckBox();
	private final JCheckBox displayBefore = new JCheckBox();
	private final JTextField encoding = new JTextField();
	private final JButton okButton = new JButton();
	private final JButton connectButton = new JButton();
	private final JButton cancelButton = new JButton();
	private final JButton helpButton = new JButton();

	/**
	 * A copy made by setConnections. Adds and removes change it and listModel together, so the two
	 * stay in the same order.
	 */
	private Vector<VfsConnection> connections = new Vector<>();
	/**
	 * The connection the form shows and commit writes into; null means there is nothing to write.
	 */
	private VfsConnection edited = null;
	private int result = CANCEL;
	private String helpId = null;
	private ViewContext context = null;

	/**
	 * Creates the dialog over a frame.
	 *
	 * @param owner The frame, or null.
	 * @param manager The file system manager of new connections.
	 */
	public ConnectionResult(Frame owner, VfsFileManager manager) {
		super(owner, true);
		this.manager = manager;
		build();
	}

	/**
	 * Creates the dialog over a dialog.
	 *
	 * @param owner The dialog, or null.
	 * @param manager The file system manager of new connections.
	 */
	public ConnectionResult(Dialog owner, VfsFileManager manager) {
		super(owner, true);
		this.manager = manager;
		build();
	}

	private void build() {
		setTitle(text("TITLE"));
		// The sorted order matters: addConnection gives a new connection the first protocol in the
		// box.
		String[] schemes = manager.getSchemes();
		Arrays.sort(schemes);
		for(String s : schemes)
			protocol.addItem(s);
		list.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean selected, boolean focus) {
				return super.getListCellRendererComponent(l, ((VfsConnection) value).getConnectionName(""), index, selected, focus);
			}
		});
		list.addListSelectionListener(e -> {
			// Runs only once the selection has settled, so commit and show happen once for each
			// change.
			if(e.getValueIsAdjusting()) return;
			// The form must be written into the old connection before show fills it with the new
			// one, or the last edits would be lost.
			commit();
			show(list.getSelectedValue());
		});

		JButton add = new JButton(text("NEW"));
		add.addActionListener(e -> addConnection());
		JButton remove = new JButton(text("DELETE"));
		remove.addActionListener(e -> removeConnections());
		JPanel listButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
		listButtons.add(add);
		listButtons.add(remove);
		JPanel left = new JPanel(new BorderLayout(4, 4));
		left.add(new JScrollPane(list), BorderLayout.CENTER);
		left.add(listButtons, BorderLayout.SOUTH);

		JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
		form.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		// This array, labels and the array in show must list the same fields in the same order;
		// labels are paired by index.
		JComponent[] fields = { name, protocol, host, port, path, user, password, savePassword, readOnly, keepAlive, keepAliveSeconds, keepAlivePing, displayBefore, encoding };
		String[] labels = { "NAME", "PROTOCOL", "HOST", "PORT", "PATH", "USER", "PASSWORD", "SAVE_PASSWORD", "READ_ONLY", "KEEP_ALIVE", "KEEP_ALIVE_SECONDS", "KEEP_ALIVE_PING", "DISPLAY_BEFORE", "ENCODING" };
		for(int i = 0 ; i < fields.length ; i++) {
			form.add(new JLabel(text(labels[i])));
			form.add(fields[i]);
		} /* end of for loop */
		JPanel right = new JPanel(new BorderLayout());
		right.add(form, BorderLayout.NORTH);

		okButton.setText(text("OK"));
		okButton.addActionListener(e -> close(OK));
		connectButton.setText(text("CONNECT"));
		connectButton.addActionListener(e -> close(CONNECT));
		cancelButton.setText(text("CANCEL"));
		cancelButton.addActionListener(e -> close(CANCEL));
		helpButton.setText(text("HELP"));
		// Stays hidden until setHelpId gives an id.
		helpButton.setVisible(false);
		helpButton.addActionListener(e -> Messages.showHelp(helpId));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 4));
		buttons.add(helpButton);
		buttons.add(okButton);
		buttons.add(connectButton);
		buttons.add(cancelButton);

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, new JScrollPane(right));
		split.setDividerLocation(200);
		JPanel content = new JPanel(new BorderLayout());
		content.add(split, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Closing the window counts as a cancel, so the form is not written.
				close(CANCEL);
			}
		});
		// The dialog opens with an empty, disabled form until a connection is selected.
		show(null);
		pack();
	}

	private static String text(String key) {
		return Messages.getString(ConnectionResult.class, key);
	}

	/** Shows the settings of a connection in the form; null empties and disables the form. */
	private void show(VfsConnection c) {
		edited = c;
		boolean has = c != null;
		// The same fields as in build; keep the two lists in step.
		for(JComponent f : new JComponent[] { name, protocol, host, port, path, user, password, savePassword, readOnly, keepAlive, keepAliveSeconds, keepAlivePing, displayBefore, encoding })
			f.setEnabled(has);
		connectButton.setEnabled(has);
		if(!has) return;
		name.setText(c.getConnectionName(""));
		protocol.setSelectedItem(c.getProtocol(""));
		host.setText(c.getHost(""));
		port.setValue(c.getPort(-1));
		path.setText(c.getPath(""));
		user.setText(c.getUser(""));
		password.setText(c.getUserPwd(""));
		savePassword.setSelected(c.isSavePwd(false));
		readOnly.setSelected(c.isReadOnly(false));
		keepAlive.setSelected(c.isExpertKeepAlive(false));
		keepAliveSeconds.setValue(c.getExpertKeepAliveSeconds(60));
		// With no value kept, ping is on by default.
		keepAlivePing.setSelected(c.isExpertKeepAlivePing(true));
		displayBefore.setSelected(c.isExpertDisplayBefore(false));
		encoding.setText(c.getExpertEncoding(""));
	}

	/** Writes the form into the connection it shows. */
	private void commit() {
		VfsConnection c = edited;
		if(c == null) return;
		c.setConnectionName(name.getText().trim());
		c.setProtocol((String) protocol.getSelectedItem());
		c.getSettings().setString(VfsConnection.host, host.getText().trim());
		c.getSettings().setInt(VfsConnection.port, ((Number) port.getValue()).intValue());
		c.getSettings().setString(VfsConnection.path, path.getText().trim());
		c.setUser(user.getText().trim());
		c.setUserPwd(new String(password.getPassword()));
		c.setSavePwd(savePassword.isSelected());
		c.setReadOnly(readOnly.isSelected());
		c.getSettings().setBoolean(VfsConnection.expertKeepAlive, keepAlive.isSelected());
		c.getSettings().setInt(VfsConnection.expertKeepAliveSeconds, ((Number) keepAliveSeconds.getValue()).intValue());
		c.getSettings().setBoolean(VfsConnection.expertKeepAlivePing, keepAlivePing.isSelected());
		// Resolve is always stored as the opposite of ping; the form has no field of its own for
		// it.
		c.getSettings().setBoolean(VfsConnection.expertKeepAliveResolve, !keepAlivePing.isSelected());
		c.getSettings().setBoolean(VfsConnection.expertDisplayBefore, displayBefore.isSelected());
		c.getSettings().setString(VfsConnection.expertEncoding, encoding.getText().trim());
		// Repaints so that a renamed connection shows its new name in the list.
		list.repaint();
	}

	private void addConnection() {
		// The form's values go into the current connection before the selection moves to the new
		// one.
		commit();
		// The id is unique among the connections of this dialog only.
		VfsConnection c = new VfsConnection(manager, VfsConnection.generateUniqueId(connections));
		c.setConnectionName(text("NEW_NAME"));
		// The first scheme in sorted order.
		c.setProtocol(protocol.getItemAt(0));
		connections.addElement(c);
		listModel.addElement(c);
		list.setSelectedValue(c, true);
	}

	private void removeConnections() {
		List<VfsConnection> selected = list.getSelectedValuesList();
		// Cleared first: removing entries changes the selection, and the listener's commit would
		// otherwise write the form into a connection being removed.
		edited = null;
		for(VfsConnection c : selected) {
			connections.removeElement(c);
			listModel.removeElement(c);
		} /* end of for loop */
		// Shows what is still selected; with nothing left, the form is emptied and disabled.
		show(list.getSelectedValue());
	}

	private void close(int code) {
		// Only OK and CONNECT write the form, so their result includes what was typed last.
		if(code != CANCEL) commit();
		result = code;
		if(code != CANCEL && context != null)
			context.getStatusBar().showStatus(Messages.getString(ConnectionResult.class, "SAVED", new String[] {"%count%"}, new String[] {String.valueOf(connections.size())}), StatusType.INFO, 3000);
		// Hiding the modal dialog returns control to the code that showed it; the result is then
		// read with getResult.
		setVisible(false);
	}

	/**
	 * Sets the connections the dialog edits; the list it keeps is a copy of this one, holding the
	 * same connections.
	 *
	 * @param connections The connections.
	 */
	public void setConnections(Vector<VfsConnection> connections) {
		// Adds and removes change only this copy; the connections in it are the caller's objects,
		// so commit writes into them.
		this.connections = new Vector<>(connections);
		// Cleared before the model is emptied, so the listener fired by clearing does not write
		// the form into an old connection.
		edited = null;
		listModel.clear();
		for(VfsConnection c : this.connections)
			listModel.addElement(c);
		// An id not in the list selects nothing.
		if(lastConnectionId != null) setSelectedId(lastConnectionId);
	}

	/**
	 * Gets the edited list of connections.
	 *
	 * @return The connections.
	 */
	public Vector<VfsConnection> getConnections() {
		return connections;
	}

	/**
	 * Selects the connection with an id.
	 *
	 * @param id The id.
	 */
	public void setSelectedId(String id) {
		// Each match replaces the selection, so with duplicate ids the last one stays selected.
		for(VfsConnection c : connections)
			if(c.getConnectionId("").equals(id)) list.setSelectedValue(c, true);
	}

	/**
	 * Gets the connections selected in the list.
	 *
	 * @return The connections, possibly none.
	 */
	public VfsConnection[] getSelectedConnections() {
		return list.getSelectedValuesList().toArray(new VfsConnection[0]);
	}

	/**
	 * Gets the first connection selected in the list.
	 *
	 * @return The connection, or null.
	 */
	public VfsConnection getConnection() {
		VfsConnection[] selected = getSelectedConnections();
		return selected.length > 0 ? selected[0] : null;
	}

	/**
	 * Gets how the dialog was closed.
	 *
	 * @return {@link #OK}, {@link #CONNECT} or {@link #CANCEL}.
	 */
	public int getResult() {
		return result;
	}

	/**
	 * Gets how the dialog was closed, as {@link #getResult()} does.
	 *
	 * @return The result.
	 */
	public int getResultCode() {
		return result;
	}

	/**
	 * Sets the help id; the dialog then has a help button.
	 *
	 * @param helpId The help id, or null for no help button.
	 */
	public void setHelpId(String helpId) {
		this.helpId = helpId;
		helpButton.setVisible(helpId != null);
	}

	/**
	 * Sets a key that closes the dialog as cancelled.
	 *
	 * @param keyCode The key, such as {@link KeyEvent#VK_ESCAPE}.
	 */
	public void setCloseKey(int keyCode) {
		// Works wherever the focus is inside the dialog. Each call registers one more key; none is
		// removed.
		getRootPane().registerKeyboardAction(e -> close(CANCEL), KeyStroke.getKeyStroke(keyCode, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Sets the registry of the window whose status bar tells the result.
	 *
	 * @param context The registry, or null.
	 */
	public void setContext(ViewContext context) {
		this.context = context;
	}

	/**
	 * Remembers a connection as the one used last; the dialog selects it when it opens.
	 *
	 * @param connection The connection, or null.
	 */
	public static void recordConnection(VfsConnection connection) {
		if(connection != null) lastConnectionId = connection.getConnectionId(null);
	}

	/**
	 * Releases connections once the dialog's result has been used: the password of each one that
	 * is not to save it is forgotten, so it is asked for again.
	 *
	 * @param connections The connections.
	 */
	public static void releaseConnections(List<VfsConnection> connections) {
		if(connections == null) return;
		for(VfsConnection c : connections)
			if(!c.isSavePwd(false)) c.setUserPwd("");
	}

}
