package com.lf.commons.filebrowser2;

import com.lf.commons.params.Parameters;
import com.lf.commons.connection.VfsConnection;
import com.lf.commons.connection.FileUtils;
import com.lf.commons.core.Messages;
import com.lf.commons.model.ApplicationModel;
import com.lf.commons.model.Persistable;
import com.lf.commons.model.PersistenceUtils;
import com.lf.commons.swing.ProgressDialog;
import com.lf.commons.ui.ActionGroup;
import com.lf.commons.ui.ActionHandler;
import com.lf.commons.ui.AlignmentUtils;
import com.lf.commons.ui.IconCache;
import com.lf.commons.ui.MessageRenderer;
import com.lf.commons.ui.ProgressTask;
import com.lf.commons.ui.SelectionHandler;
import com.lf.commons.ui.StatusBar;
import com.lf.commons.ui.ToolbarItem;
import com.lf.commons.ui.fields.InputField;
import com.lf.commons.table.types.DateCellRenderer;
import com.lf.commons.ui.status.StatusType;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.gui.ViewContext;
import com.lf.commons.gui.View;
import com.lf.commons.gui.view.TabListener;
import com.lf.commons.view.callback.ViewCallback;
import com.lf.commons.gui.view.ViewContainer;
import com.lf.commons.gui.view.ViewDescriptor;
import com.lf.commons.filebrowser.FileActionProvider;
import com.lf.commons.filebrowser.FileCopier;
import com.lf.commons.view.search.SearchState;
import com.lf.commons.view.search.SearchProvider;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.vfs2.FileObject;

/**
 * View implementation for a file browser.
 */
public class FileBrowserPanel extends javax.swing.JPanel implements ViewDescriptor, ActionHandler, Persistable
{
    /** Placeholder entry that is never reported as a selected file. */
    public static final FileObject rootFile = FileUtils.getHomeDirectory();
    
    /** Location of the 'connected' icon. */
    public static URL connectedIconUrl = FileBrowserPanel.class.getResource("/com/lf/commons/resource/client_network_16.png");
    
    /** Location of the 'disconnected' icon. */
    public static URL disconnectedIconUrl = FileBrowserPanel.class.getResource("/com/lf/commons/resource/plug_delete_16.png");
    
    
    /** Container that holds this view. */
    protected ViewContainer connection = null;
    /** Whether this instance is read-only or not. */
    protected boolean readOnly = false;
    /** Instance that keeps track of the directories to be browsed. */
    protected VfsConnection peer = null;
    
    /** Optional descriptive text to be displayed for this panel. */
    protected String description = null;
    /** Title that shall be displayed for this panel. */
    protected String title = null;
    /** Currently supported actions. */
    protected String[] actionNames = new String[]{"Find",
                                                  "Refresh",
                                                  "Delete",
                                                  "Cut",
                                                  "Copy",
                                                  "Paste",
                                                  "Rename",
                                                  "Connect",
                                                  "Disconnect",
                                                  "Hide Window",
                                                  "Help"};
    
    /** Current state of actions supported by this panel. */
    protected ActionGroup[] actions = null;
    /** Flag indicating when we were connected last time. */
    protected boolean wasConnected = true;
    /** Component that search over this panel's contents. */
    protected SearchProvider searchProvider = null;
    /** Callback registered from outside. */
    protected ViewCallback callback = null;
    
    /** Names for columns. */
    protected String[] columnNames = null;
    /** Classes for columns.  Must match up with number and kind of elements in array <code>columnNames</code>. */
    protected Class[] columnClasses = new Class[]{FileObject.class, String.class, Long.class, String.class, Date.class};
    /** Data for table, only visible entries in the current directory are present. */
    protected Object[][] rowData = null;
    /** Model for tree displayed in this panel. */
    protected DefaultTreeModel treeModel;
    /** Controller handling selection, expansion, popup and button events. */
    protected FileBrowserController controller = null;
    /** Popup menu for various views. */
    protected JPopupMenu contextMenu;
    
    
    /** Listeners requesting to be updated on certain operations. */
    protected Vector listeners = new Vector(0);
    /** Listeners for selection in this panel. */
    protected Vector selectionListeners;
    
    /** Optional online help location if there is any defined. */
    protected String helpUrl = null;
    /** Handler used to track selection change and other events. */
    protected SelectionHandler selectionHandler = null;
    /** Flag indicating if dragging other components is supported. */
    protected boolean dragEnabled = false;
    /** Renderer for the messages of the status bar. */
    protected MessageRenderer statusDisplay = null;
    
    private JSplitPane splitPane;
    protected JToolBar navigationToolBar;
    protected JButton buttonUp_I18N;
    protected JButton buttonHome_I18N;
    protected JButton buttonReset_I18N;
    protected JButton buttonSystemOpen_I18N;
    protected JButton buttonSystemEdit_I18N;
    protected JButton buttonSystemHexEdit_I18N;
    protected JButton buttonNewDirectory_I18N;
    protected JButton buttonNewFile_I18N;
    protected JButton buttonDelete_I18N;
    protected JButton buttonRename_I18N;
    protected JButton buttonSearch_I18N;
    protected JPanel searchPanel;
    private JLabel labelSearch_I18N;
    protected InputField searchField;
    private JToolBar searchToolBar;
    protected JButton buttonClose_I18N;
    protected JTree tree;
    private JLabel labelPath_I18N;
    protected InputField pathField;
    private JToolBar goToolBar;
    protected JButton buttonGo_I18N;
    protected JTable tableFiles;
    protected StatusBar statusPanel;
    protected JPanel cardPanel;
    protected JLabel sizeLabel;
    
    /** 
     * Constructor for design-time only!
     *
     * @throws InstantiationException when not running under design-time
     */
    public FileBrowserPanel() throws InstantiationException
    {
        // This constructor exists only for GUI builders. At runtime it always throws, so code must
        // use the four-argument constructor, which installs the peer, the controller and the
        // listeners this one leaves unset.
        if (!java.beans.Beans.isDesignTime()) throw new InstantiationException("Do not use this constructor!");
        
        // Only Beans.isDesignTime() flows to this point.
        initComponents();
    }
    
    /**
     * Constructs and initializes this panel.
     *
     * @param peer where this panel may navigate.
     * @param title to be used in tabs etc.
     * @param description or <code>null</code> when there is no further information
     * @param readOnly specifies whether this instance is read-only
     */
    public FileBrowserPanel(VfsConnection peer, String title, String description, boolean readOnly)
    {
        // The peer is checked before any component is built. Later code calls peer methods without
        // testing for null, for example isResolvable in updateActions and the renderer's
        // setConnection.
        if (peer == null) throw new NullPointerException();
        
        // Initialize custom components.
        initComponents();
        // Setup texts and other I18N related data.
        Messages.applyTexts(this, FileBrowserPanel.class);
        
        this.peer = peer;
        this.title = title;
        this.description = description;
        this.readOnly = readOnly;
        
        selectionListeners = new Vector(0);
        
        // The controller is created after the fields are assigned and before any listener is
        // registered. Every tree, table, button and popup listener below is this one controller,
        // so it must exist first.
        this.controller = new FileBrowserController(this);
        
        // Take the icon out of the status bar's info panel.
        ProgressTask progressTask = statusPanel.getInfoPanel();
        // The progress maximum is fixed at 100, so progress values are expected as percentages,
        // e.g. 50 fills half the bar.
        progressTask.setMaximum(100);
        // The icon is detached from its parent so that only the message text and the progress bar
        // of the status bar's info panel are used.
        progressTask.getIconComponent().getParent().remove(progressTask.getIconComponent());
        
        // Now we add our own progressbar to the card panel instead.
        JProgressBar bar = progressTask.getProgressBar();
        // A component can have only one parent, so the bar is removed from the status bar before
        // it is added to the card panel.
        bar.getParent().remove(bar);
        // The card name "progress" sits next to the "label" card that initComponents adds for the
        // size label. Switching between the two cards swaps the size text for the progress bar in
        // the same slot.
        cardPanel.add(bar, "progress");
        
        // Now we install our own renderer for status messages.
        statusDisplay = new PathRenderer(this);
        // The path renderer becomes the renderer of the status message bar. Status values are then
        // drawn by PathRenderer instead of as plain text.
        AlignmentUtils.install(statusPanel.getMessageBar(), statusDisplay);
        
        // Hide the root handles of the tree.
        tree.setShowsRootHandles(false);
        // Listen to tree selections.
        tree.addTreeSelectionListener(controller);
        // Discontiguous selection lets several unrelated folders be selected at once.
        // getSelectedFiles and paste targets rely on this to act on more than one directory.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        // Enable tooltips for tree entries.
        ToolTipManager.sharedInstance().registerComponent(tree);
        // Customize tree entry rendering.
        tree.setCellRenderer(new FolderTreeCellRenderer());
        // Listen to tree expansions.
        tree.addTreeExpansionListener(controller);
        
        // Setup how the tree handles mouse clicks.
        TreeMouseListener treeMouse = new TreeMouseListener(this);
        // The tree gets two mouse listeners: this one for clicks and the popup adapter added
        // further down. Both receive every event.
        tree.addMouseListener(treeMouse);
        
        // A single space rather than an empty string keeps the label and status bar at their text
        // height before the first real message arrives.
        statusPanel.showMessage(" ");
        statusDisplay.setValue(null);
        sizeLabel.setText(" ");
        
        // Setup names for columns.
        columnNames = new String[]{Messages.getString(FileBrowserPanel.class, "COLUMN_NAME"),
                                   Messages.getString(FileBrowserPanel.class, "COLUMN_DRWX"),
                                   Messages.getString(FileBrowserPanel.class, "COLUMN_SIZE"),
                                   Messages.getString(FileBrowserPanel.class, "COLUMN_TYPE"),
                                   Messages.getString(FileBrowserPanel.class, "COLUMN_MODIFIED")};
        // The table starts with zero rows and as many columns as there are names, which is five.
        // This matches columnClasses and the five preferred widths below.
        rowData = new Object[0][columnNames.length];
        // Model setup is done in the GUI thread.
        SessionTableModel model = new SessionTableModel(this);
        // Model setup must run on the event dispatch thread. It runs inline when already there;
        // otherwise invokeAndWait blocks until it is done, so the width settings below see the new
        // columns.
        try
        {
            // Any exception from the setup task or from invokeAndWait, including an interrupt, is
            // swallowed. The constructor then carries on with whatever model is installed.
            Runnable setup = new TableModelUpdateTask(this, model);
            if (SwingUtilities.isEventDispatchThread()) setup.run();
            else SwingUtilities.invokeAndWait(setup);
        }
        catch (Exception ignore) { }
        // Widths are set by column index 0 to 4: name, drwx, size, type, modified. Adding or
        // removing a column requires these lines to change too.
        tableFiles.getColumnModel().getColumn(0).setPreferredWidth(135);
        tableFiles.getColumnModel().getColumn(1).setPreferredWidth(45);
        tableFiles.getColumnModel().getColumn(2).setPreferredWidth(80);
        tableFiles.getColumnModel().getColumn(3).setPreferredWidth(100);
        tableFiles.getColumnModel().getColumn(4).setPreferredWidth(130);
        
        // Setup how tables handle their columns.
        FileCellRenderer filenameRenderer = new FileCellRenderer();
        filenameRenderer.setConnection(peer);
        // Default renderers are registered per column class, not per column. The FileObject,
        // String and Long columns therefore all share the one file-name renderer.
        for(int i = 0; i < tableFiles.getColumnCount(); i++)
        {
            // Date elements get their own renderer below.
            if (tableFiles.getColumnClass(i) == Date.class) continue;
            
            // Columns that share a class are set twice to the same renderer, which is harmless.
            tableFiles.setDefaultRenderer(tableFiles.getColumnClass(i), filenameRenderer);
        }
        // The following lines setup the independance of date/time elements from the Java default locale.
        Locale locale = new Locale(Messages.getString(StatusBar.class, "DATE_TIME_LOCALE"));
        // A fixed pattern makes the visible date independent of the default locale, e.g.
        // "2020-01-31  14:05" with two spaces between date and time.
        SimpleDateFormat precise = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
        // The FULL style in the locale read from the StatusBar messages yields the long form of
        // the date, shown next to the fixed pattern.
        DateFormat pretty = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, locale);
        DateCellRenderer dtr = new DateCellRenderer(precise, pretty);
        // This registration comes after the loop, which skipped Date.class, so nothing overwrites
        // the date renderer.
        tableFiles.setDefaultRenderer(Date.class, dtr);
        
        tableFiles.setShowGrid(false);
        tableFiles.setIntercellSpacing(new Dimension(0, 0));
        
        // Listen to table entry selections.
        tableFiles.getSelectionModel().addListSelectionListener(controller);
        // Column reordering is disabled because getSelectedRowFiles reads column 0 by view index
        // and casts it to FileObject. A moved column would make that cast fail.
        tableFiles.getTableHeader().setReorderingAllowed(false);
        
        // Setup how the table handles mouse clicks.
        TableMouseListener tableMouse = new TableMouseListener(this);
        tableFiles.addMouseListener(tableMouse);
        
        // Setup the behaviour for all the toolbar buttons.
        java.util.Vector v = new java.util.Vector(0);
        // Only JButton instances are collected from the three toolbars. Every collected button
        // gets the controller as its action listener, which tells them apart by the action command
        // set in initComponents.
        AlignmentUtils.collectComponents(navigationToolBar, v, "javax.swing.JButton");
        AlignmentUtils.collectComponents(goToolBar, v, "javax.swing.JButton");
        AlignmentUtils.collectComponents(searchToolBar, v, "javax.swing.JButton");
        
        int i = 0;
        int len = v.size();
        for( ; i < len; i++)
        {
            ((JButton)v.elementAt(i)).addActionListener(controller);
        }
        // The temporary vector is only a collection buffer and is emptied once the listeners are
        // attached.
        v.removeAllElements();
        
        // Make the search field react to keys.
        searchField.addKeyListener(new SearchKeyListener(this));
        // React to text changes in the search field.
        searchField.addTextListener(new SearchChangeListener(this));
        
        // Don't show this panel during instantiation.
        searchField.addFocusListener(new SearchFocusListener(this));
        // The search panel starts hidden and is shown later through the search button.
        searchPanel.setVisible(false);
        
        // Let the user directly enter paths.
        pathField.addKeyListener(new PathKeyListener(this));
        pathField.addTextListener(new TextChangeListener(this));
        // The path editor is decorated after both path listeners are added.
        AlignmentUtils.decorate(pathField.getEditor());
        
        // Disable 'go' button at the beginning because no text is entered.
        buttonGo_I18N.setEnabled(false);
        
        // Create popup menu for the views.
        this.contextMenu = new JPopupMenu();
        // The controller also hears popup menu events, so it can react when the context menu opens
        // or closes.
        this.contextMenu.addPopupMenuListener(controller);
        
        // Now we add the popup to tree and table.
        PopupMouseAdapter popupListener = new PopupMouseAdapter(this);
        tree.addMouseListener(popupListener);
        tableFiles.addMouseListener(popupListener);
        
        // Make keystrokes available to both components at the same time.
        CutAction cutAction = new CutAction(this, "cut");
        // The same action instance goes into both action maps, so the standard cut, copy and paste
        // keys work in whichever of tree or table has focus.
        tree.getActionMap().put("cut", cutAction);
        tableFiles.getActionMap().put("cut", cutAction);
        
        CopyAction copyAction = new CopyAction(this, "copy");
        tree.getActionMap().put("copy", copyAction);
        tableFiles.getActionMap().put("copy", copyAction);
        
        PasteAction pasteAction = new PasteAction(this, "paste");
        tree.getActionMap().put("paste", pasteAction);
        tableFiles.getActionMap().put("paste", pasteAction);
        
        // Also let panel components work with the drag and drop magic.
        FileTransferHandler myDragAndDropHandler = new FileTransferHandler(this);
        // One transfer handler instance serves both tree and table, so drag and drop behaves the
        // same in both views.
        tree.setTransferHandler(myDragAndDropHandler);
        tableFiles.setTransferHandler(myDragAndDropHandler);
        
        // The tree gets an empty model before the first refresh, so the design-time sample tree is
        // never shown.
        tree.setModel(new DefaultTreeModel(null));
        // The controller's synchronous refresh returns the selection handler; the tree contents
        // are then loaded on a separate thread so the constructor does not wait for the file
        // system.
        selectionHandler = controller.refresh();
        // Wait for the tree in the background, then open its root.
        Thread refreshThread = new Thread(new AwaitTreeLoadTask(this));
        refreshThread.start();
    }
    
    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
        // Both listener lists are emptied on finalization. The null checks cover a design-time
        // instance, which never creates the selection listener list.
        if (listeners != null) listeners.removeAllElements();
        if (selectionListeners != null) selectionListeners.removeAllElements();
    }
    
    /** Returns displayed title of this component. */
    @Override
    public String getTitle()
    {
        return title;
    }
    
    /** Returns description of this panel, or potentially <code>null</code> when none is available. */
    @Override
    public String getDescription()
    {
        return description;
    }
    
    /** Returns an icon that may be shown in toolbars etc. */
    @Override
    public javax.swing.Icon getIcon()
    {
        // The icon reflects the last state recorded by checkConnection, not a fresh check.
        // wasConnected starts as true, so a new panel shows the connected icon.
        String tmp = disconnectedIconUrl.toString();
        if (wasConnected) tmp = connectedIconUrl.toString();
        return IconCache.getInstance().getIcon(tmp);
    }
    
    /** Returns the specific view component. */
    @Override
    public Component getComponent()
    {
        return this;
    }
    
    /** Returns status bar of this view, or potentially <code>null</code> when status bar has not been defined yet. */
    @Override
    public ToolbarItem getStatus()
    {
        // We don't have a status panel up to now.
        return null;
    }
    
    /** Returns whether this instance is read-only or not. */
    @Override
    public boolean isReadOnly()
    {
        return readOnly;
    }
    
    /** May be called by implementation to provide its connection information. */
    @Override
    public void onConnect(ViewContainer connection, String connectTo)
    {
        this.connection = connection;
        // We now have real connection information.
        controller.updateButtonStates();
    }
    
    /** May be called by implementation to free its connection information. */
    @Override
    public void onDisconnect(ViewContainer connection, String disconnectFrom)
    {
        // Nothing to do for this simple component.
    }
    
    /** May be called when the view is no longer on the screen but should keep all its state. */
    @Override
    public void onHidden()
    { }
    
    /** May be called when the view is on the screen and should reconnect with previous state. */
    @Override
    public void onShown()
    { }
    
    /** May be called when view is about to be disposed. */
    @Override
    public void onClosed()
    { }
    
    @Override
    public void onActivated()
    { }
    
    /** Returns current implementation specific handle that holds all user interface details etc. */
    @Override
    public ViewContainer getConnection()
    {
        return connection;
    }
    
    /** Policy method to update view's state. */
    @Override
    public void refresh()
    {
        controller.runInBackground();
    }
    
    /** 
     * Callback handler that is associated to this view.
     *
     * @return <code>this</code> instance because the view itself has implemented the interface. 
     */
    @Override
    public ActionHandler getCallback()
    {
        return this;
    }
    
    /** Returns the name of actions we support. */
    @Override
    public String[] getActionNames()
    {
        return actionNames;
    }
    
     /** Updates the actions state, e.g. enabled, disabled ... */
    @Override
    public void updateActions(ActionGroup[] actions)
    {
        this.actions = actions;
        
        // A null array is still stored, so a later clearActions or update replaces it. With no
        // actions there is nothing to enable.
        if (this.actions == null) return;
        
        ActionGroup tmp;
        
        // Define the hide action.
        tmp = ActionGroup.find(actions, "Hide Window");
        if (tmp != null) tmp.setEnabled(true);
        // Connect is always enabled, while Disconnect is enabled only while the session is
        // connected (resolving the peer here would try to log in again).
        boolean connected = wasConnected;
        // Define the login action.
        tmp = ActionGroup.find(actions, "Connect");
        if (tmp != null)
        {
            tmp.setEnabled(true);
        }
        
        // Define the logout action.
        tmp = ActionGroup.find(actions, "Disconnect");
        if (tmp != null)
        {
            tmp.setEnabled(connected);
        }
        
        // Define the Help action.
        tmp = ActionGroup.find(actions, "Help");
        // Help is only ever switched on here, never off. Without a help URL its state is left as
        // the caller set it.
        if ((tmp != null) && (helpUrl != null)) tmp.setEnabled(true);
        
        controller.updateButtonStates();
    }

    @Override
    public void clearActions()
    {
        actions = null;
    }
            
    /** Asks this handler to perform the passed action. */
    @Override
    public void performAction(ActionGroup action)
    {
        // performAction dereferences connection directly, so onConnect must have run first. The
        // context it returns may still be null and is checked before each use.
        ViewContext context = connection.getContext();
        
        if (action.getName().equals("Find"))
        {
            buttonSearch_I18N.doClick();
        }
        else if (action.getName().equals("Refresh"))
        {
            refresh();
        }
        else if (action.getName().equals("Hide Window"))
        {
            if (context != null) context.hideView((View)connection);
        }
        else if (action.getName().equals("Connect"))
        {
            // Nothing to be done for this particular connection implementation.
        }
        else if (action.getName().equals("Disconnect"))
        {
            // Nothing to be done for this particular connection implementation.
        }
        else if (action.getName().equals("Rename"))
        {
            controller.renameSelected();
        }
        else if (action.getName().equals("Copy") ||
                 action.getName().equals("Cut"))
        {
            // Cut puts the selection on the clipboard as Copy does, to be moved by a paste.
            copySelection(action.getName().equals("Cut"));
        }
        else if (action.getName().equals("Paste"))
        {
            String tmp = pasteClipboard();
            // A non-null return from the paste means it did not start. The message is shown as an
            // error for 3000 milliseconds, but only when a context exists.
            if ((tmp != null) && (context != null)) context.getMessageDisplay().showMessage(tmp, StatusType.ERROR, 3000);
        }
        else if (action.getName().equals("Delete"))
        {
            // The entries are removed through the controller, depending on whether the tree or
            // the table had focus last.
            if (controller.focusedComponent == tree) controller.deleteSelectedDirectories();
            else if (controller.focusedComponent == tableFiles) controller.deleteSelectedEntries();
        }
        else if (action.getName().equals("Help"))
        {
            if (helpUrl != null) ArrayUtils.openUrl(helpUrl);
        }
    }
    
    /**
     * Returns all selected files.
     *
     * NOTE: This might be possibly skewed at the moment.
     * What in case the user clicks at a different file?
     *
     * @return non-<code>null</code> array of entries, of size zero when there does not seem to be a selection.
     */
    public FileObject[] getSelectedFiles()
    {
        TreePath[] tmp = tree.getSelectionPaths();
        // A tree without selection returns null paths. That case yields an empty array, never
        // null.
        if (tmp == null) return new FileObject[0];
        
        Vector v = new Vector(0);
        
        for(int i = 0; i < tmp.length; i++)
        {
            // Every selected node is expected to be a DefaultMutableTreeNode whose user object is
            // a FileObject. Any other node type or user object makes this cast throw.
            v.addElement((FileObject)(((DefaultMutableTreeNode)tmp[i].getLastPathComponent()).getUserObject()));
        }
        
        int len = v.size();
        FileObject[] files = new FileObject[len];
        for(int i = 0; i < len; i++)
        {
            files[i] = (FileObject)(v.elementAt(i));
        }
        v.removeAllElements();
        
        return files;
    }
    
    /**
     * Returns all files selected by user in table.
     *
     * @return non-<code>null</code> array of entries, of size zero when there does not seem to be a selection.
     */
    public FileObject[] getSelectedRowFiles()
    {
        int[] tmp = tableFiles.getSelectedRows();
        if (tmp == null) return new FileObject[0];
        
        FileObject next;
        Vector v = new Vector(0);
        
        for(int i = 0; i < tmp.length; i++)
        {
            // May happen when user changes directories fast.
            if (tmp[i] >= tableFiles.getRowCount()) continue;
            
            // Note: we know that we need to cast to the file-object here.
            next = (FileObject)(tableFiles.getValueAt(tmp[i], 0));
            // Skip the placeholder entry.
            if (next == rootFile) continue;
            
            v.addElement(next);
        }
        
        int len = v.size();
        FileObject[] files = new FileObject[len];
        for(int i = 0; i < len; i++)
        {
            files[i] = (FileObject)(v.elementAt(i));
        }
        v.removeAllElements();
        
        return files;
    }
    
    /**
     * Returns the file-list, either consisting of selected directories
     * or the selected file(s).  Depends on the last focused component.
     *
     * @return array of elements, of size zero when nothing was selected.
     */
    public FileObject[] getActiveFiles()
    {
        // Focus is taken from the controller's last recorded component, not from the keyboard
        // focus owner. Neither match yields an empty array.
        if (controller.focusedComponent == tableFiles)
        {
           return getSelectedRowFiles();
        }
        else if (controller.focusedComponent == tree)
        {
            return getSelectedFiles();
        }
        
        // Neither tree nor table is focused.
        return new FileObject[0];
    }
    
    /** Returns whether the tree is currently focused. */
    public boolean isTreeFocused()
    {
        return controller.focusedComponent == tree;
    }
    
    /** Returns whether the table is currently focused. */
    public boolean isTableFocused()
    {
        return controller.focusedComponent == tableFiles;
    }
    
    /**
     * Displays the specified folder in the tree.
     *
     * @return the opener started thread which you might join on.
     */
    public Thread showFolder(String path, boolean selectInTable)
    {
        FileObject folder = null;
        try
        {
            // A path that cannot be resolved leaves folder null. The method then does nothing and
            // returns null.
            folder = peer.getManager().resolveFile(path);
        }
        catch (Exception ignored)
        {
            // Function-local debugging.
            ignored.printStackTrace();
        }
        // Don't directly reveal files, just select them later on.
        if ((folder != null) && FileUtils.exists(folder, false) && FileUtils.isFolder(folder, false))
        {
            FileObject myFinalFolder = folder;
            Messages.log(Level.CONFIG, "showFolder() " + FileUtils.getDecodedFriendlyUri(folder, null));
            Runnable runMe = new RevealPathTask(this, myFinalFolder, path, selectInTable);
            // On the event dispatch thread, the reveal runs on a new thread and that thread is
            // returned, so the caller can join it. On any other thread it runs inline and null is
            // returned.
            if (SwingUtilities.isEventDispatchThread())
            {
                // Don't block the GUI thread.
                Thread waiter = new Thread(runMe);
                waiter.start();
                return waiter;
            }
            else runMe.run();
        }
        
        return null;
    }
    
    /** Navigates to the specified file and scrolls visible while optionally selecting. */
    public void navigateTo(String start, boolean scrollAndSelect)
    {
        FileObject startFile = null;
        FileObject folder = null;
        try
        {
            startFile = peer.getManager().resolveFile(start);
            folder = startFile.getParent();
        }
        catch (Exception ignored)
        {
            // Function-local debugging.
            ignored.printStackTrace();
        }
        // Don't directly reveal files, just select them later on.
        if ((startFile == null) || !FileUtils.exists(startFile, false) || !FileUtils.isFile(startFile, false)) return;
        
        FileObject myFinalFolder = startFile;
        // The parent folder is shown with table selection enabled. Scrolling to the file must wait
        // until that folder is loaded.
        Thread waitMe = showFolder(String.valueOf(folder), true);
        
        // Directly wait until table got its contents.
        Runnable last = new ScrollToRowTask(this, start, scrollAndSelect);
        // A thread is returned only when the reveal was handed off from the event dispatch thread.
        // Its finisher waits for it and then runs the scroll task. Otherwise the folder is already
        // loaded, or nothing was revealed, so the scroll is queued on the GUI thread.
        if (waitMe != null)
        {
            Thread finisher = new Thread(new WaitThenRunTask(this, waitMe, last));
            finisher.start();
        }
        else
        {
            // Method already called outside the GUI thread, just schedule us for later.
            SwingUtilities.invokeLater(last);
        }
    }
    
    /** Utility function to return a simple HTML display of file (-properties). */
    public static String describeFile(FileObject file)
    {
        // The file name is inserted into the HTML without escaping. Size and last-modified fall
        // back to 0, so an unreadable date shows as the epoch instant in the default time zone.
        StringBuilder b = new StringBuilder(0);
        b.append("<html><table>");
        
        b.append("<tr><td>Name:</td><td>"+file.toString()+"</td></tr>");
        b.append("<tr><td colspan='2'><hr></td></tr>");
        b.append("<tr><td>File:</td><td>"+FileUtils.isFile(file, false)+"</td></tr>");
        b.append("<tr><td>Directory:</td><td>"+FileUtils.isFolder(file, false)+"</td></tr>");
        b.append("<tr><td>Length:</td><td>"+FileUtils.getSize(file, 0L)+"</td></tr>");
        b.append("<tr><td>Last Modified:</td><td>"+new Date(FileUtils.getLastModified(file, 0L))+"</td></tr>");
        b.append("<tr><td>Access:</td><td>"+FileUtils.getModeString(file)+"</td></tr>");
        
        b.append("</table></html>");
        
        return b.toString();
    }
    
    /** Adds a file transfer listener. */
    public void addTransferListener(FileActionProvider listener)
    {
        listeners.addElement(listener);
    }
    
    public void removeTransferListener(FileActionProvider listener)
    {
        listeners.removeElement(listener);
    }
    
    /** One can use returned vector but don't change it! */
    public Vector getTransferListeners()
    {
        // This is the live list, not a copy, so changes by callers take effect on the panel
        // itself.
        return this.listeners;
    }
    
    /**
     * Copies the current selection in one or other component.
     *
     * @param move True if a paste moves the entries (a cut).
     * @see #pasteClipboard
     */
    protected void copySelection(boolean move)
    {
        try
        {
            FileObject[] items = null;
            if (controller.focusedComponent == tree)
            {
                items = getSelectedFiles();
            }
            else if (controller.focusedComponent == tableFiles)
            {
                items = getSelectedRowFiles();
            }
            // With neither tree nor table focused, items stays null and is passed on as such. Any
            // failure while copying is only printed, never reported to the user.
            AlignmentUtils.copyToClipboard(items);
            FileCopier.cutEntries = move ? Toolkit.getDefaultToolkit().getSystemClipboard().getData(AlignmentUtils.FILE_OBJECT_FLAVOR) : null;
            if (connection.getContext() != null)
            {
                String tmp = Messages.getString(FileBrowserPanel.class, "COPIED_SELECTION");
                connection.getContext().getMessageDisplay().showMessage(tmp, StatusType.INFO, 3000);
            }
        }
        catch (Exception ignored)
        {
            // Function-local debugging.
            ignored.printStackTrace();
        }
    }
    
    /**
     * Inserts the clipboard content at the current cursor position.
     *
     * Clipboard content might come from java, as well as from any native application
     * that supports the <code>javaFileListFlavor</code>.
     *
     * @return <code>null</code> when paste started successfully, message to display otherwise.
     * @see #copySelection
     */
    protected String pasteClipboard()
    {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        
        // The checks run in order: an empty clipboard, then no supported flavor. Each returns its
        // own message before any data is read.
        if (!AlignmentUtils.isClipboardPresent(clipboard)) return Messages.getString(FileBrowserPanel.class, "PASTE_EMPTY");
        else if (!clipboard.isDataFlavorAvailable(AlignmentUtils.FILE_OBJECT_FLAVOR) &&
                 !clipboard.isDataFlavorAvailable(DataFlavor.javaFileListFlavor)) return Messages.getString(FileBrowserPanel.class, "PASTE_NO_ENTRIES");
        
        try
        {
            Object tmp2;
            // The FileObject flavor is preferred over the platform file list when both are
            // offered.
            if (clipboard.isDataFlavorAvailable(AlignmentUtils.FILE_OBJECT_FLAVOR)) tmp2 = clipboard.getData(AlignmentUtils.FILE_OBJECT_FLAVOR);
            else tmp2 = clipboard.getData(DataFlavor.javaFileListFlavor);
            
            // Only a list payload is handled, a Vector from Java or another list from a native
            // application. Any other payload type falls through to the unknown-error message at
            // the end.
            if (tmp2 instanceof List)
            {
                List v = (List)tmp2;
                if (v.isEmpty()) return Messages.getString(FileBrowserPanel.class, "PASTE_EMPTY_LIST");
                
                // Validate the source entries.
                int i = 0;
                // The source array has one slot per entry. A single missing, unreadable or unknown
                // entry aborts the whole paste before anything is copied.
                Object[] src = new Object[v.size()];
                for(Object next : v)
                {
                    if (next instanceof File)
                    {
                        File tmpFile = (File)next;
                        if (!tmpFile.exists() || !tmpFile.canRead()) return Messages.getString(FileBrowserPanel.class, "PASTE_INVALID_ENTRY");
                        src[i] = tmpFile;
                    }
                    else if (next instanceof FileObject)
                    {
                        FileObject tmpFile = (FileObject)next;
                        if (!FileUtils.exists(tmpFile, false) || !FileUtils.isReadable(tmpFile, false)) return Messages.getString(FileBrowserPanel.class, "PASTE_INVALID_ENTRY");
                        src[i] = tmpFile;
                    }
                    else
                    {
                        // Sorry, we don't know how to handle such data.
                        return Messages.getString(FileBrowserPanel.class, "PASTE_INVALID_DATA");
                    }
                    
                    i++;
                }
                
                FileObject[] dst = null;
                // Paste targets follow the same focus rule as copying: selected tree folders, or
                // selected table rows.
                if (controller.focusedComponent == tree)
                {
                    dst = getSelectedFiles();
                }
                else if (controller.focusedComponent == tableFiles)
                {
                    dst = getSelectedRowFiles();
                }
                // Null means neither view had focus. An empty selection gives an empty array,
                // which passes the check below unchanged.
                if (dst == null) return Messages.getString(FileBrowserPanel.class, "PASTE_NO_TARGETS");
                for(FileObject check : dst)
                {
                    // See whether destination still turns out to be a valid, writable folder.
                    if (!check.exists() || !FileUtils.isFolder(check, false) || !FileUtils.isWriteable(check, false)) return Messages.getString(FileBrowserPanel.class, "PASTE_INVALID_TARGET");
                }
                
                // The dialog reuses the panel icon, which reflects the last connection state.
                Icon tmpIcon = getIcon();
                int mode = FileCopier.MODE_ASK;
                String tmpPath = Messages.getCommonString("COMMONS_HELP_ID_TASK_DIALOG_PASTE");
                ProgressDialog tmpD = FileCopier.createPasteDialog(src, tmpIcon, dst, connection, mode, tmpPath, true, peer);
                ((FileCopier) tmpD.getTask()).move = tmp2 == FileCopier.cutEntries;
                // Now we've created the taskdialog.  Displaying and connection needs to be done appropriately.
                tmpD.setCallback(new PasteCallback(this, tmpD));
                // The dialog is shown through connection.getContext() without a null test, unlike
                // the other context uses in this class. Returning null tells performAction that no
                // message is needed.
                connection.getContext().showDialog(tmpD, tmpIcon, null, null);
                // This operation completed successfully.
                return null;
            }
        }
        catch (Exception ignored)
        {
            // Function-local debugging.
        }
        
        // Any exception, including unavailable or changed clipboard data, ends here with the
        // generic message.
        return Messages.getString(FileBrowserPanel.class, "PASTE_UNKNOWN_ERROR");
    }
    
    /** Allows to set the search provider. */
    public void setSearchProvider(SearchProvider provider)
    {
        this.searchProvider = provider;
        
        // A null provider only clears the reference. The previous provider's callback and button
        // listener stay attached.
        if (this.searchProvider == null) return;
        
        // Pass ourselves as callback handler so that we get notified as configured.
        SearchState tmpCallback = this.searchProvider.getSearchControl();
        tmpCallback.setCallback(new SearchCallback(this));
        
        // Define the action for the search button.
        JButton tmpB = tmpCallback.getSearchButton();
        // The external search button takes over the internal button's action command, so the
        // controller handles both the same way.
        tmpB.setActionCommand(buttonSearch_I18N.getActionCommand());
        tmpB.addActionListener(controller);
    }
    
     /** Registers the passed callback routine for action notifications. */
    public void setCallback(ViewCallback callback)
    {
        this.callback = callback;
    }
    
    @Override
    public void loadState(String hint, Parameters parameters)
    {
        // The keys here must match those in saveState, or saved layout and field values will not
        // be restored.
        PersistenceUtils.load(hint, parameters, splitPane, "splitPane");
        PersistenceUtils.load(hint, parameters, tableFiles, "tableFiles");
        PersistenceUtils.load(hint, parameters, pathField, "pathField");
        PersistenceUtils.load(hint, parameters, searchField, "searchField");
    }

    @Override
    public void saveState(String hint, Parameters parameters)
    {
        PersistenceUtils.save(hint, parameters, splitPane, "splitPane");
        PersistenceUtils.save(hint, parameters, tableFiles, "tableFiles");
        PersistenceUtils.save(hint, parameters, pathField, "pathField");
        PersistenceUtils.save(hint, parameters, searchField, "searchField");
    }
    
    @Override
    public void loadSettings(ApplicationModel model, String hint) { }
    
    @Override
    public void saveSettings(ApplicationModel model, String hint) { }
    
    /** Adds a selection listener to this component. */
    public void addSelectionListener(TabListener listener)
    {
        selectionListeners.addElement(listener);
    }
    
    public void removeSelectionListener(TabListener listener)
    {
        selectionListeners.remove(listener);
    }
    
    /**
     * Defines where this panel can find some suitable online help.
     *
     * @see #helpUrl
     * @see ActionGroup
     */
    public void setHelpUrl(String helpUrl)
    {
        this.helpUrl = helpUrl;
    }
    
    /** Allows other components to perform checks upon task startup. */
    public static void onTaskStarted(String taskName, ViewContext context)
    { }
    
    /** Allows other components to perform checks upon task completion. */
    public static void checkTasks(String taskName, ViewContext context)
    {
        // Only the first registered view is checked. The method returns in every case without
        // further effect.
        View[] tmp = context.getViews(FileBrowserPanel.class);
        if (tmp.length < 1) return;
        
        // This panel currently seems to be busy with some other work, wait then.
        if (tmp[0].isBusy()) return;
    }
    
    /**
     * Use this policy method like you do whenever setting this parameter
     * on components etc.
     */
    public void setDragEnabled(boolean enabled)
    {
        // The flag and both components are set together so the three stay consistent.
        dragEnabled = enabled;
        tree.setDragEnabled(enabled);
        tableFiles.setDragEnabled(enabled);
    }
    
    /** Returns peer that was used to construct this panel. */
    public VfsConnection getPeer()
    {
        return peer;
    }
    
    /** Checks and when changed updates our connection status. */
    public void checkConnection()
    {
        // A session is not checked while it loads, nor when it is not connected, unless it is to
        // reconnect by itself: each check of a session without a connection tries to log in.
        if ((peer == null) || (controller.currentTask != null) || (!wasConnected && !peer.isExpertAutoReconnect(false))) return;
        
        // A refresh happens only when the resolvable state changes, in either direction. Repeated
        // calls in the same state do nothing but record it.
        boolean isConnected = peer.isResolvable();
        // We must be disconnected now.
        if (wasConnected && !isConnected)
        {
            refresh();
            // The argument false is passed as the default to isExpertAutoReconnect. The outcome
            // only chooses between a config-level and a warning-level report.
            if (peer.isExpertAutoReconnect(false))
            {
                Messages.report(Level.CONFIG, "Trying to reconnect " + peer.getConnectionName("?"));
            }
            else
            {
                Messages.report(Level.WARNING, "Detected dead peer " + peer.getConnectionName("?"));
            }
        }
        // Reconnected, do a refresh as well.
        else if (!wasConnected && isConnected)
        {
            refresh();
        }

        // Store our update flag.
        wasConnected = isConnected;
    }
    
    private void initComponents()
    {
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        splitPane = new JSplitPane();
        final javax.swing.JPanel treePanel = new javax.swing.JPanel();
        final javax.swing.JPanel panel2 = new javax.swing.JPanel();
        final javax.swing.JPanel panel5 = new javax.swing.JPanel();
        navigationToolBar = new javax.swing.JToolBar();
        buttonUp_I18N = new javax.swing.JButton();
        buttonHome_I18N = new javax.swing.JButton();
        buttonReset_I18N = new javax.swing.JButton();
        buttonSystemOpen_I18N = new javax.swing.JButton();
        buttonSystemEdit_I18N = new javax.swing.JButton();
        buttonSystemHexEdit_I18N = new javax.swing.JButton();
        buttonNewDirectory_I18N = new javax.swing.JButton();
        buttonNewFile_I18N = new javax.swing.JButton();
        buttonDelete_I18N = new javax.swing.JButton();
        buttonRename_I18N = new javax.swing.JButton();
        buttonSearch_I18N = new javax.swing.JButton();
        searchPanel = new javax.swing.JPanel();
        labelSearch_I18N = new javax.swing.JLabel();
        searchField = new InputField();
        searchToolBar = new javax.swing.JToolBar();
        buttonClose_I18N = new javax.swing.JButton();
        final javax.swing.JScrollPane scrollPane2 = new javax.swing.JScrollPane();
        tree = new javax.swing.JTree();
        final javax.swing.JPanel panel1 = new javax.swing.JPanel();
        final javax.swing.JPanel panel4 = new javax.swing.JPanel();
        labelPath_I18N = new javax.swing.JLabel();
        pathField = new InputField();
        goToolBar = new javax.swing.JToolBar();
        buttonGo_I18N = new javax.swing.JButton();
        final javax.swing.JScrollPane scrollPane1 = new javax.swing.JScrollPane();
        tableFiles = new javax.swing.JTable();
        final javax.swing.JPanel panel6 = new javax.swing.JPanel();
        statusPanel = new StatusBar();
        cardPanel = new javax.swing.JPanel();
        sizeLabel = new javax.swing.JLabel();

        //======== this ========
        setBorder(new EtchedBorder());
        setLayout(new BorderLayout());

        //======== splitPane ========
        {
            splitPane.setContinuousLayout(true);
            // The divider starts 220 pixels from the left, giving the tree that much width until a
            // saved state is loaded.
            splitPane.setDividerLocation(220);

            //======== treePanel ========
            {
                treePanel.setLayout(new BorderLayout());

                //======== panel2 ========
                {
                    panel2.setLayout(new BorderLayout());

                    //======== panel5 ========
                    {
                        // The 31-pixel minimum height keeps the toolbar row visible when the split
                        // pane is made narrow.
                        panel5.setMinimumSize(new Dimension(0, 31));
                        panel5.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

                        //======== navigationToolBar ========
                        {
                            navigationToolBar.setFloatable(false);
                            navigationToolBar.setMinimumSize(new Dimension(0, 31));

                            //---- buttonUp_I18N ----
                            buttonUp_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_up_16.png")));
                            buttonUp_I18N.setToolTipText("Go one directory level up");
                            buttonUp_I18N.setActionCommand("up");
                            navigationToolBar.add(buttonUp_I18N);

                            //---- buttonHome_I18N ----
                            buttonHome_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/home_16.png")));
                            buttonHome_I18N.setToolTipText("Go to the connection's base directory");
                            buttonHome_I18N.setActionCommand("home");
                            navigationToolBar.add(buttonHome_I18N);

                            //---- buttonReset_I18N ----
                            buttonReset_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_closed_16.png")));
                            buttonReset_I18N.setToolTipText("Close all open directories and create initial view");
                            buttonReset_I18N.setActionCommand("reset");
                            navigationToolBar.add(buttonReset_I18N);

                            //---- buttonSystemOpen_I18N ----
                            buttonSystemOpen_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/media_play_green_16.png")));
                            buttonSystemOpen_I18N.setToolTipText("Let the system open/execute the entry if an application is configured");
                            buttonSystemOpen_I18N.setActionCommand("sysopen");
                            navigationToolBar.add(buttonSystemOpen_I18N);

                            //---- buttonSystemEdit_I18N ----
                            buttonSystemEdit_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/pencil2_16.png")));
                            buttonSystemEdit_I18N.setToolTipText("Let the system start an editor for the entry if configured");
                            buttonSystemEdit_I18N.setActionCommand("sysedit");
                            navigationToolBar.add(buttonSystemEdit_I18N);

                            //---- buttonSystemHexEdit_I18N ----
                            buttonSystemHexEdit_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/text_binary_16.png")));
                            buttonSystemHexEdit_I18N.setToolTipText("Let the system start an hexeditor for the entry if configured");
                            buttonSystemHexEdit_I18N.setActionCommand("syshexedit");
                            navigationToolBar.add(buttonSystemHexEdit_I18N);

                            //---- buttonNewDirectory_I18N ----
                            buttonNewDirectory_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_add_16.png")));
                            buttonNewDirectory_I18N.setToolTipText("Create new directories in the selected folders");
                            buttonNewDirectory_I18N.setActionCommand("newdirectory");
                            navigationToolBar.add(buttonNewDirectory_I18N);

                            //---- buttonNewFile_I18N ----
                            buttonNewFile_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/document_add_16.png")));
                            buttonNewFile_I18N.setToolTipText("Create new files in the selected folders");
                            buttonNewFile_I18N.setActionCommand("newfile");
                            navigationToolBar.add(buttonNewFile_I18N);

                            //---- buttonDelete_I18N ----
                            buttonDelete_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/delete2_16.png")));
                            buttonDelete_I18N.setToolTipText("Delete the selected entries");
                            buttonDelete_I18N.setActionCommand("delete");
                            navigationToolBar.add(buttonDelete_I18N);

                            //---- buttonRename_I18N ----
                            buttonRename_I18N.setToolTipText("Renames the selected entry");
                            buttonRename_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_edit_16.png")));
                            buttonRename_I18N.setActionCommand("rename");
                            navigationToolBar.add(buttonRename_I18N);

                            //---- buttonSearch_I18N ----
                            buttonSearch_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/view_16.png")));
                            buttonSearch_I18N.setToolTipText("Shows the search panel or starts searching after a valid pattern was entered");
                            buttonSearch_I18N.setActionCommand("search");
                            navigationToolBar.add(buttonSearch_I18N);
                        }
                        panel5.add(navigationToolBar);
                    }
                    panel2.add(panel5, BorderLayout.NORTH);

                    //======== searchPanel ========
                    {
                        searchPanel.setBorder(new EmptyBorder(3, 3, 5, 3));
                        searchPanel.setMinimumSize(new Dimension(0, 28));
                        searchPanel.setLayout(new TableLayout(new double[][] {
                            {TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED},
                            {TableLayout.PREFERRED}}));

                        //---- labelSearch_I18N ----
                        labelSearch_I18N.setText("Search:  ");
                        searchPanel.add(labelSearch_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
                        searchPanel.add(searchField, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));

                        //======== searchToolBar ========
                        {
                            searchToolBar.setFloatable(false);

                            //---- buttonClose_I18N ----
                            buttonClose_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/close_14.png")));
                            buttonClose_I18N.setToolTipText("Close the search panel");
                            buttonClose_I18N.setActionCommand("close");
                            searchToolBar.add(buttonClose_I18N);
                        }
                        searchPanel.add(searchToolBar, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
                    }
                    panel2.add(searchPanel, BorderLayout.SOUTH);
                }
                treePanel.add(panel2, BorderLayout.NORTH);

                //======== scrollPane2 ========
                {
                    scrollPane2.setViewportView(tree);
                }
                treePanel.add(scrollPane2, BorderLayout.CENTER);
            }
            splitPane.setLeftComponent(treePanel);

            //======== panel1 ========
            {
                panel1.setLayout(new BorderLayout());

                //======== panel4 ========
                {
                    panel4.setBorder(new EmptyBorder(0, 3, 0, 1));
                    panel4.setLayout(new TableLayout(new double[][] {
                        {TableLayout.PREFERRED, 5, TableLayout.FILL, TableLayout.PREFERRED},
                        {TableLayout.PREFERRED}}));

                    //---- labelPath_I18N ----
                    labelPath_I18N.setText("Path:");
                    panel4.add(labelPath_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
                    panel4.add(pathField, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));

                    //======== goToolBar ========
                    {
                        goToolBar.setFloatable(false);

                        //---- buttonGo_I18N ----
                        buttonGo_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_goto_16.png")));
                        buttonGo_I18N.setToolTipText("Show path in tree or table");
                        buttonGo_I18N.setActionCommand("go");
                        goToolBar.add(buttonGo_I18N);
                    }
                    panel4.add(goToolBar, new TableLayoutConstraints(3, 0, 3, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
                }
                panel1.add(panel4, BorderLayout.NORTH);

                //======== scrollPane1 ========
                {

                    //---- tableFiles ----
                    tableFiles.setModel(new FileTableModel(this, new Object[][] {
                        {null, null, null, null, null},
                    },
                        new String[] {
                            "Name", "drwx", "Size", "Type", "Modified"
                        }
                    ));
                    tableFiles.setShowHorizontalLines(false);
                    tableFiles.setShowVerticalLines(false);
                    tableFiles.setFocusTraversalPolicyProvider(true);
                    // Auto-resize is off so that the preferred widths from the constructor apply
                    // as given. Wider content scrolls horizontally.
                    tableFiles.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                    scrollPane1.setViewportView(tableFiles);
                }
                panel1.add(scrollPane1, BorderLayout.CENTER);
            }
            splitPane.setRightComponent(panel1);
        }
        add(splitPane, BorderLayout.CENTER);

        //======== panel6 ========
        {
            panel6.setBorder(new EmptyBorder(0, 5, 0, 5));
            panel6.setLayout(new TableLayout(new double[][] {
                {TableLayout.FILL, TableLayout.PREFERRED},
                {TableLayout.PREFERRED}}));
            ((TableLayout)panel6.getLayout()).setHGap(10);

            //---- statusPanel ----
            statusPanel.setBordersVisible(false);
            statusPanel.setTimeVisible(false);
            statusPanel.setBorder(null);
            panel6.add(statusPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));

            //======== cardPanel ========
            {
                // The card layout shows one card at a time: the size label, or the progress bar
                // added later.
                cardPanel.setLayout(new CardLayout());

                //---- sizeLabel ----
                sizeLabel.setText("203 KB");
                sizeLabel.setBorder(new EmptyBorder(0, 0, 0, 10));
                sizeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                cardPanel.add(sizeLabel, "label");
            }
            panel6.add(cardPanel, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
        }
        add(panel6, BorderLayout.SOUTH);
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }
}
