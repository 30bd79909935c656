package com.lf.commons.db;

import java.util.Properties;

import javax.swing.Icon;

/**
 * Describes a kind of database connection for a connection manager: the connection class, its
 * name and logo, and whether it is offered.
 */
public class ConnectionType {

	private final String className;
	private final String displayName;
	private final Icon icon;
	private final boolean hidden;
	private final boolean available;
	private final boolean experimental;

	/**
	 * Creates a descriptor.
	 *
	 * @param className The name of the connection class, a subclass of AbstractConnection.
	 * @param displayName The name to show.
	 * @param icon The logo.
	 * @param hidden True if the type is not shown.
	 * @param available True if its driver is available.
	 * @param experimental True if the type is experimental.
	 */
	public ConnectionType(String className, String displayName, Icon icon, boolean hidden, boolean available,
			boolean experimental) {
		this.className = className;
		this.displayName = displayName;
		this.icon = icon;
		this.hidden = hidden;
		this.available = available;
		this.experimental = experimental;
	}

	/**
	 * Gets the name to show.
	 *
	 * @return The name.
	 */
	public String getDisplayName() {
		// The suffix is added on each call, and displayName itself stays plain.
		return experimental ? displayName + " (experimental)" : displayName;
	}

	/**
	 * Gets the logo.
	 *
	 * @return The icon.
	 */
	public Icon getIcon() {
		return icon;
	}

	/**
	 * Tells whether the type can be offered: it is not hidden and its driver is available.
	 *
	 * @return True if it can be offered.
	 */
	public boolean isAvailable() {
		// A hidden type is never offered, even when its driver is available.
		return available && !hidden;
	}

	/**
	 * Creates a connection of this type.
	 *
	 * @param connectionProperties The configuration of the connection.
	 * @param transactionManager The transaction manager.
	 * @return The connection.
	 * @throws ReflectiveOperationException if the class cannot be created.
	 */
	public AbstractConnection createConnection(Properties connectionProperties, TransactionManager transactionManager)
			throws ReflectiveOperationException {
		// The class must have a public constructor taking exactly (Properties,
		// TransactionManager), or a NoSuchMethodException follows. A class that is not an
		// AbstractConnection fails with ClassCastException, which is not a
		// ReflectiveOperationException.
		return (AbstractConnection) Class.forName(className)
				.getConstructor(Properties.class, TransactionManager.class)
				.newInstance(connectionProperties, transactionManager);
	}

}
