package com.lf.commons.example;

import com.lf.commons.core.Messages;
import com.lf.commons.db.AbstractConnection;
import com.lf.commons.db.ConnectionType;
import com.lf.commons.db.TransactionManager;
import com.lf.commons.javadb.DerbyConnection;
import com.lf.commons.javadb.DerbyCreateTask;
import com.lf.commons.javadb.MaxLengthNotifier;
import com.lf.commons.look.LookAndFeelManager;
import com.lf.commons.testdata.TestDataGenerator;
import com.lf.commons.ui.IconCache;
import com.lf.commons.ui.filebrowser.AnimatedIconPanel;
import com.lf.commons.ui.filebrowser.CollapsibleContainer;
import com.lf.commons.ui.status.StatusType;

import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.InetAddress;
import java.net.URL;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.derby.drda.NetworkServerControl;

/**
 * Shows the parts of the library that the program does not use: the collapsible container with an
 * animated icon panel, a table of generated test data, and the creation of a Java DB database on a
 * network server that the example runs on this machine, at the port of the setting
 * COMMONS_EXAMPLE_DERBY_PORT, with its databases in ~/.lf/derby.
 */
public final class LibraryExample {

	private static final int ROWS = 20;

	private LibraryExample() {
	}

	/**
	 * Starts the database server and shows the window; closing the window ends both.
	 *
	 * @param args Not used.
	 * @throws Exception if the server does not start.
	 */
	public static void main(String[] args) throws Exception {
		int port = (Integer) Messages.getProperty("COMMONS_EXAMPLE_DERBY_PORT", Integer.valueOf(1527));
		NetworkServerControl server = startServer(port, new File(System.getProperty("user.home"), ".lf/derby"));
		SwingUtilities.invokeLater(() -> show(server, port));
	}

	private static void show(NetworkServerControl server, int port) {
		LookAndFeelManager.getInstance().applySettings();
		AnimatedIconPanel animation = new AnimatedIconPanel();
		URL[] urls = { StatusType.INFO, StatusType.WARNING, StatusType.ERROR, StatusType.SUCCESS };
		Icon[] icons = new Icon[urls.length];
		for(int i = 0 ; i < urls.length ; i++) icons[i] = IconCache.getIcon(urls[i].toString());
		animation.setIcons(icons);
		animation.setDelay(300);
		animation.startAnimation();

		String[][] columns = { TestDataGenerator.randomFirstNames(ROWS, 100), TestDataGenerator.randomLastNames(ROWS, 100),
				TestDataGenerator.randomCompanies(ROWS, 100), TestDataGenerator.randomCities(ROWS, 100),
				TestDataGenerator.randomEmailAddresses(ROWS, 100) };
		String[][] rows = new String[ROWS][columns.length];
		for(int r = 0 ; r < ROWS ; r++)
			for(int c = 0 ; c < columns.length ; c++) rows[r][c] = columns[c][r];
		JTable table = new JTable(rows, Messages.getString(LibraryExample.class, "COLUMNS").split(","));

		ConnectionType type = DerbyConnection.createDescriptor(false, false);
		AbstractConnection connection;
		try {
			connection = type.createConnection(
					DerbyConnection.buildConnectionProperties("localhost", port, "exampledb", "app", "app"),
					new TransactionManager());
		} catch(ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} /* end of try-catch */
		JButton create = new JButton(type.getDisplayName(), type.getIcon());
		create.setEnabled(type.isAvailable());
		JLabel state = new JLabel(Messages.getString(LibraryExample.class, "NOT_CONNECTED"));
		create.addActionListener(e -> {
			DerbyCreateTask.createTask(null, null, new MaxLengthNotifier(connection), false).setVisible(true);
			if(connection.isConnected()) state.setText(connection.maskPassword(connection.getUrl()));
		});
		JPanel database = new JPanel(new FlowLayout(FlowLayout.LEADING));
		database.add(create);
		database.add(state);

		CollapsibleContainer container = new CollapsibleContainer();
		container.addCollapsible("animation", animation, Messages.getString(LibraryExample.class, "ANIMATION"), true, true);
		container.addCollapsible("data", table, Messages.getString(LibraryExample.class, "TEST_DATA"), true, true);
		container.addCollapsible("database", database, Messages.getString(LibraryExample.class, "DATABASE"), true, true);

		JFrame frame = new JFrame(Messages.getString(LibraryExample.class, "TITLE"));
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				animation.stopAnimation();
				connection.disconnect();
				stopServer(server);
				System.exit(0);
			}
		});
		frame.add(container);
		frame.setSize(720, 560);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	/**
	 * Starts a Java DB network server on this machine and waits until it answers.
	 *
	 * @param port The port.
	 * @param home The folder of its databases.
	 * @return The server.
	 * @throws Exception if it does not start within five seconds.
	 */
	public static NetworkServerControl startServer(int port, File home) throws Exception {
		System.setProperty("derby.system.home", home.getAbsolutePath());
		NetworkServerControl server = new NetworkServerControl(InetAddress.getByName("localhost"), port);
		server.start(null);
		for(int i = 0 ; ; i++) {
			try {
				server.ping();
				return server;
			} catch(Exception e) {
				if(i == 50) throw e;
				Thread.sleep(100);
			} /* end of try-catch */
		} /* end of for loop */
	}

	/**
	 * Stops a network server and the database engine it ran.
	 *
	 * @param server The server.
	 */
	public static void stopServer(NetworkServerControl server) {
		try {
			server.shutdown();
			DriverManager.getConnection("jdbc:derby:;shutdown=true");
		} catch(SQLException e) {
			// The engine reports its shutdown as an exception.
		} catch(Exception e) {
			Messages.log(Level.WARNING, "Cannot stop the database server: " + e);
		} /* end of try-catch */
	}

}
