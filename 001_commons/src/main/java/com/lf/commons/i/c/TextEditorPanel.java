/*
 * Provides a syntax-highlighting text editor with a save toolbar, a card panel that switches
 * between the text and a properties view, and a status bar that can be swapped for an external
 * one. Loading and saving run as three-stage task chains (prepare, execute, finish) built from
 * helper runnables, chosen by an action code: 1 save, 2 load, 3 save as, 4 save as network file.
 * updateActions derives button states from the editable and read-only flags, the writability of
 * the resource and whether a VfsWindow view is registered for the panel's context. setActions then
 * copies those button states onto external action groups of the same names.
 */
package com.lf.commons.i.c;

import com.lf.commons.params.Parameters;
import com.lf.commons.core.Messages;
import com.lf.commons.gui.ViewContext;
import com.lf.commons.gui.ViewRegistry;
import com.lf.commons.filebrowser2.VfsWindow;
import com.lf.commons.ui.ActionGroup;
import com.lf.commons.ui.ActionHandler;
import com.lf.commons.ui.TaskRunner;
import com.lf.commons.ui.ProgressTask;
import com.lf.commons.ui.StatusBar;
import com.lf.commons.io.FileFilter;
import com.lf.commons.io.Resource;
import com.lf.commons.resource.VfsFileResource;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.model.ApplicationModel;
import com.lf.commons.model.Persistable;
import com.lf.commons.connection.FileUtils;

import java.awt.CardLayout;
import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentListener;

import org.apache.commons.vfs2.FileObject;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;

/**
 * Basic text editor panel.
 */
public class TextEditorPanel extends JPanel implements ActionHandler, Editor, Persistable {

	/**
	 * Set by loadResource; when null the name and location getters return empty strings and the
	 * icon getter returns null.
	 */
	protected Resource resource = null;
	/**
	 * False while a reload is pending after loadResource; all save buttons depend on it.
	 */
	protected boolean editable = true;
	protected char[] content = null;
	/**
	 * Once set by setStatusBar, getStatusBar returns this bar instead of the built-in one.
	 */
	protected StatusBar customStatusBar = null;
	/**
	 * Set by loadSettings and cleared again by saveSettings, together with the model below.
	 */
	protected String applicationId = null;
	protected ApplicationModel applicationModel = null;
	protected DocumentListener documentListener = null;
	protected boolean modified = false;
	/**
	 * When true the text area is not editable and Save is disabled.
	 */
	protected boolean readOnly = false;
	/**
	 * These strings must match the names looked up in setActions and compared in performAction.
	 */
	protected String[] saveLabels = new String[] { "Save", "Save As", "Save As Network File" };
	/**
	 * External actions kept in step with the toolbar by setActions; release drops them.
	 */
	protected ActionGroup[] actions = null;
	protected FileFilter[] fileFilters = null;
	protected FileFilter selectedFileFilter = null;

	/**
	 * Created only outside design time, so at design time it stays null.
	 */
	protected Vector<EditorListener> listeners;
	/**
	 * Most recently created task chain; while it is non-null, updateActions leaves the buttons
	 * unchanged.
	 */
	protected TaskRunner currentTask = null;

	/** Creates new form TextEditorPanel */
	public TextEditorPanel() {
		initComponents();

		// init non-GUI stuff only at real runtime
		if (java.beans.Beans.isDesignTime()) {
			// At design time only the form is built; listeners, internationalization and the
			// status bar setup are skipped.
			return;
		}

		// register for internationalization
		Messages.register(this, TextEditorPanel.class);

		this.listeners = new Vector<EditorListener>(0);

		// register listeners/actions
		EditorActionListener actionListener = new EditorActionListener(this);
		buttonSave_I18N.addActionListener(actionListener);
		buttonSaveAs_I18N.addActionListener(actionListener);
		buttonSaveAsURL_I18N.addActionListener(actionListener);
		buttonProperties_I18N.addActionListener(actionListener);
		// Scroll by 10 pixels per unit step in both directions.
		textScrollPane.getVerticalScrollBar().setUnitIncrement(10);
		textScrollPane.getHorizontalScrollBar().setUnitIncrement(10);
		// The listener is kept in a field so the same instance is attached to the text area's
		// document.
		this.documentListener = new EditorDocumentListener(this);
		textArea.getDocument().addDocumentListener(this.documentListener);

		// init content card
		((CardLayout) cardPanel.getLayout()).show(cardPanel, "content");

		// init status bar
		ProgressTask infoPanel = this.statusBar.getInfoPanel();
		// The info panel is kept as a progress task for the load and save chains, but its
		// component is taken out of the built-in status bar layout.
		infoPanel.setMaximum(100);
		infoPanel.getComponent().getParent().remove(infoPanel.getComponent());
	}

	/**
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		// clean up
		if (this.listeners != null) {
			this.listeners.removeAllElements();
		}
	}

	/**
	 * Without reload only the resource and the editable flag change and no task is returned; with
	 * reload a LoadTask, LoadExecuteTask and LoadFinishedTask chain is built but not started, so
	 * the caller must start the returned task.
	 */
	@Override
	public TaskRunner loadResource(Resource resource, boolean reload) {

		this.resource = resource;
		if (!reload) {
			editable = true;
			return null;
		}

		editable = false;
		ProgressTask infoPanel = getStatusBar().getInfoPanel();
		currentTask = TaskRunner.create(1, new LoadTask(this,
				infoPanel, resource), 0, new LoadExecuteTask(this, resource), new LoadFinishedTask(this,
				infoPanel));

		return currentTask;
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	@Override
	public Resource getResource() {
		return resource;
	}

	@Override
	public Component getComponent() {
		return this;
	}

	/**
	 * Removes the built-in status panel from the layout; a null bar throws NullPointerException
	 * and changes nothing.
	 */
	@Override
	public void setStatusBar(StatusBar statusBar) {
		if (statusBar != null) {
			super.remove(statusPanel);
			this.customStatusBar = statusBar;
		} else
			throw new NullPointerException();
	}

	protected StatusBar getStatusBar() {
		return this.customStatusBar != null ? this.customStatusBar : this.statusBar;
	}

	/**
	 * Nothing is restored; state is not kept by this editor.
	 */
	@Override
	public void loadState(String key, Parameters parameters) {

		return;
	}

	@Override
	public void saveState(String key, Parameters parameters) {

		return;
	}

	@Override
	public void loadSettings(ApplicationModel model, String applicationId) {

		this.applicationId = applicationId;
		this.applicationModel = model;
	}

	/**
	 * Saving only forgets the model and id stored by loadSettings.
	 */
	@Override
	public void saveSettings(ApplicationModel model, String applicationId) {

		this.applicationId = null;
		this.applicationModel = null;
	}

	public RSyntaxTextArea getTextArea() {
		return textArea;
	}

	@Override
	public boolean isModified() {
		return modified;
	}

	/**
	 * Resets the flag and refreshes the button states at once.
	 */
	@Override
	public void clearModified() {

		this.modified = false;
		updateActions();
	}

	@Override
	public boolean isReadOnly() {
		return readOnly;
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
		updateActions();
	}

	@Override
	public String getResourceName() {
		return resource != null ? resource.getName() : "";
	}

	@Override
	public String getResourceLocation() {
		return this.resource != null ? this.resource.getLocation() : "";
	}

	@Override
	public Icon getIcon() {
		return this.resource != null ? this.resource.getIcon() : null;
	}

	@Override
	public void setFileFilters(FileFilter[] filters, FileFilter selected) {
		this.fileFilters = filters;
		this.selectedFileFilter = selected;
	}

	@Override
	public FileFilter[] getFileFilters() {
		return this.fileFilters;
	}

	@Override
	public FileFilter getSelectedFileFilter() {
		return selectedFileFilter;
	}

	/**
	 * Returns the label array itself, not a copy.
	 */
	@Override
	public String[] getEnabledActionNames() {
		return this.saveLabels;
	}

	@Override
	public void setActions(ActionGroup[] actions) {
		this.actions = actions;
		// A null array only clears the stored actions; nothing is synchronized.
		if (this.actions == null)
			return;
		// Buttons are brought up to date first, so each action below copies the current enabled
		// state of its button.
		updateActions();

		ActionGroup saveAction = ActionGroup.find(actions, "Save");
		if (saveAction != null)
			saveAction.setEnabled(buttonSave_I18N.isEnabled());
		ActionGroup saveAsAction = ActionGroup.find(actions, "Save As");
		if (saveAsAction != null)
			saveAsAction.setEnabled(buttonSaveAs_I18N.isEnabled());
		ActionGroup saveAsNetworkAction = ActionGroup.find(actions, "Save As Network File");
		if (saveAsNetworkAction != null)
			saveAsNetworkAction.setEnabled(buttonSaveAsURL_I18N.isEnabled());
	}

	/**
	 * Names map to action codes 1, 3 and 4; any other name does nothing.
	 */
	@Override
	public void performAction(ActionGroup action) {

		if (action.getName().equals("Save")) {
			startTask(1);
		} else if (action.getName().equals("Save As")) {
			startTask(3);
		} else if (action.getName().equals("Save As Network File")) {
			startTask(4);
		}
	}

	@Override
	public void release() {

		this.actions = null;
	}

	/**
	 * Unlike loadResource, the chain is started immediately and also stored as the current task.
	 */
	protected TaskRunner startTask(int action) {

		ProgressTask infoPanel = getStatusBar().getInfoPanel();
		currentTask = TaskRunner.create(1, new ActionPrepareTask(this,
				infoPanel, action), 0, new ActionExecuteTask(this, action), new ActionFinishedTask(this, infoPanel));
		currentTask.start();

		return currentTask;
	}

	/**
	 * Enable button states appropriately.
	 */
	protected void updateActions() {

		// A running or pending task must not have its buttons re-enabled underneath it.
		if (currentTask != null) {
			return;
		}

		// enable?
		boolean exists = false;
		// Save needs an existing, regular, writable target; for a VFS resource the check goes
		// through its file object, otherwise through the location as a local path. Any exception,
		// including a null resource, leaves exists false.
		if (this.resource instanceof VfsFileResource) {
			try {
				FileObject file = ((VfsFileResource) this.resource).getFile();
				exists = FileUtils.exists(file, false) && FileUtils.isFile(file, false)
						&& FileUtils.isWriteable(file, false);
			} catch (Exception e) {
			}
		} else {
			try {
				File file = new File(this.resource.getLocation());
				exists = file.exists() && file.isFile() && file.canWrite();
			} catch (Exception e) {
			}
		}

		textArea.setEditable(!this.readOnly);
		// Save needs the editable flag, no read-only mode and a writable file; Save As needs only
		// the editable flag.
		buttonSave_I18N.setEnabled(editable && !this.readOnly && exists);
		buttonSaveAs_I18N.setEnabled(editable);
		boolean fileBrowser = false;
		// Save As Network File is offered only when the panel's view context contains a VfsWindow
		// view.
		ViewContext context = ViewRegistry.findContext(this);
		if (context != null) {
			fileBrowser = context.getView(VfsWindow.class) != null;
		}
		buttonSaveAsURL_I18N.setEnabled(editable && fileBrowser);
		// Properties can always be shown.
		buttonProperties_I18N.setEnabled(true);
	}

	@Override
	public InputStream getContentStream() {

		// Encodes the text with the resource's encoding, or the platform default when it has none;
		// an unknown encoding or a null resource makes this print the error and return null.
		try {
			String content = this.textArea.getText();
			String encoding = this.resource.getEncoding();
			byte[] bytes = encoding != null ? content.getBytes(encoding) : content.getBytes();

			return new ByteArrayInputStream(bytes);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void refresh() {

		// The refresh runs later on the event dispatch thread.
		SwingUtilities.invokeLater(new RefreshTask(this));
	}

	@Override
	public TaskRunner load() {

		// Code 2 is the load chain, started right away.
		return startTask(2);
	}

	@Override
	public boolean accepts(Resource resource) {
		String contentType = resource.getContentType();
		// A resource is accepted only when its content type equals one of the syntax style
		// constants; a null content type is rejected.
		return contentType != null ? ArrayUtils.contains(contentType, getSyntaxStyles()) : false;
	}

	public static String[] getSyntaxStyles() {

		String[] styles = new String[0];

		// Reads every declared field of SyntaxConstants as a static value and appends it; on
		// failure the styles gathered so far are returned. The array is rebuilt on every call.
		try {
			Field[] fields = SyntaxConstants.class.getDeclaredFields();
			for (Field field : fields) {
				styles = (String[]) ArrayUtils.append(styles, field.get(null));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return styles;
	}

	@Override
	public void addListener(EditorListener listener) {

		this.listeners.addElement(listener);
	}

	@Override
	public void removeListener(EditorListener listener) {

		this.listeners.removeElement(listener);
	}

	/**
	 * Stops the clock of the panel's own status bar and forgets the listeners.
	 */
	@Override
	public void close() {

		// Only the built-in status bar's updater is stopped, even when a custom bar was set.
		this.statusBar.stopUpdater();
		this.listeners.removeAllElements();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		// Builds the toolbar in the north, the text and properties cards in the center and the
		// status panel in the south.
		northPanel = new javax.swing.JPanel();
		toolBar = new javax.swing.JToolBar();
		buttonSave_I18N = new javax.swing.JButton();
		buttonSaveAs_I18N = new javax.swing.JButton();
		buttonSaveAsURL_I18N = new javax.swing.JButton();
		buttonProperties_I18N = new javax.swing.JToggleButton();
		cardPanel = new javax.swing.JPanel();
		textScrollPane = new org.fife.ui.rtextarea.RTextScrollPane();
		textArea = new org.fife.ui.rsyntaxtextarea.RSyntaxTextArea();
		propertiesScrollPane = new javax.swing.JScrollPane();
		propertiesPanel = new com.lf.commons.ui.filebrowser.PropertiesPanel();
		statusPanel = new javax.swing.JPanel();
		statusBar = new com.lf.commons.ui.StatusBar();

		setLayout(new java.awt.BorderLayout());

		northPanel.setBorder(new javax.swing.border.EmptyBorder(5, 5, 5, 5));
		// The toolbar column takes its preferred width and the remaining column fills the rest of
		// the row.
		northPanel.setLayout(new info.clearthought.layout.TableLayout(new double[][] {
				{ -2, info.clearthought.layout.TableLayout.FILL }, { -2 } }));
		((info.clearthought.layout.TableLayout) northPanel.getLayout()).setHGap(5);
		((info.clearthought.layout.TableLayout) northPanel.getLayout()).setVGap(5);

		toolBar.setFloatable(false);
		buttonSave_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/disk_blue_16.png")));
		buttonSave_I18N.setToolTipText("Save...");
		buttonSave_I18N.setActionCommand("save");
		toolBar.add(buttonSave_I18N);

		buttonSaveAs_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_into_16.png")));
		buttonSaveAs_I18N.setToolTipText("Save as...");
		buttonSaveAs_I18N.setActionCommand("saveas");
		toolBar.add(buttonSaveAs_I18N);

		buttonSaveAsURL_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/client_network_into_16.png")));
		buttonSaveAsURL_I18N.setToolTipText("Save as network file...");
		buttonSaveAsURL_I18N.setActionCommand("saveasurl");
		toolBar.add(buttonSaveAsURL_I18N);

		toolBar.addSeparator();

		buttonProperties_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/about_16.png")));
		buttonProperties_I18N.setToolTipText("Show resource properties");
		buttonProperties_I18N.setActionCommand("props");
		toolBar.add(buttonProperties_I18N);

		northPanel.add(toolBar, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, info.clearthought.layout.TableLayoutConstraints.FULL, info.clearthought.layout.TableLayoutConstraints.FULL));

		add(northPanel, java.awt.BorderLayout.NORTH);

		cardPanel.setLayout(new java.awt.CardLayout());

		textArea.setFont(new java.awt.Font("Monospaced", 0, 12));
		textArea.setCurrentLineHighlightColor(new java.awt.Color(255, 255, 215));
		textArea.setBorder(null);
		textArea.setPopupMenu(null);
		textScrollPane.setViewportView(textArea);

		// This card name must match the one shown by the constructor.
		cardPanel.add(textScrollPane, "content");

		propertiesPanel.setBorder(new javax.swing.border.EmptyBorder(10, 10, 10, 10));
		propertiesScrollPane.setViewportView(propertiesPanel);

		cardPanel.add(propertiesScrollPane, "properties");

		add(cardPanel, java.awt.BorderLayout.CENTER);

		statusPanel.setBorder(new javax.swing.border.EmptyBorder(2, 5, 0, 5));
		statusPanel.setLayout(new info.clearthought.layout.TableLayout(new double[][] {
				{ info.clearthought.layout.TableLayout.FILL },
				{ info.clearthought.layout.TableLayout.FILL } }));

		statusBar.setTimeVisible(false);
		statusBar.setBordersVisible(false);
		statusBar.setThreshold(100);
		statusBar.setBorder(null);
		statusPanel.add(statusBar, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, info.clearthought.layout.TableLayoutConstraints.FULL, info.clearthought.layout.TableLayoutConstraints.FULL));

		// This is the panel that setStatusBar removes when an external bar is supplied.
		add(statusPanel, java.awt.BorderLayout.SOUTH);
	}

	/**
	 * Package-private, so other classes of this package can reach these components directly.
	 */
	JButton buttonSave_I18N;
	JButton buttonSaveAs_I18N;
	JButton buttonSaveAsURL_I18N;
	JToggleButton buttonProperties_I18N;
	JPanel cardPanel;
	private JPanel northPanel;
	private RTextScrollPane textScrollPane;
	RSyntaxTextArea textArea;
	protected JScrollPane propertiesScrollPane;
	com.lf.commons.ui.filebrowser.PropertiesPanel propertiesPanel;
	protected JPanel statusPanel;
	protected StatusBar statusBar;
	private JToolBar toolBar;

}
