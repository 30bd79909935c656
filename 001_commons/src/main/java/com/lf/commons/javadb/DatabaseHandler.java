package com.lf.commons.javadb;

import com.lf.commons.db.AbstractConnection;

import java.util.Properties;

/**
 * The database handler of a {@link DerbyCreateTask}: it creates the database that the properties
 * of a Java DB client connection name (see {@link DerbyConnection#buildConnectionProperties}) on
 * its network server, and leaves the connection connected to it.
 */
public class DatabaseHandler {

	private final AbstractConnection connection;

	/**
	 * Creates a handler.
	 *
	 * @param connection The connection whose database to create.
	 */
	public DatabaseHandler(AbstractConnection connection) {
		this.connection = connection;
	}

	/**
	 * Tells whether the handler cannot create a database: there is no connection, or its
	 * properties lack the host, port or database name.
	 *
	 * @return True if invalid.
	 */
	public boolean isInvalid() {
		Properties p = connection != null ? connection.getConnectionProperties() : null;
		if(p == null) return true;
		// The three values the URL cannot do without; user and password may be missing.
		for(String key : new String[] { "PARAM_DB_HOST", "PARAM_DB_PORT", "PARAM_DB_NAME" }) {
			String value = p.getProperty(key);
			if(value == null || value.isEmpty()) return true;
		} /* end of for loop */
		return false;
	}

	/**
	 * Creates the database, or opens it if it exists, and connects to it.
	 *
	 * @return True if connected.
	 */
	public boolean createDatabase() {
		// Call only when isInvalid() is false; otherwise "null" goes into the URL or this throws.
		Properties p = connection.getConnectionProperties();
		StringBuilder url = new StringBuilder("jdbc:derby://").append(p.getProperty("PARAM_DB_HOST")).append(':')
				.append(p.getProperty("PARAM_DB_PORT")).append('/').append(p.getProperty("PARAM_DB_NAME"))
				.append(";create=true");
		// Added whenever set, even when empty.
		if(p.getProperty("PARAM_DB_USER") != null) url.append(";user=").append(p.getProperty("PARAM_DB_USER"));
		if(p.getProperty("PARAM_DB_USER_PWD") != null) url.append(";password=").append(p.getProperty("PARAM_DB_USER_PWD"));
		// Only a result of 0 counts as connected.
		return connection.connect(url.toString()) == 0;
	}

}
