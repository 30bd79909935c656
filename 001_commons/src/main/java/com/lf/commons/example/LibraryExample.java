package com.lf.commons.example;

import com.lf.commons.connection.VfsConnection;
import com.lf.commons.connection.VfsFileManager;
import com.lf.commons.core.Messages;
import com.lf.commons.db.AbstractConnection;
import com.lf.commons.db.ConnectionType;
import com.lf.commons.db.TransactionManager;
import com.lf.commons.event.ConnectionObserver;
import com.lf.commons.filebrowser2.VfsWindow;
import com.lf.commons.gui.ViewContext;
import com.lf.commons.gui.options.OptionsContainerView;
import com.lf.commons.gui.options.PreferencesView;
import com.lf.commons.gui.options.ValueUnit;
import com.lf.commons.javadb.DerbyConnection;
import com.lf.commons.javadb.DerbyCreateTask;
import com.lf.commons.javadb.DatabaseHandler;
import com.lf.commons.look.LookAndFeelManager;
import com.lf.commons.search.view.SearchView;
import com.lf.commons.swing.toolbar.ToolBarItem;
import com.lf.commons.table.ColumnDef;
import com.lf.commons.table.SearchableTablePanel;
import com.lf.commons.testdata.TestDataGenerator;
import com.lf.commons.ui.IconCache;
import com.lf.commons.ui.StatusBar;
import com.lf.commons.ui.filebrowser.AnimatedIconPanel;
import com.lf.commons.ui.filebrowser.CollapsibleContainer;
import com.lf.commons.ui.filebrowser.FileBrowserPanel;
import com.lf.commons.ui.status.StatusType;

import java.awt.BorderLayout;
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
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.apache.derby.drda.NetworkServerControl;

/**
 * Shows the parts of the library that the program does not use: the collapsible container with an
 * animated icon panel, a searchable table of generated test data with its search and filter
 * options, the creation of a Java DB database on a network server that the example runs on this
 * machine, at the port of the setting COMMONS_EXAMPLE_DERBY_PORT, with its databases in ~/.lf/derby,
 * and the login panel, which lists ~/.lf/files through a file:// connection of the window's VFS
 * window.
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
		// The setting defaults to 1527 and must hold an Integer.
		int port = (Integer) Messages.getProperty("COMMONS_EXAMPLE_DERBY_PORT", Integer.valueOf(1527));
		File home = new File(System.getProperty("user.home"), ".lf");
		NetworkServerControl server = startServer(port, new File(home, "derby"));
		// The server is started on the main thread before the window is built on the event thread.
		SwingUtilities.invokeLater(() -> show(server, port, new File(home, "files")));
	}

	/**
	 * Shows the window; closing it stops the server and ends the program.
	 *
	 * @param server The database server, or null if none runs.
	 * @param port The port of the database server.
	 * @param folder The folder the login panel lists through a file:// connection; it is created if missing.
	 * @return The window.
	 */
	static JFrame show(NetworkServerControl server, int port, File folder) {
		LookAndFeelManager.getInstance().applySettings();
		JFrame frame = new JFrame(Messages.getString(LibraryExample.class, "TITLE"));
		JTabbedPane area = new JTabbedPane();
		StatusBar status = new StatusBar();
		frame.add(area);
		frame.add(status, BorderLayout.SOUTH);
		ViewContext context = new ViewContext(area, status, null);
		CollapsibleContainer container = new CollapsibleContainer();
		area.addTab(frame.getTitle(), container);

		AnimatedIconPanel animation = new AnimatedIconPanel();
		// The status types are icon URLs, and the cache looks them up by their string form.
		URL[] urls = { StatusType.INFO, StatusType.WARNING, StatusType.ERROR, StatusType.SUCCESS };
		Icon[] icons = new Icon[urls.length];
		for(int i = 0 ; i < urls.length ; i++) icons[i] = IconCache.getIcon(urls[i].toString());
		animation.setIcons(icons);
		animation.setDelay(300);
		animation.startAnimation();

		// the login panel finds its connections in the VFS window of the frame's view context
		VfsWindow vfs = new VfsWindow();
		vfs.setConnectionObserver(new ConnectionObserver());
		context.addView(vfs);
		// The folder must exist before its URI is taken, since File.toURI ends a directory's path
		// with a slash.
		folder.mkdirs();
		// The id is unique among the connections the VFS window already has.
		VfsConnection local = new VfsConnection(new VfsFileManager(), VfsConnection.generateUniqueId(vfs.getConnections()));
		local.setConnectionName(folder.getPath());
		local.setProtocol("file");
		// The URI path uses forward slashes, for example "/C:/Users/u/.lf/files/" on Windows.
		local.getSettings().setString(VfsConnection.path, folder.toURI().getPath());
		vfs.getConnections().add(local);
		JMenuBar menuBar = new JMenuBar();
		JMenu remote = new JMenu(Messages.getString(LibraryExample.class, "REMOTE"));
		menuBar.add(remote);
		vfs.addMenuItems(remote);
		JToolBar bar = new JToolBar();
		for(ToolBarItem item : vfs.buildToolBar(bar, 25, true)) bar.add(item.getPanel());
		vfs.updateActions();
		frame.setJMenuBar(menuBar);
		frame.add(bar, BorderLayout.NORTH);
		// Index 1 places the login tab after the container's tab.
		area.insertTab(Messages.getString(LibraryExample.class, "LOGIN"), null, new FileBrowserPanel(frame), null, 1);

		// Each generator gives ROWS values for one column. The loop below transposes them into
		// rows.
		String[][] columns = { TestDataGenerator.randomFirstNames(ROWS, 100), TestDataGenerator.randomLastNames(ROWS, 100),
				TestDataGenerator.randomCompanies(ROWS, 100), TestDataGenerator.randomCities(ROWS, 100),
				TestDataGenerator.randomEmailAddresses(ROWS, 100) };
		String[][] rows = new String[ROWS][columns.length];
		for(int r = 0 ; r < ROWS ; r++)
			for(int c = 0 ; c < columns.length ; c++) rows[r][c] = columns[c][r];
		// The text lists one comma-separated name per generated column, five in all.
		String[] names = Messages.getString(LibraryExample.class, "COLUMNS").split(",");
		ColumnDef[] columnDefs = new ColumnDef[names.length];
		for(int c = 0 ; c < names.length ; c++) columnDefs[c] = new ColumnDef(names[c], names[c], true);
		SearchableTablePanel table = new SearchableTablePanel();
		table.setColumns(columnDefs);
		table.setData(rows);
		table.setStatusBar(status);
		// the search and filter options show in the options view, as a tab or a popup
		SearchView search = new SearchView(Messages.getString(LibraryExample.class, "SEARCH"));
		OptionsContainerView filter = new OptionsContainerView(Messages.getString(LibraryExample.class, "FILTER"));
		for(ColumnDef def : columnDefs) {
			ValueUnit unit = new ValueUnit(def.name);
			// The same unit is shown in the filter view and filters that column of the table.
			filter.addUnit(def.key, unit);
			table.setColumnFilter(def.key, unit);
		} /* end of for loop */
		PreferencesView options = new PreferencesView();
		context.addView(options);
		options.addTab(search);
		options.addTab(filter);
		// The options view is registered but hidden until asked for.
		context.hideView(options);
		table.setSearchBox(search);
		table.setFilterBox(filter);

		ConnectionType type = DerbyConnection.createDescriptor(false, false);
		AbstractConnection connection;
		try {
			connection = type.createConnection(
					DerbyConnection.buildConnectionProperties("localhost", port, "exampledb", "app", "app"),
					new TransactionManager());
		} catch(ReflectiveOperationException e) {
			// The connection is built once, and the checked exception is rethrown unchecked.
			throw new IllegalStateException(e);
		} /* end of try-catch */
		JButton create = new JButton(type.getDisplayName(), type.getIcon());
		// The button is disabled when the connection type reports it is not available.
		create.setEnabled(type.isAvailable());
		JLabel state = new JLabel(Messages.getString(LibraryExample.class, "NOT_CONNECTED"));
		create.addActionListener(e -> {
			DerbyCreateTask.createTask(null, null, new DatabaseHandler(connection), false).setVisible(true);
			// The URL is shown with its password masked, and only once connected.
			if(connection.isConnected()) state.setText(connection.maskPassword(connection.getUrl()));
		});
		JPanel database = new JPanel(new FlowLayout(FlowLayout.LEADING));
		database.add(create);
		database.add(state);

		container.addCollapsible("animation", animation, Messages.getString(LibraryExample.class, "ANIMATION"), true, true);
		container.addCollapsible("data", table, Messages.getString(LibraryExample.class, "TEST_DATA"), true, true);
		container.addCollapsible("database", database, Messages.getString(LibraryExample.class, "DATABASE"), true, true);

		// Disposing on close is what makes windowClosed fire.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				animation.stopAnimation();
				// Disconnects before the server stops, and exits last, because exit ends the
				// program whatever threads still run.
				connection.disconnect();
				stopServer(server);
				System.exit(0);
			}
		});
		area.setSelectedComponent(container);
		frame.setSize(960, 760);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		return frame;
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
		// Set before the server starts the engine, so the databases go into the given folder.
		System.setProperty("derby.system.home", home.getAbsolutePath());
		NetworkServerControl server = new NetworkServerControl(InetAddress.getByName("localhost"), port);
		server.start(null);
		// Pings up to 51 times with 100 ms between tries, about five seconds. The 51st failure is
		// rethrown.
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
			// An empty database name with shutdown=true stops the whole engine, not one database.
			DriverManager.getConnection("jdbc:derby:;shutdown=true");
		} catch(SQLException e) {
			// The engine reports its shutdown as an exception.
		} catch(Exception e) {
			// Other failures are only logged, so closing the window still reaches System.exit.
			Messages.log(Level.WARNING, "Cannot stop the database server: " + e);
		} /* end of try-catch */
	}

}
