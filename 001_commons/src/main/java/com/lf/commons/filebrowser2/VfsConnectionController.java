package com.lf.commons.filebrowser2;

import com.lf.commons.connection.VfsConnection;
import com.lf.commons.core.Messages;
import com.lf.commons.dialog.ConnectionResult;
import com.lf.commons.util.WindowUtils;
import com.lf.commons.gui.ViewContext;
import com.lf.commons.view.callback.ViewCallback;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.task.ScheduledTask;
import com.lf.commons.task.TaskFactory;
import com.lf.commons.view.search.SearchProvider;
import com.lf.commons.search.view.SearchView;
import com.lf.commons.ui.combo.ComboModels;
import com.lf.commons.ui.status.StatusType;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * This class handles the management of server connections.
 */

public class VfsConnectionController implements ActionListener
{

	/**
	 * This field defines the context.
	 */

	protected VfsWindow context = null;

	/**
	 * This constructor may only be used at design time.
	 */

	public VfsConnectionController() throws InstantiationException
	{
		// Beans.isDesignTime() is true only inside a GUI builder, so at run time this constructor
		// always throws and callers must pass a VfsWindow.
		if (!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");
	}

	/**
	 * This constructor initializes the VFS connection controller
	 * @param context the VFS window context
	 */

	public VfsConnectionController(VfsWindow context)
	{
		this.context = context;
	}

	@Override
	public void actionPerformed(final ActionEvent e)
	{
		// The command runs later on the event dispatch thread, so the modal dialog it may open
		// does not block the listener that fired the event.
		SwingUtilities.invokeLater(new CommandHandler(this, e));
	}

	/**
	 * This method opens the connection dialog and takes the resulting connections to manage connections accordingly.
	 * @param selection the selected connection, or null
	 * @param editor an already existing editor, or null
	 * @return the connection dialog instance
	 */

	public ConnectionResult openConnectionDialog(VfsConnection selection, ConnectionResult editor)
	{
		// The dialog is registered under this key only while it is visible and is unregistered
		// once setVisible returns.
		final String ID = "Commons_VFSConnectionDialog";

		// A passed-in editor is reused as is, so the setup below runs once per dialog, even when
		// addConnections loops over several connections.
		if (editor == null)
		{
			Window owner = WindowUtils.getOwnerWindow(context);

			if (owner instanceof Frame)
				editor = new ConnectionResult((Frame) owner, context.archiveExtensions);
			else if (owner instanceof Dialog)
				editor = new ConnectionResult((Dialog) owner, context.archiveExtensions);
			else
			{
				// Without a Frame or Dialog owner the dialog is created unowned and a warning is
				// logged.
				editor = new ConnectionResult((Dialog) null, context.archiveExtensions);
				Messages.log("COMMONS-0006", Level.WARNING);
			}

			// A fixed 700 x 520 size, centred relative to the owner by computeLocation.
			Dimension dim = new Dimension(700, 520);

			editor.setSize(dim);
			editor.setLocation(WindowUtils.computeLocation(owner, dim.width, dim.height));

			Messages.register(ID, editor);
			editor.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_VFS_CONNECTION_DIALOG"));
			editor.setCloseKey(KeyEvent.VK_ESCAPE);
			editor.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			Messages.getDialogManager().apply(editor);
			editor.setContext(context.getViewContext());
		}

		// The dialog gets a fresh Vector, so edits it makes do not reach context.connections until
		// a result of 1 or 2 is accepted below.
		Vector<VfsConnection> connections = new Vector<VfsConnection>(0);

		for (VfsConnection connection : (Vector<VfsConnection>) context.connections)
			connections.addElement(connection);

		editor.setConnections(connections);

		if (selection == null)
			selection = context.getSelectedConnection();

		// Only a connection with an id can be preselected; an explicit selection wins over the
		// window's current combo selection.
		if ((selection != null) && (selection.getConnectionId(null) != null))
			editor.setSelectedId(selection.getConnectionId(null));

		// For a modal dialog this blocks until it is hidden, so getResult below reads the user's
		// final choice.
		editor.setVisible(true);
		Messages.unregister(ID);

		int result = editor.getResult();

		// Results 1 and 2 both replace the connection list; any other result, including 3 which
		// addConnections treats as abort, keeps the old list and only shows a status message.
		if ((result == ConnectionResult.OK) || (result == ConnectionResult.CONNECT))
		{
			context.connections = editor.getConnections();
			ComboModels.populate(context.connectionCombo, context.connections);

			VfsConnection[] selections = editor.getSelectedConnections();

			// Reselect the first connection chosen in the dialog, falling back to the one passed
			// in, since repopulating the combo can change its selection.
			if ((selections != null) && (selections.length >= 1))
				context.selectConnectionById(selections[0].getConnectionId(""));
			else if (selection != null)
				context.selectConnectionById(selection.getConnectionId(""));

			// The list may have changed, so keep-alive tasks are rechecked for every connection.
			updateKeepAlive(null);
		}
		else
		{
			ViewContext ctx = context.getViewContext();

			if (ctx != null)
			{
				String msg = Messages.getString(getClass(), "CONNECTIONS_UNCHANGED");

				ctx.getStatusBar().showStatus(msg, StatusType.INFO, 5000);
			}
		}

		return editor;
	}

	/**
	 * This method adds new connections to the file browser.
	 * @param connections the connections to be added
	 * @param modal set to true to show the connection dialog first
	 */

	public void addConnections(VfsConnection[] connections, boolean modal)
	{
		// A null or empty array is a no-op, so no dialog is ever opened for it.
		if ((connections == null) || (connections.length == 0))
			return;

		ConnectionResult editor = null;
		Vector<VfsConnection> select = new Vector<VfsConnection>(0);

		if (modal)
		{
			for (VfsConnection connection : connections)
			{
				editor = openConnectionDialog(connection, editor);

				// A result of 3 stops the whole batch, and tabs for connections already confirmed
				// are not opened either.
				if (editor.getResult() == ConnectionResult.CANCEL)
					return;

				VfsConnection[] selection = editor.getSelectedConnections();

				if ((selection != null) && (selection.length >= 1))
					for (VfsConnection tempConnection : selection)
						try
						{
							// Duplicates are queued so that each tab owns its own copy; a
							// connection that fails to duplicate is silently skipped.
							select.addElement(tempConnection.duplicate());
						}
						catch (Exception ex)
						{
						}
			}
		}
		else
		{
			for (VfsConnection connection : connections)
				try
				{
					select.addElement(connection.duplicate());
				}
				catch (Exception ex)
				{
				}
		}

		for (VfsConnection connection : select)
		{
			String name = connection.getConnectionName(Messages.getString(getClass(), "UNKNOWN_CONNECTION"));
			String url = connection.getUrlWithoutPassword();
			FileBrowserPanel fc = new FileBrowserPanel(connection, name, url, true);

			ViewContext ctx = context.getViewContext();
			// The search provider and callback are optional; the panel is added even when neither
			// view exists. The window's search view is registered in it, unless it is, to serve as the
			// provider.
			ctx.registerView(context.searchView);
			SearchView searchView = ctx.getView(SearchView.class);

			if (searchView != null)
			{
				SearchProvider searchProvider = searchView.getProvider(SearchProvider.class);

				if (searchProvider != null)
					fc.setSearchProvider(searchProvider);
			}

			ViewCallback callback = ctx.getView(ViewCallback.class);

			if (callback != null)
				fc.setCallback(callback);

			context.addTab(fc);
			ctx.showWindow(context, true);
		}

		select.removeAllElements();

		// The reused editor's connection list is released once, after all tabs are built from
		// duplicates.
		if (modal && (editor != null))
			ConnectionResult.releaseConnections(editor.getConnections());
	}

	/**
	 * This method schedules a keep-alive task, if configured.
	 * @param connection the connection to process, or null for all connections
	 */

	public void updateKeepAlive(VfsConnection connection)
	{
		// Without an observer no keep-alive tasks are ever added or removed.
		if (context.connectionObserver == null)
			return;

		VfsConnection[] allConnections = context.getAllConnections();
		VfsConnection[] checkConnections;

		if (connection != null)
			checkConnections = new VfsConnection[] { connection };
		else
			checkConnections = allConnections;

		if (checkConnections.length == 0)
			return;

		for (VfsConnection checkConnection : checkConnections)
		{
			String connectionId = checkConnection.getConnectionId(null);

			if (connectionId != null)
			{
				// get existing potential match from configuration

				boolean found = ArrayUtils.contains(checkConnection, allConnections);

				// Falls back to matching by id when the instance itself is not in the configured
				// list, for example a duplicate held by a tab.
				if (!found)
					for (VfsConnection currentConnection : allConnections)
					{
						if (currentConnection.getConnectionId("").equals(checkConnection.getConnectionId("")))
						{
							found = true;
							break;
						}
					}

				// determine if there is a keep-alive setting

				if (found && checkConnection.isExpertKeepAlive(false))
				{
					// add new task

					if (!context.connectionObserver.hasTask(connectionId))
					{
						Runnable task;
						String description;

						// this decides between pinging the host or using VFS during keep-alive

						if (checkConnection.isExpertKeepAlivePing(true))
						{
							task = TaskFactory.createPingTask(checkConnection.getHostName(), 1000);
							description = Messages.getString(getClass(), "DESCRIPTION_PING");
						}
						else
						{
							task = TaskFactory.createResolveTask(checkConnection.getManager(), checkConnection.getUrl(), checkConnection.getUrlWithoutPassword());
							description = Messages.getString(getClass(), "DESCRIPTION_RESOLVE");
						}

						// The interval defaults to 30 seconds when the connection has no setting.
						int delay = checkConnection.getExpertKeepAliveSeconds(30);
						String id = "Keep Alive Task " + checkConnection.getConnectionName("");
						String desc = description + " (" + checkConnection.getConnectionName("") + ')';
						ScheduledTask timerTask = new ScheduledTask(task, desc, id, delay, 1, false);

						context.connectionObserver.addTask(connectionId, timerTask);
					}
				}
				else
				{
					// Connections that are unknown or have keep-alive turned off lose any
					// scheduled task.
					if (context.connectionObserver.hasTask(connectionId))
						context.connectionObserver.removeTask(connectionId);
				}
			}
		}
	}

}
