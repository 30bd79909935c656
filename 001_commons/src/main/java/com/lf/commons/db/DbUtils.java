package com.lf.commons.db;

import com.lf.commons.core.Messages;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Level;

/**
 * JDBC helpers: running statements, closing quietly, finding drivers and reading URL attributes.
 */
public final class DbUtils {

	private DbUtils() {
	}

	/**
	 * Closes a result set, statement or connection, ignoring null and errors.
	 *
	 * @param resource The resource or null.
	 */
	public static void close(AutoCloseable resource) {
		if(resource == null) return;
		try {
			resource.close();
		} catch(Exception e) {
			Messages.log(Level.FINE, "Cannot close " + resource + ": " + e);
		} /* end of try-catch */
	}

	/**
	 * Runs a statement that returns no rows.
	 *
	 * @param con The connection.
	 * @param sql The statement.
	 * @return True if it ran, false if the database refused it.
	 */
	public static boolean execute(Connection con, String sql) {
		Statement stmt = null;
		try {
			stmt = con.createStatement();
			stmt.execute(sql);
			return true;
		} catch(SQLException e) {
			// The failure reaches the caller only as the return value and the log. The
			// SQLException is not passed on.
			Messages.log(Level.WARNING, sql + ": " + e.getMessage());
			return false;
		} finally {
			close(stmt);
		} /* end of try-catch */
	}

	/**
	 * Runs a query; closing the result set closes its statement.
	 *
	 * @param con The connection.
	 * @param sql The query.
	 * @return The result set.
	 * @throws SQLException if the query fails.
	 */
	public static ResultSet executeQuery(Connection con, String sql) throws SQLException {
		Statement stmt = con.createStatement();
		// With this, closing the result set also closes the statement, so the caller needs to keep
		// only the result set.
		stmt.closeOnCompletion();
		return stmt.executeQuery(sql);
	}

	/**
	 * Runs an update.
	 *
	 * @param con The connection.
	 * @param sql The statement.
	 * @param generatedKeys True to make the generated keys readable from the statement.
	 * @return The statement, which the caller closes.
	 * @throws SQLException if the update fails.
	 */
	public static Statement executeUpdate(Connection con, String sql, boolean generatedKeys) throws SQLException {
		Statement stmt = con.createStatement();
		try {
			stmt.executeUpdate(sql, generatedKeys ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS);
		} catch(SQLException e) {
			// The statement is closed here because on failure the caller never receives it.
			close(stmt);
			throw e;
		} /* end of try-catch */
		return stmt;
	}

	/**
	 * Finds a registered driver by its class name.
	 *
	 * @param className The driver's class name.
	 * @return The driver, or null if none of that class is registered.
	 */
	public static Driver findDriver(String className) {
		// DriverManager lists only the drivers visible to this class's loader.
		for(Enumeration<Driver> e = DriverManager.getDrivers() ; e.hasMoreElements() ; ) {
			Driver d = e.nextElement();
			if(d.getClass().getName().equals(className)) return d;
		} /* end of for loop */
		return null;
	}

	/**
	 * Reads the attributes of a database URL, such as {@code ;user=app;password=secret}.
	 *
	 * @param url The URL.
	 * @return The attributes by name.
	 */
	public static Properties parseUrlProperties(String url) {
		Properties p = new Properties();
		String[] parts = url.split(";");
		// The part before the first ';' is the URL itself and is skipped.
		for(int i = 1 ; i < parts.length ; i++) {
			int eq = parts[i].indexOf('=');
			// Names are trimmed, values are not, and a value may hold '='. For example,
			// "jdbc:x:db;user=app; password=a=b" gives user=app and password=a=b. Parts with no
			// '=' or a leading '=' are dropped, and a repeated name keeps its last value.
			if(eq > 0) p.setProperty(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1));
		} /* end of for loop */
		return p;
	}

}
