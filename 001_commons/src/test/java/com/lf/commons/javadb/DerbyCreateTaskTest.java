/*
 * Starts a Derby network server through LibraryExample on a free port under a temporary folder. It
 * then runs DerbyCreateTask's progress dialog to create the database testdb and connect to it. The
 * test checks the masked connection URL and creating, reading and recreating a sequence. The
 * finally block disposes the dialog, disconnects and stops the server, whether or not the checks
 * passed.
 */
package com.lf.commons.javadb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.db.AbstractConnection;
import com.lf.commons.db.TransactionManager;
import com.lf.commons.example.LibraryExample;
import com.lf.commons.swing.ProgressDialog;

import java.io.File;
import java.net.ServerSocket;

import javax.swing.SwingUtilities;

import org.apache.derby.drda.NetworkServerControl;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DerbyCreateTaskTest {

	@TempDir
	File home;

	@Test
	void createsTheDatabaseOnTheServerAndKeepsSequencesThere() throws Exception {
		int port;
		// Opening a socket on port 0 gets a free port number; the socket is closed at once so the
		// server can bind to that port.
		try(ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		NetworkServerControl server = LibraryExample.startServer(port, home);
		AbstractConnection connection = DerbyConnection.createDescriptor(false, false).createConnection(
				DerbyConnection.buildConnectionProperties("localhost", port, "testdb", "app", "secret"), new TransactionManager());
		ProgressDialog[] dialog = new ProgressDialog[1];
		try {
			SwingUtilities.invokeAndWait(() -> dialog[0] = DerbyCreateTask.createTask(null, null, new DatabaseHandler(connection), false));
			// The dialog is built with invokeAndWait but shown with invokeLater, so the test
			// thread goes on to poll for the connection.
			SwingUtilities.invokeLater(() -> dialog[0].setVisible(true));
			// Polls every 100 ms, 300 times, for up to 30 seconds.
			for(int i = 0 ; i < 300 && !connection.isConnected() ; i++) Thread.sleep(100);
			assertTrue(connection.isConnected());
			assertEquals("jdbc:derby://localhost:" + port + "/testdb;create=true;user=app;password=******",
					connection.maskPassword(connection.getUrl()));
			// A sequence started at 3 gives 3 as its next value and then 3 as its current one;
			// recreating it at 1 makes the next value 1.
			assertTrue(connection.createSequence(null, "ids", 3));
			assertEquals(3, connection.getSequenceNextValue(null, "ids"));
			assertEquals(3, connection.getSequenceCurrentValue(null, "ids"));
			assertTrue(connection.recreateSequence(null, "ids", 1));
			assertEquals(1, connection.getSequenceNextValue(null, "ids"));
		} finally {
			if(dialog[0] != null) SwingUtilities.invokeAndWait(dialog[0]::dispose);
			connection.disconnect();
			LibraryExample.stopServer(server);
		}
	}

}
