/*
 * Wraps a Java DB network-client JDBC connection for the shared connection framework. It supplies
 * the driver identity, connects and reports a numeric status, and masks passwords in URLs before
 * logging them. It also manages sequences named "SEQ_" plus the given name, using SQL templates
 * read through Messages with a %sequence% placeholder. Every sequence method opens its own
 * connection with super.getConnection(getUrl()), so connect must have succeeded first, because
 * getUrl returns null until then. Static helpers report whether the driver can be found, build a
 * connection type descriptor and assemble default connection properties.
 */
package com.lf.commons.javadb;

import com.lf.commons.core.Messages;
import com.lf.commons.db.AbstractConnection;
import com.lf.commons.db.ConnectionType;
import com.lf.commons.db.DbUtils;
import com.lf.commons.db.TransactionManager;
import com.lf.commons.ui.IconCache;
import com.lf.commons.util.StringUtils;

import java.beans.Beans;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.tree.TreeNode;

/**
 * <h4>Connection wrapper for Java DB Client/Server</h4>
 * <p>
 * <h3>Usage</h3>
 * 
 * <pre>
 * AbstractConnection connection; 
 * connection = new com.lf.commons.javadb.DerbyConnection(properties, transactionManager);
 * 
 * </pre>
 * 
 * @see com.lf.commons.db.ConnectionType
 * @see com.lf.commons.db.AbstractConnection
 */
public class DerbyConnection extends AbstractConnection {

    /**
     * Descriptive name.
     */
    public static final String NAME = "Java DB Client/Server";
    /**
     * Descriptive display name.
     */
    public static final String DISPLAY_NAME = "Java DB Client/Server";
    /**
     * JDBC driver class name.
     */
    public static final String DRIVER_CLASS_NAME = "org.apache.derby.jdbc.ClientDriver";
    /**
     * JDBC driver description.
     */
    public static final String DRIVER_DESCRIPTION = "Java DB Client/Server Driver";
    /**
     * Logo URL.
     */
    public static final URL LOGO_URL = DerbyConnection.class
            .getResource("/com/lf/commons/resource/derby_logo_16.png");

    /**
     * Try to register driver on class loading.
     */
    static {
        try {
            // Any failure, such as the driver class not being on the classpath, is swallowed so
            // that this class still loads; isDriverAvailable is how callers find out whether the
            // driver is present.
            DriverManager.registerDriver((Driver) Class.forName(DRIVER_CLASS_NAME).newInstance());
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Create internal instance.
     * 
     * @throws InstantiationException
     *             always
     */
    public DerbyConnection() throws InstantiationException {
        // This constructor is only allowed in a bean design tool; at runtime it always throws.
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * Create instance.
     * 
     * @param connectionProperties
     *            configuration for establishing the connection
     */
    public DerbyConnection(Properties connectionProperties, TransactionManager transactionManager) {
        super(connectionProperties, transactionManager);

        // These identity fields are set after the superclass constructor has run, so that
        // constructor cannot see them.
        name = NAME;
        displayName = DISPLAY_NAME;
        driverClassName = DRIVER_CLASS_NAME;
        driverDescription = DRIVER_DESCRIPTION;
    }

    /** {@inheritDoc} */
    @Override
    public String maskPassword(String url) {

        // The URL's parameters are parsed only to find the password; the text that is returned is
        // the original URL with the password masked.
        Properties p = DbUtils.parseUrlProperties(url);

        StringBuffer connectionURL = new StringBuffer(0);
        connectionURL.append(url);
        // hide password
        String password = p.getProperty("password");
        if (password != null && password.length() >= 1) {
            String pwdMask = "";
            for (int i = 0; i < password.length(); i++) {
                pwdMask += "*";
            }
            // Only the exact ";password=<value>" text is replaced, one '*' per character. For
            // example, "...;user=a;password=abc" becomes "...;user=a;password=***". A null or
            // empty password leaves the URL unchanged.
            StringUtils.replace(connectionURL, ";password=" + password, ";password=" + pwdMask);
        }
        return connectionURL.toString();
    }

    /** {@inheritDoc} */
    @Override
    public TreeNode[] getTreeNodes(String[] requestedNodeClases) {
        // Returns an empty array whatever node classes are requested.
        TreeNode[] nodes = {};
        return nodes;
    }

    /** {@inheritDoc} */
    @Override
    public synchronized int connect(String url) {
        // An existing connection counts as success even when it was opened with a different URL;
        // the new URL is not checked.
        if (super.isConnected()) {
            // already connected
            return 0;
        }
        try {
            //
            // try to connect
            //
            Messages.log(Level.CONFIG, "Connecting to " + maskPassword(url));
            // Empty Properties are passed, so user and password must be carried in the URL itself.
            // connectedUrl is only recorded after the driver returns.
            connection = getDriver().connect(url, new Properties());
            connectedUrl = url;
            return 0;
        } catch (SQLException e) {
            // Return codes are 0 for connected, 2 for rejected credentials and 1 for any other
            // failure. Credentials count as rejected only when SQLState is "08004" and the message
            // contains "Reason: Invalid authentication.", which is detected by the regex removal
            // making the message shorter.
            String errorMsg = e.getMessage();
            //
            // invalid password?
            //
            if (e.getSQLState().equals("08004")
                    && errorMsg.replaceAll("(Reason: Invalid authentication[\\.])", "").length() < errorMsg.length()) {
                return 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isConnected() {
        if (super.isConnected()) {
            return true;
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public String getUrl() {
        // Returns null while not connected, which the sequence methods pass on to getConnection.
        if (super.isConnected()) {
            return connectedUrl;
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public String getDefaultSchema() {
        return "";
    }

    /** {@inheritDoc} */
    @Override
    public String getDatabaseInfo() {
        return "";
    }

    /** {@inheritDoc} */
    @Override
    public boolean sequenceExists(String schemaName, String sequenceName) {
        Connection con = null;
        ResultSet rs = null;
        try {
            con = super.getConnection(getUrl());
            // The lookup goes through JDBC metadata rather than a query, so it works without any
            // sequence-specific SQL.
            DatabaseMetaData dbmd = con.getMetaData();
            //
            // get sequences
            //
            String[] types = { getSequenceTableType() };
            // The sequence name is used as the table-name pattern, so '%' or '_' in it act as
            // wildcards; the names are looked up in upper case, as Derby stores unquoted names.
            rs = dbmd.getTables(null, schemaName != null ? schemaName.toUpperCase(Locale.ENGLISH) : null,
                    ("SEQ_" + sequenceName).toUpperCase(Locale.ENGLISH), types);
            // Returns true if at least one table of the sequence table type matches; on any error
            // the method falls through to false.
            return rs.next();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.close(rs);
            DbUtils.close(con);
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean createSequence(String schemaName, String sequenceName, int initval) {
        // Values below 1 are rejected before any connection is opened.
        if (initval <= 0) {
            throw new IllegalArgumentException("Parameter initval must be >= 1 for Java DB");
        }

        boolean created = false;
        // The identifier is schema + separator + "SEQ_" + name, used as written; unlike
        // sequenceExists, nothing is upper-cased here.
        String sequenceIdentifier = ("SEQ_" + sequenceName);
        if (schemaName != null) {
            //
            // sequence is part of a schema
            //
            sequenceIdentifier = schemaName + getSchemaSeparator() + sequenceIdentifier;
        }

        Connection con = null;
        try {
            con = super.getConnection(getUrl());
            // Auto-commit makes the DDL take effect without an explicit commit on this connection.
            con.setAutoCommit(true);

            String sql = Messages.getString(DerbyConnection.class, "SEQUENCE_CREATE").replaceAll("(%sequence%)",
                    sequenceIdentifier);
            created = DbUtils.execute(con, sql);
            //
            // increment sequence to first needed value
            //
            if (initval > 1) {
                // Advances the new sequence by calling getSequenceNextValue initval-1 times, each
                // on its own connection. For example, initval 3 makes two calls. This runs even
                // when execute returned false.
                for (int i = 1; i < initval; i++) {
                    getSequenceNextValue(schemaName, sequenceName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.close(con);
        }
        return created;
    }

    /** {@inheritDoc} */
    @Override
    public int getSequenceCurrentValue(String schemaName, String sequenceName) {
        // The value stays -1 when the query returns no row or fails.
        int currVal = -1;
        String sequenceIdentifier = ("SEQ_" + sequenceName);
        if (schemaName != null) {
            //
            // sequence is part of a schema
            //
            sequenceIdentifier = schemaName + getSchemaSeparator() + sequenceIdentifier;
        }

        Connection con = null;
        ResultSet rs = null;
        try {
            String sql = Messages.getString(DerbyConnection.class, "SEQUENCE_CURRVAL").replaceAll("(%sequence%)",
                    sequenceIdentifier);
            con = super.getConnection(getUrl());
            rs = DbUtils.executeQuery(con, sql);
            if (rs.next()) {
                currVal = rs.getInt(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.close(rs);
            DbUtils.close(con);
        }
        return currVal;
    }

    /** {@inheritDoc} */
    @Override
    public int getSequenceNextValue(String schemaName, String sequenceName) {
        int newVal = -1;
        String sequenceIdentifier = ("SEQ_" + sequenceName);
        if (schemaName != null) {
            //
            // sequence is part of a schema
            //
            sequenceIdentifier = schemaName + getSchemaSeparator() + sequenceIdentifier;
        }

        Connection con = null;
        ResultSet rs = null;
        Statement stmt = null;
        try {
            // The next value is produced by an update statement, and the caller reads the new
            // value from its generated keys rather than from a query result.
            String sql = Messages.getString(DerbyConnection.class, "SEQUENCE_NEXTVAL").replaceAll("(%sequence%)",
                    sequenceIdentifier);
            con = super.getConnection(getUrl());
            con.setAutoCommit(true);
            stmt = DbUtils.executeUpdate(con, sql, true);
            ResultSet keys = stmt.getGeneratedKeys();
            // The value is taken from the first column of the first generated key row; any failure
            // leaves -1.
            keys.next();
            newVal = keys.getInt(1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
            DbUtils.close(con);
        }
        return newVal;
    }

    /** {@inheritDoc} */
    @Override
    public boolean recreateSequence(String schemaName, String sequenceName, int initval) {
        // The same bound as createSequence, checked before anything is dropped.
        if (initval <= 0) {
            throw new IllegalArgumentException("Parameter initval must be >= 1 for Java DB");
        }

        boolean success = false;
        String sequenceIdentifier = ("SEQ_" + sequenceName);
        if (schemaName != null) {
            //
            // sequence is part of a schema
            //
            sequenceIdentifier = schemaName + getSchemaSeparator() + sequenceIdentifier;
        }

        Connection con = null;
        boolean exists = false;
        // block starts as true so that a sequence which does not exist yet is simply created. If
        // the drop reports false, the create step is skipped and the method returns false.
        boolean block = true;
        try {
            // sequenceExists opens and closes its own connection.
            exists = sequenceExists(schemaName, sequenceName);
            //
            // delete old sequence
            //
            if (exists) {
                con = super.getConnection(getUrl());
                con.setAutoCommit(true);
                String sql = Messages.getString(DerbyConnection.class, "SEQUENCE_DROP").replaceAll("(%sequence%)",
                        sequenceIdentifier);
                block = DbUtils.execute(con, sql);
            }
            //
            // recreate sequence?
            //
            if (block) {
                // createSequence opens a separate connection, while con from the drop stays open
                // until the finally block.
                success = createSequence(schemaName, sequenceName, initval);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.close(con);
        }
        return success;
    }

    /** {@inheritDoc} */
    @Override
    public boolean dropSequence(String schemaName, String sequenceName) {
        String sequenceIdentifier = ("SEQ_" + sequenceName);
        if (schemaName != null) {
            //
            // sequence is part of a schema
            //
            sequenceIdentifier = schemaName + getSchemaSeparator() + sequenceIdentifier;
        }

        Connection con = null;
        try {
            con = super.getConnection(getUrl());
            con.setAutoCommit(true);
            String sql = Messages.getString(DerbyConnection.class, "SEQUENCE_DROP").replaceAll("(%sequence%)",
                    sequenceIdentifier);
            // The finally block closes the connection before this result reaches the caller; any
            // exception yields false.
            return DbUtils.execute(con, sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.close(con);
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public ImageIcon getLogo() {
        // The icon is looked up in the shared cache, keyed by the logo URL's string form.
        return IconCache.getIcon(LOGO_URL.toString());
    }

    /** {@inheritDoc} */
    @Override
    public void updateBytes(ResultSet rs, String columnLabel, byte[] value) {
        try {
            // Checked SQL exceptions are rethrown as unchecked IllegalStateException, with the
            // cause kept. The same applies to the three overloads below.
            rs.updateBytes(columnLabel, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void updateBytes(ResultSet rs, int columnIndex, byte[] value) {
        try {
            rs.updateBytes(columnIndex, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void updateBinaryStream(ResultSet rs, String columnName, InputStream x) {
        try {
            rs.updateBinaryStream(columnName, x);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void updateBinaryStream(ResultSet rs, int columnIndex, InputStream x) {
        try {
            rs.updateBinaryStream(columnIndex, x);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Create descriptor of the connection type for the connection manager.
     * 
     * @param hidden
     *            if true provider will not be displayed in GUI
     * @param experimental
     *            if true provider is released in experimental version
     * @return connection type descriptor
     */
    public static ConnectionType createDescriptor(boolean hidden, boolean experimental) {

        // Driver availability is computed when the descriptor is created, not each time it is
        // used.
        ConnectionType connectionType = new ConnectionType(DerbyConnection.class.getName(), DISPLAY_NAME,
                IconCache.getIcon(LOGO_URL.toString()), hidden, isDriverAvailable(), experimental);

        return connectionType;
    }

    /**
     * Check if driver is available or drivers are registered.
     * 
     * @return true if driver is available, false otherwise
     */
    public static boolean isDriverAvailable() {
        // Only the client driver class name is searched for.
        return DbUtils.findDriver(DRIVER_CLASS_NAME) != null;
    }

    /**
     * Create default JDBC configuration parameters for the connector.
     * 
     * @param host
     *            name of host or IP where the database server can be found
     * @param port
     *            database server port
     * @param dbName
     *            name of the database
     * @param username
     *            login
     * @param password
     *            password
     * @return an instance of type Properties containing configuration parameters
     *         for the connection
     */
    public static Properties buildConnectionProperties(String host, int port, String dbName, String username,
            String password) {

        // Properties.setProperty rejects null values with a NullPointerException, so every
        // argument here must be non-null.
        Properties connectionProperties = new Properties();

        // default connection
        connectionProperties.setProperty("PARAM_DB_HOST", host);
        // The port is stored as its decimal text, for example 1527 becomes "1527".
        connectionProperties.setProperty("PARAM_DB_PORT", String.valueOf(port));
        connectionProperties.setProperty("PARAM_DB_NAME", dbName);
        connectionProperties.setProperty("PARAM_DB_USER", username);
        connectionProperties.setProperty("PARAM_DB_USER_PWD", password);

        return connectionProperties;
    }
}
