package com.lf.commons.db;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Opens the working connections of a database connection; each one commits its statements as
 * they run, and the caller closes it.
 */
public class TransactionManager {

	/**
	 * Opens a connection.
	 *
	 * @param driver The driver.
	 * @param url The database URL with its credentials.
	 * @return The connection.
	 * @throws SQLException if the driver cannot connect or does not take the URL.
	 */
	public Connection open(Driver driver, String url) throws SQLException {
		// The properties are empty, so the credentials must be in the URL.
		Connection con = driver.connect(url, new Properties());
		// Per JDBC, a driver returns null, not an exception, for a URL it does not take.
		if(con == null) throw new SQLException("The driver does not take " + url);
		// Set explicitly, so even a driver with another default commits each statement as it runs.
		con.setAutoCommit(true);
		return con;
	}

}
