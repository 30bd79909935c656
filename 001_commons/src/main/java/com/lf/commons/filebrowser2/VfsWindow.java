package com.lf.commons.filebrowser2;

import com.lf.commons.model.ApplicationModel;
import com.lf.commons.connection.VfsConnection;
import com.lf.commons.connection.FileUtils;
import com.lf.commons.connection.VfsFileManager;
import com.lf.commons.core.Messages;
import com.lf.commons.dialog.ConnectionResult;
import com.lf.commons.data.options.VfsUnitMode;
import com.lf.commons.event.ConnectionObserver;
import com.lf.commons.gui.ViewContext;
import com.lf.commons.gui.objects.ObjectListPanel;
import com.lf.commons.gui.objects.ObjectSelection;
import com.lf.commons.filebrowser.FileActionProvider;
import com.lf.commons.gui.view.TabListener;
import com.lf.commons.gui.view.ViewContainer;
import com.lf.commons.gui.view.ViewDescriptor;
import com.lf.commons.params.Parameters;
import com.lf.commons.search.view.SearchView;
import com.lf.commons.ui.AlignmentUtils;
import com.lf.commons.ui.StatusBar;
import com.lf.commons.ui.combo.ComboModels;
import com.lf.commons.ui.combo.ComboItem;
import com.lf.commons.swing.link.HyperlinkButton;
import com.lf.commons.swing.toolbar.ToolBarItem;
import com.lf.commons.ui.ActionGroup;
import com.lf.commons.ui.ActionManager;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.StringUtils;
import com.lf.commons.view.callback.ViewCallback;

import info.clearthought.layout.TableLayout;

import java.awt.Dimension;
import java.awt.Insets;
import java.beans.Beans;
import java.net.URI;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;

/**
 * Window for displaying and editing of VFS sessions.
 */
public class VfsWindow extends ViewContainer implements ObjectListPanel, ObjectSelection, ViewCallback {

	protected JMenuItem editMenuItem = null;
	protected JMenuItem newMenuItem = null;
	protected JMenuItem connectMenuItem = null;
	protected JMenuItem disconnectMenuItem = null;
	protected JMenuItem refreshMenuItem = null;
	
	/* hands the actions of the menu items over to the selected session tab */
	protected ActionManager actionManager = new ActionManager();
	
	protected JToolBar toolBar = null;
	protected ToolBarItem toolBarPanel = null;
	protected JComboBox connectionCombo = null;
	
	/* connection assets */
	protected Vector connections = null;
	
	protected Runnable refreshTask = null;
	protected Date lastRefresh = new Date();
	protected VfsConnectionController actionHandler = null;
	
	/* idle tasks for status bar */
	protected Vector idleTasks = null;
		
	/* archive extension manager for default connections */
	protected VfsFileManager archiveExtensions = null;

	/* connection observer */
	protected ConnectionObserver connectionObserver = null;
	
	/* session callback */
	protected ApplicationModel sessionCallback = null;
	
	/* session key prefix */
	protected String sessionKeyPrefix = null;

	/* passive mode */
	protected boolean passiveMode = false;
	
	/* tab listeners */
	protected Vector tabListeners = null;

	/* connection listeners */
	protected Vector connectionListeners = new Vector(0);

	/* change listeners */
	protected Vector changeListeners = new Vector(0);

	/* search options of the sessions, registered in the window when a session opens */
	protected SearchView searchView = null;
	
	/**
	 * Creates a new VFS window with default settings.
	 */
	public VfsWindow()
	{
		// In design-time mode the constructor returns right after this call, so every field set
		// below stays null and later calls that dereference them (readSettings, addTab,
		// updateActions) would throw.
		super();
		
		/* do not initialize within beans mode */
		if (Beans.isDesignTime())
		{
			return;
		}
		
		/* setup descriptor */
		descriptor.title = Messages.getMessage(VfsWindow.class, "TITLE_"); //$NON-NLS-1$
		descriptor.tooltip = Messages.getMessage(VfsWindow.class, "TOOLTIP"); //$NON-NLS-1$
		descriptor.iconUrl = VfsWindow.class.getResource("/com/lf/commons/resource/client_network_16.png"); //$NON-NLS-1$
		descriptor.width = 100;
		descriptor.height = 100;
		descriptor.position = 1;
		descriptor.closable = true;
		descriptor.name = VfsWindow.class.getSimpleName();
		
		/* tab listeners */
		tabListeners = new Vector(0);
		
		/* initialize assets */
		actionHandler = new VfsConnectionController(this);
		searchView = new SearchView(Messages.getMessage(VfsWindow.class, "SEARCH")); //$NON-NLS-1$
		connections = new Vector(0);
		suspended = false;
		
		/* remove archive providers */
		archiveExtensions = new VfsFileManager();
		// Each listed extension has its provider removed from this manager, so connections built
		// with it do not open files with these extensions as archive or layered file systems.
		for (String extension : new String[]{"ram", "res", "tmp", "ear", "jar", "par", "sar", "war", "ejb3", "bz2", "file", "gz", "tar", "tbz2", "tgz", "zip"}) {
			archiveExtensions.removeProvider(extension);
		}

		/* create connection refresher */
		refreshTask = new SessionRefresher(this);
		
		/* change listener on container */
		super.addContainerListener(new ChangeForwarder(this));
		super.addContainerListener(e -> actionManager.setListener(getSelectedTab()));
		
		/* setup help context */
		helpId = Messages.getHelpId("COMMONS_HELP_ID_VFS_WINDOW");
	
	}

	/**
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize()
	{
		// Runs before the clean-up below, and every step after it is null-checked because a
		// design-time instance never created these collections or the manager.
		super.finalize();
		
		/* clear all assets */
		if (connections != null)
		{
			connections.removeAllElements();
		}
		
		if (idleTasks != null)
		{
			idleTasks.removeAllElements();
		}
		
		if (tabListeners != null)
		{
			tabListeners.removeAllElements();
		}

		if (connectionListeners != null)
		{
			connectionListeners.removeAllElements();
		}

		if (changeListeners != null)
		{
			changeListeners.removeAllElements();
		}
		
		try
		{
			// Any failure while closing the manager is swallowed so finalization always completes.
			archiveExtensions.close();
		}
		catch (Exception ex)
		{
		}
	}
	
	/**
	 * Reads the settings of this data component.
	 * @param prefix the key prefix used by this component
	 * @param parameters the parameters
	 */
	@Override
	public void readSettings(String prefix, Parameters parameters)
	{
		super.readSettings(prefix, parameters);
		
		/* read all connections */
		connections.removeAllElements();
		// Keys follow the same scheme saveSettings writes: "<prefix>:connections.count" plus one
		// entry per connection at 1-based "<prefix>:connections.<n>.", e.g. "main:connections.2."
		// for the second.
		String key = prefix + ":connections"; //$NON-NLS-1$
		int count = parameters.getInt(key + ".count", 0); //$NON-NLS-1$
		for (int i = 0; i < count; i++)
		{
			
			/* create connection */
			Parameters connParams = parameters.get(key + '.' + (i + 1) + '.', Parameters.class, null);
			if (connParams != null)
			{
				
				String id = connParams.get("VAR_CONNECTION_ID", String.class, null); //$NON-NLS-1$
				if (id != null)
				{
					
					String protocol = connParams.get("VAR_PROTOCOL", String.class, null); //$NON-NLS-1$
					if (protocol != null)
					{
						
						VfsConnection connection = VfsConnection.create(archiveExtensions, protocol, id, connParams);
						connections.addElement(connection);
					
					}
				
				}
			
			}
			
		}
		
		/* update combobox  */
		ComboModels.populate(connectionCombo, connections);

		/* select default */
		String selection = parameters.get(key + ".selection", String.class, null); //$NON-NLS-1$
		if (selection != null)
		{
			// An unknown id leaves the combo selection unchanged.
			selectConnectionById(selection);
		}
	
		/* use concurrent loader? */
		int vfsunitMode = ((Integer) Messages.getSetting("VFSUnitMode", VfsUnitMode.DEFAULT_MODE)).intValue(); //$NON-NLS-1$
		// Only in threaded mode is a second, background pass started; the synchronous load above
		// runs in every mode.
		if (vfsunitMode == VfsUnitMode.THREADED_MODE)
		{
			
			/* start settings loader */
			SettingsLoader loader = new SettingsLoader(this, prefix, parameters);
			Thread loaderThread = new Thread(loader);
			loaderThread.start();
		
		}
			
	}
	
	/**
	 * Saves the data to a parameter instance
	 * @param prefix the key prefix used by this component
	 * @param parameters the parameters
	 */
	@Override
	public void saveSettings(String prefix, Parameters parameters)
	{
		
		super.saveSettings(prefix, parameters);

		/* save current connections */
		int size = connections.size();
		String key = prefix + ":connections"; //$NON-NLS-1$
		parameters.set(key + ".count", size); //$NON-NLS-1$
		for (int i = 0; i < size; i++)
		{
			
			VfsConnection connection = (VfsConnection) connections.elementAt(i);
			Parameters connParams = connection.getSettings();
			parameters.set(key + '.' + (i + 1) + '.', connParams);
		
		}
		
		/* save selected connection */
		VfsConnection selected = getSelectedConnection();
		// An empty string is stored when nothing is selected; on reading it only selects a
		// connection whose id is itself empty.
		parameters.set(key + ".selection", selected != null ? selected.getConnectionId("") : ""); //$NON-NLS-1$
		
		/* save active connection */
		int tabCount = tabbedPane.getTabCount();
		String activeKey = prefix + ":active"; //$NON-NLS-1$
		parameters.set(activeKey + ".count", tabCount); //$NON-NLS-1$
		for (int i = 0; i < tabCount; i++)
		{
			// Every tab is assumed to be a FileBrowserPanel; addTab rejects any other descriptor
			// type.
			FileBrowserPanel tab = (FileBrowserPanel) tabbedPane.getComponentAt(i);
			VfsConnection peer = tab.getPeer();
			parameters.set(activeKey + '.' + (i + 1) + '.', peer.getConnectionId("")); //$NON-NLS-1$
		}
		
	}

	/**
	 * Binds this window to the given session callback.
	 * @param callback the session callback
	 * @param prefix the session key prefix
	 */
	@Override
	public void bindSession(ApplicationModel callback, String prefix)
	{
		this.sessionCallback = callback;
		this.sessionKeyPrefix = prefix;
	}

	/**
	 * Releases the session callback.
	 * @param callback the session callback
	 * @param prefix the session key prefix
	 */
	@Override
	public void unbindSession(ApplicationModel callback, String prefix)
	{
		this.sessionCallback = null;
		this.sessionKeyPrefix = null;
	}
	
	/**
	 * @see com.lf.commons.gui.view.ViewContainer#addTab(com.lf.commons.gui.view.ViewDescriptor)
	 */
	@Override
	public synchronized String addTab(ViewDescriptor descriptor)
	{
		
		// Only FileBrowserPanel tabs are accepted because the rest of this class casts every tab
		// to that type.
		if (!(descriptor instanceof FileBrowserPanel))
		{
			throw new IllegalArgumentException("Tabs must be of the type VFSSessionTab here!"); //$NON-NLS-1$
		}
		
		String id = super.addTab(descriptor);
		final FileBrowserPanel tab = (FileBrowserPanel) descriptor;
		
		/* apply passive mode */
		tab.setDragEnabled(passiveMode);
		
		/* add all listeners as well */
		for (Iterator i = tabListeners.iterator(); i.hasNext(); )
		{
			TabListener l = (TabListener) i.next();
			tab.addSelectionListener(l);
		}
		
		/* add all connection listeners as well */
		for (Iterator i = connectionListeners.iterator(); i.hasNext(); )
		{
			FileActionProvider l = (FileActionProvider) i.next();
			tab.addTransferListener(l);
		}
		
		VfsConnection connection = tab.getPeer();
		// Refreshes the keep-alive state now that this connection has an open tab.
		actionHandler.updateKeepAlive(connection);
		
		/* notify callback if bound */
		if (sessionCallback != null)
		{
			// Registered under "<sessionKeyPrefix>.<connectionId>", e.g. "vfs.3" for prefix "vfs"
			// and id "3".
			sessionCallback.putTab(sessionKeyPrefix + '.' + connection.getConnectionId(""), tab); //$NON-NLS-1$
		}
		
		return id;

	}
	
	/**
	 * @see com.lf.commons.gui.view.ViewContainer#removeTab(java.lang.String)
	 */
	@Override
	public synchronized ViewDescriptor removeTab(String key)
	{
		
		ViewDescriptor desc = super.removeTab(key);
		// Null when no tab matched the key; then no keep-alive update or notification happens.
		FileBrowserPanel removed = (FileBrowserPanel) desc;
		if (removed != null)
		{
			
			actionHandler.updateKeepAlive(removed.getPeer());
			
			/* notify callback if bound */
			if (sessionCallback != null && sessionCallback.containsTab(removed))
			{
				sessionCallback.unregisterTab(removed);
			}
			
			/* notify change listeners */
			try
			{	
				ChangeEvent event = new ChangeEvent(this);
				for (Iterator i = changeListeners.iterator(); i.hasNext(); )
				{
					ChangeListener l = (ChangeListener) i.next();
					l.stateChanged(event);
				}
			}
			catch (Exception ex)
			{
			}
			
		}
		
		return removed;
	
	}
	
	/**
	 * @see com.lf.commons.gui.view.ViewContainer#detachTab(com.lf.commons.gui.view.ViewDescriptor)
	 */
	@Override
	public synchronized ViewDescriptor detachTab(ViewDescriptor descriptor)
	{
		
		if (!(descriptor instanceof FileBrowserPanel))
		{
			throw new IllegalArgumentException("Tabs must be of the type VFSSessionTab here!"); //$NON-NLS-1$
		}
		
		// Unlike removeTab, the remaining steps run whatever the superclass returns.
		ViewDescriptor result = super.detachTab(descriptor);
		
		/* keep connection alive and notify callback if necessary */
		final FileBrowserPanel removed = (FileBrowserPanel) descriptor;
		actionHandler.updateKeepAlive(removed.getPeer());
		
		/* notify callback if bound */
		if (sessionCallback != null && sessionCallback.containsTab(removed))
		{
			sessionCallback.unregisterTab(removed);
		}
		
		/* notify change listeners */
		try
		{	
			ChangeEvent event = new ChangeEvent(this);
			for (Iterator i = changeListeners.iterator(); i.hasNext(); )
			{
				ChangeListener l = (ChangeListener) i.next();
				l.stateChanged(event);
			}
		}
		catch (Exception ex)
		{
		}
		
		return result;
	
	}

	/**
	 * @see com.lf.commons.gui.view.ViewContainer#onDocked(com.lf.commons.gui.ViewContext, int)
	 */
	@Override
	public void onDocked(ViewContext manager, int direction)
	{
		super.onDocked(manager, direction);
		
		/* notify change listeners */
		ChangeEvent event = new ChangeEvent(this);
		for (Iterator i = changeListeners.iterator(); i.hasNext(); )
		{
			ChangeListener l = (ChangeListener) i.next();
			l.stateChanged(event);
		}
	
	}
	
	/**
	 * @see com.lf.commons.gui.view.ViewContainer#onUndocked(com.lf.commons.gui.ViewContext, int)
	 */
	@Override
	public void onUndocked(ViewContext manager, int direction)
	{
		super.onUndocked(manager, direction);

		/* notify change listeners */
		ChangeEvent event = new ChangeEvent(this);
		for (Iterator i = changeListeners.iterator(); i.hasNext(); )
		{
			ChangeListener l = (ChangeListener) i.next();
			l.stateChanged(event);
		}
		
	}

	/**
	 * @see com.lf.commons.gui.view.ViewContainer#onActivated(int)
	 */
	@Override
	public void onActivated(int mode)
	{
		super.onActivated(mode);
		ViewContext manager = getViewContext();
		if (manager != null)
		{
			
			/* register refresher */
			StatusBar statusBar = manager.getStatusBar();
			// The refresher runs only while this window is active; onDeactivated removes it again.
			statusBar.addTask(refreshTask);
			
			/* add all idle tasks if any */
			if (idleTasks != null)
			{
				// Idle tasks added while the window is already active are not handed to the status
				// bar until the next activation.
				for (Iterator i = idleTasks.iterator(); i.hasNext(); )
				{
					Runnable r = (Runnable) i.next();
					statusBar.addTask(r);
				}
			}
			
		}
	}
	
	/**
	 * @see com.lf.commons.gui.view.ViewContainer#onDeactivated(int)
	 */
	@Override
	public void onDeactivated(int mode)
	{
		super.onDeactivated(mode);
		ViewContext manager = getViewContext();
		if (manager != null)
		{
			
			/* unregister refresher */
			manager.getStatusBar().removeTask(refreshTask);

			/* remove all idle tasks if any */
			if (idleTasks != null)
			{
				for (Iterator i = idleTasks.iterator(); i.hasNext(); )
				{
					Runnable r = (Runnable) i.next();
					manager.getStatusBar().removeTask(r);
				}
			}
		
		}
	}

	/**
	 * @see com.lf.commons.gui.view.ViewContainer#onMinimized(int)
	 */
	@Override
	public void onMinimized(int mode)
	{
		super.onMinimized(mode);
		
		/* notify change listeners */
		ChangeEvent event = new ChangeEvent(this);
		for (Iterator i = changeListeners.iterator(); i.hasNext(); )
		{
			ChangeListener l = (ChangeListener) i.next();
			l.stateChanged(event);
		}
		
	}

	/**
	 * @see com.lf.commons.gui.view.ViewContainer#onMaximized(int)
	 */
	@Override
	public void onMaximized(int mode)
	{
		super.onMaximized(mode);
		
		/* notify change listeners */
		ChangeEvent event = new ChangeEvent(this);
		for (Iterator i = changeListeners.iterator(); i.hasNext(); )
		{
			ChangeListener l = (ChangeListener) i.next();
			l.stateChanged(event);
		}
		
	}
	
	/**
	 * Gets the connection of the currently selected session panel.
	 * @return the current connection or <code>null</code>
	 */
	public VfsConnection getCurrentConnection()
	{
		VfsConnection result = null;
		FileBrowserPanel tab = (FileBrowserPanel) getSelectedTab();
		if (tab != null)
		{
			result = tab.getPeer();
		}
		return result;
	}

	/**
	 * Adds a new idle task to the session manager.
	 * @param task the idle task to add
	 */
	public synchronized void addIdleTask(Runnable task)
	{
		// Created lazily, so activation and deactivation must tolerate a null list.
		if (idleTasks == null)
		{
			idleTasks = new Vector(0);
		}
		idleTasks.addElement(task);
	}

	/**
	 * Removes an idle task from the session manager.
	 * @param task the idle task to remove
	 */
	public synchronized void removeIdleTask(Runnable task)
	{
		if (idleTasks != null)
		{
			idleTasks.remove(task);
		}
	}
	
	/**
	 * Adds the menu items for this component to the given menu
	 * @param menu the menu
	 */
	public void addMenuItems(JMenu menu)
	{
		
		/* add entry for connection edit */
		editMenuItem = new JMenuItem(Messages.getMessage(VfsWindow.class, "MENU_EDIT")); //$NON-NLS-1$
		editMenuItem.setActionCommand("actionEditConnections"); //$NON-NLS-1$
		editMenuItem.addActionListener(actionHandler);
		editMenuItem.setSelectedIcon(null);
		editMenuItem.setIcon(null);
		menu.add(editMenuItem);
		
		/* add entry for new session */
		newMenuItem = new JMenuItem(Messages.getMessage(VfsWindow.class, "MENU_NEW")); //$NON-NLS-1$
		newMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/console_network_16.png"))); //$NON-NLS-1$
		newMenuItem.setActionCommand("actionNewSession"); //$NON-NLS-1$
		newMenuItem.addActionListener(actionHandler);
		menu.add(newMenuItem);
		
		/* add entry for refreshing the selected session */
		refreshMenuItem = new JMenuItem(Messages.getMessage(VfsWindow.class, "MENU_REFRESH")); //$NON-NLS-1$
		actionManager.addAction(ActionGroup.createRefresh(new AbstractButton[] { refreshMenuItem }));
		menu.add(refreshMenuItem);

		menu.addSeparator();
		
		/* add entry for connect */
		connectMenuItem = new JMenuItem(Messages.getMessage(VfsWindow.class, "MENU_CONNECT")); //$NON-NLS-1$
		connectMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/plug_16.png"))); //$NON-NLS-1$
		connectMenuItem.setActionCommand("actionConnect"); //$NON-NLS-1$
		connectMenuItem.addActionListener(actionHandler);
		menu.add(connectMenuItem);
		
		/* add entry for disconnect */
		disconnectMenuItem = new JMenuItem(Messages.getMessage(VfsWindow.class, "MENU_DISCONNECT")); //$NON-NLS-1$
		disconnectMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/plug_delete_16.png"))); //$NON-NLS-1$
		disconnectMenuItem.setActionCommand("actionDisconnect"); //$NON-NLS-1$
		disconnectMenuItem.addActionListener(actionHandler);
		menu.add(disconnectMenuItem);
		
	}

	/**
	 * Gets the value of the field editMenuItem
	 * @return editMenuItem
	 */
	public JMenuItem getEditMenuItem()
	{
		return editMenuItem;
	}

	/**
	 * Gets the value of the field newMenuItem
	 * @return newMenuItem
	 */
	public JMenuItem getNewMenuItem()
	{
		return newMenuItem;
	}

	/**
	 * Gets the value of the field connectMenuItem
	 * @return connectMenuItem
	 */
	public JMenuItem getConnectMenuItem()
	{
		return connectMenuItem;
	}

	/**
	 * Gets the value of the field disconnectMenuItem
	 * @return disconnectMenuItem
	 */
	public JMenuItem getDisconnectMenuItem()
	{
		return disconnectMenuItem;
	}

	/**
	 * Build the tool bar items
	 * @param toolBar the tool bar
	 * @param height the height of the tool bar
	 * @param enableDefaultAction flag whether to enable default action on buttons
	 * @return the array of actions
	 */
	public ToolBarItem[] buildToolBar(JToolBar toolBar, int height, boolean enableDefaultAction)
	{
		
		ToolBarItem[] result = {};
		double rows[] = null;
		
		/* sanity check */
		if (toolBar == null)
		{
			// Fails early before any field is replaced.
			throw new NullPointerException();
		}
		
		/* save tool bar reference */
		this.toolBar = toolBar;
		
		/* add dropdown box for connections */
		toolBarPanel = new ToolBarItem();
		connectionCombo = new JComboBox();
		// Depends on addMenuItems having run first; otherwise editMenuItem is null here.
		connectionCombo.setToolTipText(editMenuItem.getText());
		// The combo starts disabled; updateActions enables it once the window has content.
		connectionCombo.setMinimumSize(new Dimension(69, 25));
		connectionCombo.setEnabled(false);
		toolBarPanel.addComponent(connectionCombo);
		
		HyperlinkButton button = toolBarPanel.getButton();
		button.setHorizontalAlignment(SwingConstants.LEFT);
		button.setTextVisible(false);

		try
		{
			// Only a link to be set so the button acts as a clickable link; the address is never
			// opened here, and a URI error is ignored.
			button.setLink(new URI("dummy://test")); //$NON-NLS-1$
		}
		catch (Exception ex)
		{
		}
		
		button.setActionCommand(editMenuItem.getActionCommand());
		button.addActionListener(actionHandler);
		
		toolBarPanel.setLabel(Messages.getMessage(getClass(), "ITEM_EDIT_CONNECTION")); //$NON-NLS-1$
		toolBarPanel.setExpand(enableDefaultAction);
		
		/* setup combobox */
		ComboModels.populate(connectionCombo, connections);
		connectionCombo.addItemListener(new ConnectionSelectionListener(this));
		result = (ToolBarItem[]) ArrayUtils.append(result, toolBarPanel);
		
		/* add button for new session */
		ToolBarItem newAction = createToolBarButton(newMenuItem, height, enableDefaultAction, Messages.getMessage(getClass(), "ITEM_NEW_CONNECTION")); //$NON-NLS-1$
		Dimension prefSize = newAction.getPanel().getPreferredSize();
		
		/* normalize tool bar: center the combo row to the button height */
		JPanel toolBarComponent = toolBarPanel.getPanel();
		TableLayout tl = (TableLayout) toolBarComponent.getLayout();
		// Half the height difference pads above and below, e.g. a 30 px button and a 20 px combo
		// row give 5 px on each side; a taller combo row yields negative padding.
		double dy = (prefSize.height - toolBarComponent.getPreferredSize().height) / 2.0;
		rows = new double[]{dy, TableLayout.PREFERRED, dy};
		tl.setRow(rows);
		result = (ToolBarItem[]) ArrayUtils.append(result, newAction);
		return result;
	
	}
	
	/**
	 * Creates a tool bar button.
	 * @param item the menu item
	 * @param height the height of the item
	 * @param expand flag whether item expands or no
	 * @param label the label, or <code>null</code> to use the item's tool tip
	 * @return the tool bar item
	 */
	protected ToolBarItem createToolBarButton(JMenuItem item, int height, boolean expand, String label)
	{
		
		/* create button */
		ToolBarItem toolBarItem = new ToolBarItem();
		JButton button = new JButton();
		button.setMargin(new Insets(1, 3, 1, 3));
		// Falls back to the unscaled icon when scaling yields null.
		ImageIcon scaledIcon = AlignmentUtils.scaleIcon((ImageIcon) item.getIcon(), height);
		button.setIcon(scaledIcon != null ? scaledIcon : item.getIcon());
		button.setToolTipText(item.getText());
		button.setActionCommand(item.getActionCommand());
		button.addActionListener(actionHandler);
		toolBarItem.addComponent(button);
		// Label falls back to the plain text of the menu item's text when no label is given.
		String plainText = StringUtils.toPlainText(button.getToolTipText());
		toolBarItem.setLabel(label != null ? label : plainText);
		toolBarItem.setExpand(expand);
		
		/* set listener to hyperlink button instead */
		HyperlinkButton lnk = toolBarItem.getButton();
		lnk.setTextVisible(false);

		try
		{
			lnk.setLink(new URI("dummy://test")); //$NON-NLS-1$
		}
		catch (Exception ex)
		{
		}
		
		lnk.setActionCommand(item.getActionCommand());
		lnk.addActionListener(actionHandler);
		// the link follows the state of the menu item, as the button does (see updateActions)
		item.addPropertyChangeListener("enabled", e -> lnk.setEnabled(item.isEnabled())); //$NON-NLS-1$
		return toolBarItem;
	
	}
	
	/**
	 * Updates all the actions and components depending on the current connection.
	 */
	public void updateActions()
	{
		
		// Menu items are created by addMenuItems; until then there is nothing to update.
		if (editMenuItem == null)
		{
			return;
		}
		
		boolean supported = false;
		ComboItem cbi = (ComboItem) connectionCombo.getSelectedItem();
		if (cbi != null)
		{
			VfsConnection connection = (VfsConnection) cbi.getValue();
			// A new session needs a selected connection that both has a URL and is supported.
			supported = connection.hasUrl() && connection.isSupported();
		}
		
		boolean hasContent = descriptor.content != null;
		connectionCombo.setEnabled(hasContent);
		editMenuItem.setEnabled(hasContent);
		newMenuItem.setEnabled(hasContent && supported);
		// Connect and disconnect stay disabled here whatever the selection.
		connectMenuItem.setEnabled(false);
		disconnectMenuItem.setEnabled(false);
		
		/* sync state with tool bar button if necessary */
		if (toolBar != null)
		{
			// Unlike the two lookups below, this one is not null-checked, so the new-session
			// button must exist on the tool bar.
			AlignmentUtils.findButton(toolBar, newMenuItem.getActionCommand()).setEnabled(newMenuItem.isEnabled());
			
			AbstractButton btn = AlignmentUtils.findButton(toolBar, connectMenuItem.getActionCommand());
			if (btn != null)
			{
				btn.setEnabled(connectMenuItem.isEnabled());
			}
			
			btn = AlignmentUtils.findButton(toolBar, disconnectMenuItem.getActionCommand());
			if (btn != null)
			{
				btn.setEnabled(disconnectMenuItem.isEnabled());
			}
			
		}
		
		/* sync keep alive state */
		actionHandler.updateKeepAlive(null);
		
	}

	/**
	 * Adds the demo connections to this session.
	 */
	public void addDemoConnections()
	{
		
		/* clear existing connections */
		connections.removeAllElements();
		
		/* ... and add FTP demo connections */
		String id1 = VfsConnection.generateUniqueId(connections);
		VfsConnection connection1 = new VfsConnection(archiveExtensions, id1);
		Parameters params1 = connection1.getSettings();
		params1.set("VAR_CONNECTION_NAME", "FTP demo.example"); //$NON-NLS-1$ //$NON-NLS-2$
		params1.set("VAR_PROTOCOL", "ftp"); //$NON-NLS-1$ //$NON-NLS-2$
		params1.set("PARAM_HOST", "ftp.demo.example"); //$NON-NLS-1$ //$NON-NLS-2$
		params1.set("PARAM_PORT", 21); //$NON-NLS-1$
		params1.set("PARAM_PATH", "/pub"); //$NON-NLS-1$ //$NON-NLS-2$
		connections.addElement(connection1);
		
		String id2 = VfsConnection.generateUniqueId(connections);
		VfsConnection connection2 = new VfsConnection(archiveExtensions, id2);
		Parameters params2 = connection2.getSettings();
		params2.set("VAR_CONNECTION_NAME", "FTP kernel.org"); //$NON-NLS-1$ //$NON-NLS-2$
		params2.set("VAR_PROTOCOL", "ftp"); //$NON-NLS-1$ //$NON-NLS-2$
		params2.set("PARAM_HOST", "kernel.org"); //$NON-NLS-1$ //$NON-NLS-2$
		params2.set("PARAM_PORT", 21); //$NON-NLS-1$
		params2.set("PARAM_PATH", "/pub"); //$NON-NLS-1$ //$NON-NLS-2$
		connections.addElement(connection2);
		
		String id3 = VfsConnection.generateUniqueId(connections);
		VfsConnection connection3 = new VfsConnection(archiveExtensions, id3);
		Parameters params3 = connection3.getSettings();
		params3.set("VAR_CONNECTION_NAME", "SFTP sandbox"); //$NON-NLS-1$ //$NON-NLS-2$
		params3.set("VAR_PROTOCOL", "sftp"); //$NON-NLS-1$ //$NON-NLS-2$
		params3.set("PARAM_HOST", "sandbox.example"); //$NON-NLS-1$ //$NON-NLS-2$
		params3.set("PARAM_PORT", 666); //$NON-NLS-1$
		params3.set("PARAM_PATH", "/home/demouser"); //$NON-NLS-1$ //$NON-NLS-2$
		params3.set("PARAM_USER", "demouser"); //$NON-NLS-1$ //$NON-NLS-2$
		params3.set("PARAM_USER_PWD", ""); //$NON-NLS-1$ //$NON-NLS-2$
		connections.addElement(connection3);
		
		String id4 = VfsConnection.generateUniqueId(connections);
		VfsConnection connection4 = new VfsConnection(archiveExtensions, id4);
		Parameters params4 = connection4.getSettings();
		params4.set("VAR_CONNECTION_NAME", "ZIP Archive"); //$NON-NLS-1$ //$NON-NLS-2$
		params4.set("VAR_PROTOCOL", "zip"); //$NON-NLS-1$ //$NON-NLS-2$
		params4.set("PARAM_HOST", "sandbox.example"); //$NON-NLS-1$ //$NON-NLS-2$
		params4.set("PARAM_PATH", "/pub/Sonstiges/Corpora/de05_100k.zip"); //$NON-NLS-1$ //$NON-NLS-2$
		connections.addElement(connection4);
		
		/* update combobox */
		ComboModels.populate(connectionCombo, connections);
	
	}

	/**
	 * Gets the selected connection.
	 * @return the connection
	 */
	public VfsConnection getSelectedConnection()
	{
		VfsConnection result = null;
		ComboItem cbi = (ComboItem) connectionCombo.getSelectedItem();
		if (cbi != null)
		{
			result = (VfsConnection) cbi.getValue();
		}
		return result;
	}

	/**
	 * Selects the given connection in the combo box.
	 * @param sel the connection to select
	 */
	public void selectConnection(VfsConnection sel)
	{
		int count = connectionCombo.getItemCount();
		for (int i = 0; i < count; i++)
		{
			ComboItem cbi = (ComboItem) connectionCombo.getItemAt(i);
			VfsConnection current = (VfsConnection) cbi.getValue();
			// Matches by identity, not by id; an equal but distinct connection is not selected.
			if (current == sel)
			{
				connectionCombo.setSelectedIndex(i);
				break;
			}
		}
	}
	
	/**
	 * Selects the given connection by id in the combo box.
	 * @param sel the id of the connection
	 */
	public void selectConnectionById(String sel)
	{
		int count = connectionCombo.getItemCount();
		for (int i = 0; i < count; i++)
		{
			ComboItem cbi = (ComboItem) connectionCombo.getItemAt(i);
			VfsConnection current = (VfsConnection) cbi.getValue();
			String id = current.getConnectionId(""); //$NON-NLS-1$
			// Ids are compared with equals, so a null argument never matches.
			if (id.equals(sel))
			{
				connectionCombo.setSelectedIndex(i);
				break;
			}
		}
	}
	
	/**
	 * Sets the observer for element changes to the connection.
	 * @param observer the observer to set
	 */
	public void setConnectionObserver(ConnectionObserver observer)
	{
		this.connectionObserver = observer;
	}
	
	/**
	 * Gets an array with all connections attached to the current manager
	 * @return the connections
	 */
	public VfsConnection[] getAllConnections()
	{
		VfsConnection[] result = {};
		
		/* ... registered tabs */
		String key1;
		// Order follows the tabs table's key enumeration, not the visual tab order.
		for (Enumeration e = tabs.keys(); e.hasMoreElements(); )
		{
			key1 = (String) e.nextElement();
			FileBrowserPanel tab = (FileBrowserPanel) tabs.get(key1);
			result = (VfsConnection[]) ArrayUtils.append(result, tab.getPeer());
		}
		return result;
	}
	
	/**
	 * Finds the session panel assigned to the specified connection.
	 * @param connection the connection to search
	 * @return the file browser for the connection or <code>null</code>
	 */
	public FileBrowserPanel findTab(VfsConnection connection)
	{
		FileBrowserPanel result = null;
		String key1;
		for (Enumeration e = tabs.keys(); e.hasMoreElements(); )
		{
			key1 = (String) e.nextElement();
			FileBrowserPanel tab = (FileBrowserPanel) tabs.get(key1);
			// Tabs match by connection id, so a different object with the same id still finds the
			// tab; null connection throws.
			String c1 = tab.getPeer().getConnectionId("");
			String c2 = connection.getConnectionId("");
			if (c1.equals(c2))
			{
				result = tab;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Gets all defined connections
	 * @return all connections
	 */
	public Vector getConnections()
	{
		return connections;
	}

	/**
	 * Prepares the connection for connection
	 * @param connection the connection to prepare
	 * @param result the result to pass further
	 * @return the result of the user's action
	 */
	public ConnectionResult prepareConnection(VfsConnection connection, ConnectionResult result)
	{
		return actionHandler.openConnectionDialog(connection, result);
	}
	
	/**
	 * Sets the passive mode and applies it to all tabs.
	 * @param passiveMode the passive mode
	 */
	public void setPassiveMode(boolean passiveMode)
	{
		this.passiveMode = passiveMode;
		for (Enumeration e = tabs.keys(); e.hasMoreElements(); )
		{
			String key1 = (String) e.nextElement();
			FileBrowserPanel tab = (FileBrowserPanel) tabs.get(key1);
			tab.setDragEnabled(passiveMode);
		}
	}

	/**
	 * @return current passive mode
	 */
	public boolean isPassiveMode()
	{
		return passiveMode;
	}

	/**
	 * Returns the connection with the given id or <code>null</code> if it cannot be found.
	 * @param conId the id of the connection
	 * @return the connection or <code>null</code>
	 */
	public VfsConnection findConnectionById(String conId)
	{
		VfsConnection result = null;
		for (Iterator i = connections.iterator(); i.hasNext(); )
		{
			VfsConnection connection = (VfsConnection) i.next();
			String id = connection.getConnectionId(""); //$NON-NLS-1$
			if (id.equals(conId))
			{
				result = connection;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Adds a new tab listener.
	 * @param tl the listener
	 */
	public void addTabListener(TabListener tl)
	{
		
		tabListeners.addElement(tl);
	
	}

	/**
	 * removes an existing tab listener.
	 * @param tl the listener
	 */
	public void removeTabListener(TabListener tl)
	{
		
		tabListeners.remove(tl);
	
	}

	/**
	 * Adds a new connection listener.
	 * @param tl the listener to add
	 */
	public void addConnectionListener(FileActionProvider tl)
	{
		connectionListeners.addElement(tl);
	}

	/**
	 * Removes an existing connection listener.
	 * @param tl the listener to remove
	 */
	public void removeConnectionListener(FileActionProvider tl)
	{
		connectionListeners.removeElement(tl);
	}
	
	/**
	 * Gets all the connection listeners
	 * @return the listeners
	 */
	public Vector getConnectionListeners()
	{
		return connectionListeners;
	}

	/**
	 * Adds a change listener to the session container.
	 * @param listener the listener to add
	 */
	public void addChangeListener(ChangeListener listener)
	{
		changeListeners.addElement(listener);
	}

	/**
	 * Removes an existing change listener from the session container.
	 * @param listener the listener to remove
	 */
	public void removeChangeListener(ChangeListener listener)
	{
		changeListeners.removeElement(listener);
	}

	/**
	 * Finds all connections for the specified file object.
	 * @param fo the file object
	 * @return all connections matching host and path or an empty array
	 */
	public VfsConnection[] findConnectionsFor(FileObject fo)
	{
		VfsConnection[] result = {};
		for (Iterator i = connections.iterator(); i.hasNext(); )
		{
			VfsConnection c = (VfsConnection) i.next();
			// Unsupported connections are never returned even when their host matches.
			if (c.isSupported() && c.matchesHost(fo))
			{
				result = (VfsConnection[]) ArrayUtils.append(result, c);
			}
		}
		return result;
	}

	/**
	 * Opens a session of each connection of the given files, such as the URIs given at start; each
	 * session shows the folder of the first of its files.
	 * @param files the files
	 */
	public void openSessionsFor(FileObject[] files)
	{
		Vector opened = new Vector(0);
		for (FileObject fo : files)
			for (VfsConnection c : findConnectionsFor(fo))
				if (!opened.contains(c))
				{
					opened.addElement(c);
					VfsConnection session = c.duplicate();
					FileObject folder = FileUtils.isFolder(fo, false) ? fo : FileUtils.getParent(fo);
					session.getSettings().setString(VfsConnection.path, FileUtils.getDecodedPath(folder, c));
					actionHandler.addConnections(new VfsConnection[] { session }, false);
				}
	}

	/**
	 * Lists the entries a search found in the table of the current session tab.
	 * @param pattern the pattern searched for
	 * @param found the entries found
	 */
	@Override
	public void showResults(String pattern, FileObject[] found)
	{
		// a search takes the search view out of the window; it is offered again with the results
		ViewContext manager = getViewContext();
		if (manager != null)
			manager.registerView(searchView);
		FileBrowserPanel tab = (FileBrowserPanel) getSelectedTab();
		if (tab == null)
			return;
		Object[][] rows = new Object[found.length][];
		for (int i = 0; i < found.length; i++)
			rows[i] = new Object[] { found[i], FileUtils.getModeString(found[i]), FileUtils.getSize(found[i], 0L),
					FileBrowserController.describeType(found[i]), new Date(FileUtils.getLastModified(found[i], 0L)) };
		// the folder selected is listed again when it is chosen next
		tab.controller.currentDirectory = null;
		tab.tableFiles.clearSelection();
		tab.rowData = rows;
		((AbstractTableModel) tab.tableFiles.getModel()).fireTableDataChanged();
		tab.statusPanel.showMessage(Messages.getString(SearchTask.class, "FOUND", new String[] {"%count%"}, new String[] {String.valueOf(found.length)}));
	}

	/**
	 * Gets the selection of the window: the entries selected in the current session tab.
	 *
	 * @return This window.
	 */
	@Override
	public ObjectSelection getModel()
	{
		return this;
	}

	/**
	 * Gets the entries selected in the tree or table of the current session tab, whichever had
	 * the focus last.
	 *
	 * @return The entries, none without a session tab.
	 */
	@Override
	public FileObject[] getSelectedObjects()
	{
		FileBrowserPanel tab = (FileBrowserPanel) getSelectedTab();
		return tab != null ? tab.getActiveFiles() : new FileObject[0];
	}

	/**
	 * Lists the folder of the current session tab again.
	 */
	@Override
	public void refresh()
	{
		ViewDescriptor tab = getSelectedTab();
		if (tab != null) tab.refresh();
	}
	

	/**
	 * Reads the root folders of the open sessions again, so that their listings show what the
	 * servers hold now.
	 */
	public void refreshRoots() {
		for(VfsConnection c : getAllConnections()) {
			FileObject root = FileUtils.resolveFile(c.getManager(), c.getUrl());
			try {
				if(root != null) root.refresh();
			} catch(FileSystemException e) {
				Messages.log(java.util.logging.Level.FINE, "Cannot refresh " + c.getUrlWithoutPassword() + ": " + e);
			} /* end of try-catch */
		} /* end of for loop */
	}

	/**
	 * Gets all defined connections, as {@link #getConnections()} does.
	 *
	 * @return The connections.
	 */
	public Vector getRoots() {
		return getConnections();
	}

	/**
	 * Gets the connection of the session shown, as {@link #getCurrentConnection()} does.
	 *
	 * @return The connection, or null without a session.
	 */
	public VfsConnection getConnection() {
		return getCurrentConnection();
	}

	/**
	 * Tells if the browser is on the screen.
	 *
	 * @return True if it is showing.
	 */
	public boolean isShowing() {
		return getComponent().isShowing();
	}

}
