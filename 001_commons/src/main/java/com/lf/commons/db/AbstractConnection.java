package com.lf.commons.db;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.tree.TreeNode;

/**
 * A connection to a database of one kind: it keeps the connection made by {@link #connect(String)}
 * and opens further working connections to the same URL, and it offers sequences and binary
 * column updates in the way its database supports them.
 */
public abstract class AbstractConnection {

	/** The name of the connection kind. */
	protected String name;
	/** The name to show. */
	protected String displayName;
	/** The class name of the JDBC driver. */
	protected String driverClassName;
	/** The description of the JDBC driver. */
	protected String driverDescription;
	/** The connection made by {@link #connect(String)}, or null. */
	protected Connection connection;
	/** The URL of that connection. */
	protected String connectedUrl;
	/** The configuration of the connection. */
	protected Properties connectionProperties;
	/** Opens the working connections. */
	protected TransactionManager transactionManager;

	/**
	 * Creates an instance without configuration, for design tools.
	 */
	protected AbstractConnection() {
	}

	/**
	 * Creates an instance.
	 *
	 * @param connectionProperties The configuration of the connection.
	 * @param transactionManager Opens the working connections.
	 */
	protected AbstractConnection(Properties connectionProperties, TransactionManager transactionManager) {
		this.connectionProperties = connectionProperties;
		this.transactionManager = transactionManager;
	}

	/**
	 * Gets the configuration of the connection.
	 *
	 * @return The properties given on creation.
	 */
	public Properties getConnectionProperties() {
		return connectionProperties;
	}

	/**
	 * Tells whether the connection made by {@link #connect(String)} is open.
	 *
	 * @return True if connected.
	 */
	public boolean isConnected() {
		try {
			// A failing closed-check counts as not connected, so callers never see the
			// SQLException.
			return connection != null && !connection.isClosed();
		} catch(SQLException e) {
			return false;
		} /* end of try-catch */
	}

	/**
	 * Closes the connection made by {@link #connect(String)}.
	 */
	public synchronized void disconnect() {
		// close ignores null and errors, so this also works when not connected. It always clears
		// both the connection and its URL.
		DbUtils.close(connection);
		connection = null;
		connectedUrl = null;
	}

	/**
	 * Gets the registered driver of this connection kind.
	 *
	 * @return The driver.
	 * @throws SQLException if it is not registered.
	 */
	public Driver getDriver() throws SQLException {
		// Only drivers already registered with DriverManager are found, matched by exact class
		// name.
		Driver driver = DbUtils.findDriver(driverClassName);
		if(driver == null) throw new SQLException("No driver " + driverClassName);
		return driver;
	}

	/**
	 * Opens a working connection; the caller closes it.
	 *
	 * @param url The database URL with its credentials.
	 * @return The connection.
	 * @throws SQLException if no connection can be made.
	 */
	public Connection getConnection(String url) throws SQLException {
		// Each call opens a new connection, apart from the one made by connect. Closing it leaves
		// that one open.
		return transactionManager.open(getDriver(), url);
	}

	/**
	 * Gets the table type under which the database metadata lists sequences.
	 *
	 * @return The type, "TABLE": sequences are kept as tables.
	 */
	public String getSequenceTableType() {
		// Subclasses whose database lists sequences under another type override this.
		return "TABLE";
	}

	/**
	 * Gets the text between a schema name and an object name.
	 *
	 * @return The separator.
	 */
	public String getSchemaSeparator() {
		// This is the default for databases that write schema.object. A subclass with another
		// syntax overrides it.
		return ".";
	}

	/**
	 * Gets a URL with its password hidden.
	 *
	 * @param url The URL.
	 * @return The URL to show or log.
	 */
	public abstract String maskPassword(String url);

	/**
	 * Gets the tree nodes that show the database.
	 *
	 * @param requestedNodeClases The names of the node classes wanted.
	 * @return The nodes.
	 */
	public abstract TreeNode[] getTreeNodes(String[] requestedNodeClases);

	/**
	 * Connects.
	 *
	 * @param url The database URL with its credentials.
	 * @return 0 if connected, 2 if the credentials were refused, 1 on any other failure.
	 */
	public abstract int connect(String url);

	/**
	 * Gets the URL of the open connection.
	 *
	 * @return The URL, or null if not connected.
	 */
	public abstract String getUrl();

	/**
	 * Gets the default schema.
	 *
	 * @return The schema name.
	 */
	public abstract String getDefaultSchema();

	/**
	 * Gets a description of the database.
	 *
	 * @return The description.
	 */
	public abstract String getDatabaseInfo();

	/**
	 * Tells whether a sequence exists.
	 *
	 * @param schemaName The schema or null.
	 * @param sequenceName The sequence name.
	 * @return True if it exists.
	 */
	public abstract boolean sequenceExists(String schemaName, String sequenceName);

	/**
	 * Creates a sequence.
	 *
	 * @param schemaName The schema or null.
	 * @param sequenceName The sequence name.
	 * @param initval The first value it gives.
	 * @return True if created.
	 */
	public abstract boolean createSequence(String schemaName, String sequenceName, int initval);

	/**
	 * Gets the last value a sequence gave.
	 *
	 * @param schemaName The schema or null.
	 * @param sequenceName The sequence name.
	 * @return The value, or -1 on failure.
	 */
	public abstract int getSequenceCurrentValue(String schemaName, String sequenceName);

	/**
	 * Gets the next value of a sequence.
	 *
	 * @param schemaName The schema or null.
	 * @param sequenceName The sequence name.
	 * @return The value, or -1 on failure.
	 */
	public abstract int getSequenceNextValue(String schemaName, String sequenceName);

	/**
	 * Drops a sequence if it exists and creates it again.
	 *
	 * @param schemaName The schema or null.
	 * @param sequenceName The sequence name.
	 * @param initval The first value it gives.
	 * @return True if created.
	 */
	public abstract boolean recreateSequence(String schemaName, String sequenceName, int initval);

	/**
	 * Drops a sequence.
	 *
	 * @param schemaName The schema or null.
	 * @param sequenceName The sequence name.
	 * @return True if dropped.
	 */
	public abstract boolean dropSequence(String schemaName, String sequenceName);

	/**
	 * Gets the logo of the connection kind.
	 *
	 * @return The logo.
	 */
	public abstract ImageIcon getLogo();

	/**
	 * Sets a binary column of the current row.
	 *
	 * @param rs The updatable result set.
	 * @param columnLabel The column.
	 * @param value The bytes.
	 */
	public abstract void updateBytes(ResultSet rs, String columnLabel, byte[] value);

	/**
	 * Sets a binary column of the current row.
	 *
	 * @param rs The updatable result set.
	 * @param columnIndex The column, from 1.
	 * @param value The bytes.
	 */
	public abstract void updateBytes(ResultSet rs, int columnIndex, byte[] value);

	/**
	 * Sets a binary column of the current row from a stream.
	 *
	 * @param rs The updatable result set.
	 * @param columnName The column.
	 * @param x The stream.
	 */
	public abstract void updateBinaryStream(ResultSet rs, String columnName, InputStream x);

	/**
	 * Sets a binary column of the current row from a stream.
	 *
	 * @param rs The updatable result set.
	 * @param columnIndex The column, from 1.
	 * @param x The stream.
	 */
	public abstract void updateBinaryStream(ResultSet rs, int columnIndex, InputStream x);

}
