package com.lf.commons.filebrowser;

import com.lf.commons.params.Parameters;
import com.lf.commons.core.Messages;
import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.dialog.FileDialogs;
import com.lf.commons.dialog.InputDialog;
import com.lf.commons.gui.ViewContext;
import com.lf.commons.gui.View;
import com.lf.commons.gui.event.SearchListener;
import com.lf.commons.search.view.SearchOptionsPanel;
import com.lf.commons.search.view.SearchView;
import com.lf.commons.io.FileLister;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.StringUtils;
import com.lf.commons.swing.ProgressDialog;
import com.lf.commons.ui.ActionGroup;
import com.lf.commons.ui.AlignmentUtils;
import com.lf.commons.ui.TaskRunner;
import com.lf.commons.ui.ProgressTask;
import com.lf.commons.ui.StatusBar;
import com.lf.commons.ui.status.StatusType;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.regex.Matcher;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.vfs2.FileObject;

/**
 * Handles the events of the file browser panel: tree and table selection,
 * tree expansion, popup menu and button actions, and performs the
 * corresponding file operations.
 */
public class FileBrowserActions
  implements ActionListener, ListSelectionListener, PopupMenuListener, TreeExpansionListener, TreeSelectionListener
{
  /** Dummy file with empty path. */
  protected File placeholderFile = new File(""); // NON-NLS
  /** Component referred to. */
  protected FileBrowserPanel browser = null;
  /** Table or tree that is currently active. */
  protected Component activeComponent = null;
  /** Task in progress or null. */
  protected TaskRunner currentTask = null;
  /** Last directory listed. */
  protected File currentDirectory = null;


  /** Creates a new instance of FileBrowserActions. */
  public FileBrowserActions()
    throws InstantiationException
  {
    super();
    // The no-argument constructor exists only for bean builders at design time; at runtime it
    // always throws, so real instances must be given a panel.
    if (!Beans.isDesignTime())
      throw new InstantiationException("Do not use this constructor!");
  }


  /** Creates a new instance of FileBrowserActions. */
  public FileBrowserActions(FileBrowserPanel browser)
  {
    super();
    this.browser = browser;

  }


  /** Adapts component without listing directory. */
  protected void updateActiveComponent()
  {
    // Check table and tree to adapt shared content
    if (browser.table.getSelectedRowCount() > 0) {
      // With table rows selected, the table is active unless the tree holds focus; the tree
      // becomes active only when the table has no selection and tree files exist.
      if (!browser.tree.hasFocus())
        activeComponent = browser.table;
      else
        activeComponent = browser.tree;
    }
    else if (browser.getTreeFiles().length > 0)
      activeComponent = browser.tree;
    else
      activeComponent = null;
    // Redraw both table and tree
    browser.table.repaint();
    browser.tree.repaint();
  }


  /** Fills status bar and preview. */
  protected void updateStatus()
  {
    // Check whether table is active component
    if (activeComponent == browser.table) {
      File[] files = browser.getTableFiles();

      if (files.length == 1) { // single selection
        String statustext = "";

        // Get file/directory path
        if (files[0].isFile())
          statustext = Messages.get(FileBrowserActions.class, "FILE") + ' ';
        else if (files[0].isDirectory()) {
          // Skip parent entry
          if (files[0].toString().trim().equals("..")) { // NON-NLS
            // The ".." entry is the parent link, not a real selection, so status, preview and size
            // are cleared.
            browser.statusPanel.showMessage(" ");
            browser.preview.setFile(null);
            browser.sizeLabel.setText(" ");
            return;
          }
          else
            statustext = Messages.get(FileBrowserActions.class, "DIRECTORY") + ' ';
        }
        browser.statusPanel.showMessage(statustext + files[0].toString());

        // Update preview component
        browser.preview.setFile(files[0]);

        // Get file size
        if (files[0].isFile()) {
          String bytelabel = Messages.get(FileBrowserActions.class, "BYTES") + ' ';
          String size = ArrayUtils.formatNumber(files[0].length());
          browser.sizeLabel.setText(size + ' ' + bytelabel);
        }
        else
          browser.sizeLabel.setText("");
      } // multiple selection
      else if (files.length > 1) {
        // Get combined size, -1 if any entry is not a file
        long size = 0;
        // Any directory in a multiple selection makes the total size -1, and then no total is
        // shown, since directory sizes from File.length are not meaningful.
        for (int i = 0; i < files.length; i++) {
          if (!files[i].isFile()) {
            size = -1;
            break;
          }
          else
            size += files[i].length();
        }

        // Get number and attributes to selection
        String label = Messages.get(FileBrowserActions.class, "ENTRIES_SELECTED");
        browser.statusPanel.showMessage(files.length + " " + label); // NON-NLS
        browser.preview.setFile(null);
        if (size != -1) {
          String totaldesc = Messages.get(FileBrowserActions.class, "TOTALLY");
          browser.sizeLabel.setText(totaldesc + ' ' + ArrayUtils.formatSize(size));
        }
        else
          browser.sizeLabel.setText("");
      } // no selection
      else {
        browser.statusPanel.showMessage(" ");
        browser.preview.setFile(null);
        browser.sizeLabel.setText(" ");
      }
    }
    else if (activeComponent != browser.tree) {
      browser.statusPanel.showMessage(" ");
      browser.preview.setFile(null);
      browser.sizeLabel.setText(" ");
    }
  }


  /** Updates status with file listing results. */
  protected void updateDirectoryStatus(File[] files)
  {
    // Get current tree selection
    TreePath[] paths = browser.tree.getSelectionPaths();

    // Show listed directory if known, otherwise the number of selected directories
    if (currentDirectory != null && files != null) {
      String counttext = null;
      // Counts 0 and 1 use their own messages; larger counts are built as "(" plus the number plus
      // the plural text.
      if (files.length == 0)
        counttext = Messages.get(FileBrowserActions.class, "EMPTY");
      else if (files.length == 1)
        counttext = Messages.get(FileBrowserActions.class, "ENTRY");
      else
        counttext = "(" + files.length + ' ' + Messages.get(FileBrowserActions.class, "ENTRIES");
      String directory = Messages.get(FileBrowserActions.class, "DIRECTORY");
      browser.statusPanel.showMessage(directory + ' ' + String.valueOf(currentDirectory) + "  " + counttext); // NON-NLS
      browser.preview.setFile(currentDirectory);
      browser.sizeLabel.setText(" ");
    }
    else if (paths != null) {
      String dirlabel = Messages.get(FileBrowserActions.class, "DIRS_SELECTED");
      browser.statusPanel.showMessage(paths.length + " " + dirlabel); // NON-NLS
      browser.preview.setFile(null);
      browser.sizeLabel.setText(" ");
    }
  }


  /** Updates the button enabled states. */
  protected void updateButtonStates()
  {
    FileSystemView fsv = FileSystemView.getFileSystemView();
    File[] files = null;
    if (activeComponent == browser.tree)
      files = browser.getTreeFiles();
    else if (activeComponent == browser.table)
      files = browser.getTableFiles();
    else
      files = new File[0];

    // Can only create directory in writeable location within file system
    boolean fileCreatable = (files.length != 0);
    // onlyFiles stays true only if no selected entry is a directory, so system open and edit apply
    // to files only.
    boolean onlyFiles = (files.length != 0);
    boolean fileWriteable = (files.length != 0);
    boolean fileDeletable = (files.length != 0);
    for (File file : files) {
      if (!file.isDirectory() || file.equals(FileBrowserPanel.placeholderFile))
        fileCreatable = false;
      if (file.isDirectory())
        onlyFiles = false;
      if (!file.canWrite() || file.equals(FileBrowserPanel.placeholderFile))
        fileWriteable = false;
      // Drives, roots, computer nodes, protected entries and the placeholder are never deletable,
      // and the same flag also governs cut, copy and rename.
      if (!file.canWrite() || fsv.isComputerNode(file) || fsv.isDrive(file) || fsv.isFloppyDrive(file) || fsv.isFileSystemRoot(file) || FileLister.isProtected(file) || file.equals(FileBrowserPanel.placeholderFile))
        fileDeletable = false;
    }

    // Check whether selection allows moving up within file system
    File[] treefiles = browser.getTreeFiles();

    // Find out whether background events are handled
    boolean busy = (currentTask != null);

    // Moving up needs exactly one tree entry that is not a file system root.
    browser.buttonUp_I18N.setEnabled(!busy && treefiles.length == 1 && !fsv.isRoot(treefiles[0]));

    // Set button availability depending on selection
    browser.buttonReset_I18N.setEnabled(!busy);
    browser.buttonHome_I18N.setEnabled(!busy);
    browser.buttonNewDirectory_I18N.setEnabled(!busy && fileCreatable && fileWriteable && activeComponent == browser.tree);
    browser.buttonNewFile_I18N.setEnabled(browser.buttonNewDirectory_I18N.isEnabled());
    browser.buttonDelete_I18N.setEnabled(!busy && fileDeletable);
    if (browser.context.actions != null) {
      ActionGroup grp = ActionGroup.find(browser.context.actions, "Delete");

      if (grp != null)
        grp.setEnabled(!busy && fileDeletable);
      grp = ActionGroup.find(browser.context.actions, "Cut");
      if (grp != null)
        grp.setEnabled(!busy && fileDeletable);
      grp = ActionGroup.find(browser.context.actions, "Copy");
      if (grp != null)
        grp.setEnabled(!busy && fileDeletable);
      grp = ActionGroup.find(browser.context.actions, "Paste");
      if (grp != null)
        grp.setEnabled(!busy && canPaste());
      grp = ActionGroup.find(browser.context.actions, "Refresh");
      if (grp != null)
        grp.setEnabled(!busy);
    }
    browser.buttonRename_I18N.setEnabled(!busy && fileDeletable && files.length == 1);
    if (browser.context.actions != null) {
      ActionGroup grp = ActionGroup.find(browser.context.actions, "Rename");

      if (grp != null)
        grp.setEnabled(!busy && fileDeletable && files.length == 1);
    }
    // Desktop support is checked per action, since a platform may support opening a file but not
    // editing it; action providers take the files before the desktop, so they need none.
    boolean supported = Desktop.getDesktop().isSupported(Desktop.Action.OPEN) || !browser.actionProviders.isEmpty();

    browser.buttonSystemOpen_I18N.setEnabled(!busy && supported && onlyFiles && files.length >= 1);
    supported = Desktop.getDesktop().isSupported(Desktop.Action.EDIT) || !browser.actionProviders.isEmpty();
    browser.buttonSystemEdit_I18N.setEnabled(!busy && supported && onlyFiles && files.length >= 1);
    browser.buttonSystemHexEdit_I18N.setEnabled(!busy && onlyFiles && files.length >= 1);
    browser.buttonClose_I18N.setEnabled(!busy && browser.searchPanel.isShowing());

    // Search button both enabled by availability of search tab/owner and up-to-date pattern text
    boolean searchable = false;
    if (browser.context.viewManager != null && browser.searchTab != null && browser.searchOwner != null)
      searchable = true;

    // Refresh search button according to pattern validity, if required
    boolean patternvalid = true;
    if (browser.context.viewManager != null && browser.searchPanel.isShowing())
      patternvalid = validateSearchPattern(true);
    // Searching also needs fileCreatable, so every selected entry must be a real directory.
    browser.buttonSearch_I18N.setEnabled(!busy && searchable && patternvalid && fileCreatable);

    // Synchronize corresponding action group
    if (browser.context.actions == null)
      return;
    AbstractButton[] items = ActionGroup.findButtons(browser.context.actions, "Find");
    // Without a "Find" action group the method returns early and validatePathField is not run.
    if (items == null)
      return;
    boolean enabled = browser.buttonSearch_I18N.isEnabled();
    for (AbstractButton item : items)
      item.setEnabled(!busy && enabled);

    // Eventually refresh related components
    if (browser.searchTab != null) {
      boolean showing = browser.searchPanel.isShowing();

      browser.searchTab.getSearch().getSearchButton().setEnabled(!busy && enabled && showing);
    }
    validatePathField(false);
  }


  //### RUNNABLE FUNCTIONS ###
  /** Creates a background task, stores it as current task and returns it. */
  protected TaskRunner startTask()
  {
    // The display token links this task to a progress entry in the status label; start and cancel
    // steps receive it so they can clear it.
    final ProgressTask displayToken = browser.statusPanel.getInfoPanel();

    // Initialize background task
    currentTask = TaskRunner.create(1, new ReadFileSystemTask(this, displayToken), 500, new LoadRootsTask(this), new CompleteLoadTask(this, displayToken));
    updateButtonStates();
    return currentTask;
  }


  /**
   * Recursively adds the sub-directories of the given paths to the tree.
   * Floppy drives and computer nodes are not listed.
   */
  final void populateTree(File[] pathnames, DefaultMutableTreeNode parent)
  {
    if (pathnames == null || parent == null)
      return;

    // Limit recursion to one sub-folder below first level
    if (parent.getLevel() > 1) {
      try {
        // Tree nodes are added through invokeAndWait because this method runs off the event
        // dispatch thread and the tree model may only be changed on it; failures are ignored so
        // one bad entry does not stop the walk.
        SwingUtilities.invokeAndWait(new AddPlaceholderChildTask(this, parent));
      }
      catch (Exception e) {}
      return;
    }

    // Insert current nodes into current parent
    FileSystemView fsv = FileSystemView.getFileSystemView();

    for (File path : FileLister.listFiles(pathnames, false)) {
      if (path.isDirectory()) {
        // Add current node to parent, avoiding GUI blocks
        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(path);

        try {
          SwingUtilities.invokeAndWait(new AddNodeRunnable(this, parent, newNode));
        }
        catch (Exception e) {}

        // Process sub-paths of directories, except of floppy drives and computer nodes
        if (fsv.isFloppyDrive(path) || fsv.isComputerNode(path)) {
          try {
            SwingUtilities.invokeAndWait(new AddPlaceholderChildTask(this, newNode));
          }
          catch (Exception e) {}
          continue;
        }
        File[] paths = null;

        try {
          paths = FileLister.listEntries(path);
        }
        catch (Exception e) {}
        Messages.logDebug(Level.CONFIG, "Reading entries for " + path + ": OK"); // NON-NLS
        if (paths != null)
          populateTree(paths, newNode);
      }
    }
  }


  /** Expands and shows the parents of all drive nodes below the given node. */
  protected void expandDriveNodes(DefaultMutableTreeNode parent)
  {
    FileSystemView fsv = FileSystemView.getFileSystemView();
    Vector nodes = new Vector(0);

    // Collect all nodes below the given one
    AlignmentUtils.collectNodes(nodes, parent);
    // collectNodes includes the start node itself, so it is removed to look only below it.
    nodes.remove(parent);
    for (DefaultMutableTreeNode node : (Vector<DefaultMutableTreeNode>)nodes) {
      if (!fsv.isDrive((File)node.getUserObject()))
        continue;
      DefaultMutableTreeNode driveParent = (DefaultMutableTreeNode)node.getParent();

      if (driveParent == null)
        continue;

      TreePath treepath = new TreePath(driveParent.getPath());

      browser.tree.expandPath(treepath);
      browser.tree.makeVisible(treepath);
    }
    nodes.removeAllElements();
  }


  /** Starts and returns a background task listing the directory of the given node. */
  protected TaskRunner listNodeDirectory(final DefaultMutableTreeNode node)
  {
    if (node == null)
      return null;

    ProgressTask displayToken = browser.statusPanel.getInfoPanel();
    final File dirfile = (File)node.getUserObject();

    Messages.log(Level.CONFIG, ArrayUtils.timestamp(false) + ": directory=" + dirfile); // NON-NLS

    final StartReadingTask startRunnable = new StartReadingTask(this, displayToken);
    final Vector results = new Vector(0);
    // The shared results vector is filled during listing and read by the finish step, so both must
    // get the same instance.
    TaskRunner result = TaskRunner.create(1, startRunnable, 500, new NodeLoadTask(this, node, dirfile, results), new FolderTreeLoader(this, results, dirfile, node, displayToken));

    updateButtonStates();
    result.start();
    return result;
  }


  /**
   * Lists the directory selected in the tree, either as background task
   * or directly, unless it is the directory listed last.
   */
  protected TaskRunner refreshListing(boolean async)
  {
    TreePath[] paths = browser.tree.getSelectionPaths();
    File dirfile = null;
    DefaultMutableTreeNode currentNode = null;

    if (paths != null && paths.length == 1) {
      currentNode = (DefaultMutableTreeNode)paths[0].getLastPathComponent();
      dirfile = (File)currentNode.getUserObject();
    }
    final DefaultMutableTreeNode parent = currentNode;
    final File dir = dirfile;
    // Recorded before listing, since the listing may replace the placeholder child that marks a
    // node as not yet read.
    final boolean containsDummy = (parent != null && hasPlaceholderChild(parent));

    // Don't list an unchanged directory again
    if (ArrayUtils.equalsSafe(dir, currentDirectory)) {
      updateDirectoryStatus(null);
      return null;
    }

    // Store new current directory
    Messages.log(Level.CONFIG, "Listing directory " + FileLister.normalize(String.valueOf(dir))); // NON-NLS
    // The directory is stored before the listing starts, so a selection event arriving during the
    // listing sees it as already listed and does not start it twice.
    currentDirectory = dir;

    final Vector currentFiles = new Vector(0);
    final Vector currentPaths = new Vector(0);
    final ProgressTask displayToken = browser.statusPanel.getInfoPanel();
    final Runnable startRunnable = new ReadDirectoryTask(this, displayToken, dir);
    final Runnable callback = new LoadFilesTask(this, dir, containsDummy, parent, currentPaths, currentFiles);
    final Runnable stopRunnable = new FinishDirectoryReadTask(this, currentFiles, dir, containsDummy, currentPaths, parent, displayToken);

    // Run runnable functions differently depending on synchronous calls
    if (async) {
      // The handle is kept in currentTask so updateButtonStates sees a running task and disables
      // the buttons until it is cleared.
      currentTask = TaskRunner.create(1, startRunnable, 500, callback, stopRunnable);
      updateButtonStates();

      if (currentTask != null)
        currentTask.start();
      return currentTask;
    }

    // Execute runnable functions
    if (!SwingUtilities.isEventDispatchThread())
      SwingUtilities.invokeLater(startRunnable);
    else
      startRunnable.run();
    callback.run();
    if (!SwingUtilities.isEventDispatchThread())
      SwingUtilities.invokeLater(stopRunnable);
    else
      stopRunnable.run();
    return null;
  }


  /**
   * Returns the system type description of the file or, if there is none,
   * a localized description of its kind.
   */
  public static String getTypeDescription(File file)
  {
    FileSystemView fsv = FileSystemView.getFileSystemView();
    String result = fsv.getSystemTypeDescription(file);

    // The system description may be null or blank; the fallback checks run in a fixed order, so
    // for example a drive that is also a file system root is reported as a drive.
    if (result == null || result.trim().length() == 0) {
      if (fsv.isComputerNode(file))
        result = Messages.get(FileBrowserActions.class, "COMPUTER_NODE");
      else if (fsv.isDrive(file))
        result = Messages.get(FileBrowserActions.class, "DRIVE");
      else if (fsv.isFileSystem(file))
        result = Messages.get(FileBrowserActions.class, "FILE_SYSTEM");
      else if (fsv.isFileSystemRoot(file))
        result = Messages.get(FileBrowserActions.class, "FILE_SYSTEM_ROOT");
      else if (fsv.isFloppyDrive(file))
        result = Messages.get(FileBrowserActions.class, "FLOPPY_DRIVE");
      else if (fsv.isHiddenFile(file))
        result = Messages.get(FileBrowserActions.class, "HIDDEN_FILE");
      else if (file.isFile())
        result = Messages.get(FileBrowserActions.class, "FILE");
      else if (file.isDirectory())
        result = Messages.get(FileBrowserActions.class, "DIRECTORY");
      else
        result = "";
    }
    return result;
  }


  /**
   * Checks search pattern, changes text field background if required
   * and returns whether search should be allowed.
   */
  protected boolean validateSearchPattern(boolean full)
  {
    if (browser.searchTab == null)
      return false;
    String pattern = browser.patternField.getText();
    SearchOptionsPanel options = browser.searchTab.getSearch();
    int mode = options.getMode();
    Color deco = UIManager.getDefaults().getColor("TextField.background"); // NON-NLS

    // Check pattern validity, if necessary
    if (mode == SearchOptionsPanel.MODE_REGEX && pattern.length() > 0 && (full || options.isPatternRequired())) {
      if (!StringUtils.isValidPattern(pattern)) {
        browser.patternField.getTextComponent().setOpaque(true);
        browser.patternField.getTextComponent().setBackground(Color.PINK);
        String tooltip = Messages.get(FileBrowserActions.class, "PATTERN_INVALID");
        browser.patternField.setToolTipText(tooltip);
        return false;
      }

      // Reset tooltip and widget color
      browser.patternField.getTextComponent().setBackground(deco);
      browser.patternField.setToolTipText(null);
      return true;
    }

    // Reset tooltip and widget color
    browser.patternField.getTextComponent().setBackground(deco);
    browser.patternField.setToolTipText(null);
    // Without the full check, the result only says whether any pattern text has been entered.
    return (browser.patternField.getText().length() > 0);
  }


  /** Checks path validity, changes text field background and enables Go button. */
  protected boolean validatePathField(boolean full)
  {
    String path = browser.pathField.getText();
    Color deco = UIManager.getDefaults().getColor("TextField.background"); // NON-NLS

    // Check path validity, if necessary
    if (path.length() > 0) {
      // A non-empty path enables Go only when it exists on disk; an empty path disables Go but is
      // not marked as invalid.
      boolean ok = (new File(path)).exists();

      // Enable or disable Go button according to path validity
      browser.buttonGo_I18N.setEnabled(ok);
      if (!ok) {
        browser.pathField.getTextComponent().setOpaque(true);
        browser.pathField.getTextComponent().setBackground(Color.PINK);
        String tooltip = Messages.get(FileBrowserActions.class, "PATH_INVALID");
        browser.pathField.setToolTipText(tooltip);
        return false;
      }

      // Reset tooltip and widget color
      browser.pathField.getTextComponent().setBackground(deco);
      browser.pathField.setToolTipText(null);
      return true;
    }

    // Enable or disable Go button according to path validity
    browser.buttonGo_I18N.setEnabled(path.length() > 0);
    // Reset tooltip and widget color
    browser.pathField.getTextComponent().setBackground(deco);
    browser.pathField.setToolTipText(null);
    return true;
  }


  /** Creates new directories depending on tree selection. */
  protected void createDirectory()
  {
    TreePath[] paths = browser.tree.getSelectionPaths();
    String caption = Messages.get(FileBrowserActions.class, "ASK_ENTER_DIR");
    String help = Messages.get(FileBrowserActions.class, "UNALLOWED_CHARS");
    InputDialog inputDialog = InputDialog.create(browser, browser.buttonNewDirectory_I18N.getIcon(), caption, help);

    inputDialog.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_INPUT_DIALOG_CREATE_FOLDER"));
    inputDialog.setCancelKey(KeyEvent.VK_ESCAPE);
    Messages.getDialogPlacer().place(inputDialog);
    final String DIALOG_ID = "Commons_FileSystemFolder"; // NON-NLS

    Messages.beginDialog(DIALOG_ID, inputDialog);
    int result = inputDialog.showAndGet();
    Messages.endDialog(DIALOG_ID);
    if (result != ChoiceDialog.OK)
      return;

    // Try to create directories for all selected paths
    int created = 0;

    for (int i = 0; i < paths.length; i++) {
      try {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)paths[i].getLastPathComponent();
        File dirpath = (File)node.getUserObject();
        File dirfile = new File(dirpath + File.separator + inputDialog.getText());

        if (dirfile.mkdir() && dirfile.exists()) {
          created++;
          AlignmentUtils.refreshNode(node);
          listNodeDirectory(node);
          continue;
        }
        ChoiceDialog choiceDialog = ChoiceDialog.create(browser);

        choiceDialog.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_CREATE_RETRY"));
        choiceDialog.setMessage(Messages.get(FileBrowserActions.class, "DIR_ERROR").replaceAll("(%dir%)", Matcher.quoteReplacement(dirfile.toString())));
        choiceDialog.setCancelKey(KeyEvent.VK_ESCAPE);
        Messages.getDialogPlacer().place(choiceDialog);
        choiceDialog.addStandardButton(ChoiceDialog.RETRY);
        // The skip button is only enabled when a later path remains, so the last path cannot be
        // skipped, only retried or cancelled.
        choiceDialog.addStandardButton(ChoiceDialog.SKIP).setEnabled(i + 1 < paths.length);
        choiceDialog.addStandardButton(ChoiceDialog.CANCEL);
        choiceDialog.setDefaultOption(0);
        final String DIALOGID = "Commons_FileSystemFolderError"; // NON-NLS

        Messages.beginDialog(DIALOGID, choiceDialog);
        int value = choiceDialog.getResult();

        Messages.endDialog(DIALOGID);
        if (value == 0) {
          // Decrementing i repeats the same path on the next pass, so the first option means
          // retry; values 2 and -1 (closed) stop the whole loop, any other value goes on with the
          // next path.
          i--;
          continue;
        }
        if (value == 2 || value == -1)
          break;
      }
      catch (Exception e) {}
    }

    // Inform user about number of succeeded create operations
    if (created > 0) {
      String msg = null;

      if (created == 1)
        msg = Messages.get(FileBrowserActions.class, "DIR_CREATED_SINGLE");
      else
        msg = Messages.get(FileBrowserActions.class, "DIR_CREATED_MULTI");
      msg = msg.replaceAll("(%count%)", String.valueOf(created)); // NON-NLS
      URL icon = StatusType.INFO;

      // Failed count is paths.length minus created, so skipped paths also count as failed; for
      // example 3 selected, 1 created gives "1 ... , 2 failed".
      if (created < paths.length) {
        msg += (", " + (paths.length - created) + " " + Messages.get(FileBrowserActions.class, "FAILED")); // NON-NLS
        icon = StatusType.WARNING;
      }
      browser.context.viewManager.getStatusBar().showUrlMessage(msg, icon, 5000);
      updateActiveComponent();
      // Clearing currentDirectory forces refreshListing to list again even though the selected
      // directory is unchanged.
      currentDirectory = null;
      refreshListing(true);
      updateStatus();
    }
  }


  /** Creates new files depending on tree selection. */
  protected void createFile()
  {
    TreePath[] paths = browser.tree.getSelectionPaths();
    String caption = Messages.get(FileBrowserActions.class, "ASK_ENTER_FILE");
    String help = Messages.get(FileBrowserActions.class, "UNALLOWED_CHARS");
    InputDialog inputDialog = InputDialog.create(browser, browser.buttonNewFile_I18N.getIcon(), caption, help);

    inputDialog.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_INPUT_DIALOG_CREATE_FILE"));
    inputDialog.setCancelKey(KeyEvent.VK_ESCAPE);
    Messages.getDialogPlacer().place(inputDialog);
    final String DIALOG_ID = "Commons_FileSystemFileCreate"; // NON-NLS

    Messages.beginDialog(DIALOG_ID, inputDialog);
    int result = inputDialog.showAndGet();
    Messages.endDialog(DIALOG_ID);
    if (result != ChoiceDialog.OK)
      return;

    // Try to create files in all selected paths
    int created = 0;

    for (int i = 0; i < paths.length; i++) {
      try {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)paths[i].getLastPathComponent();
        File dirpath = (File)node.getUserObject();
        File dirfile = new File(dirpath + File.separator + inputDialog.getText());

        if (dirfile.createNewFile() && dirfile.exists()) {
          created++;
          AlignmentUtils.refreshNode(node);
          listNodeDirectory(node);
          continue;
        }
        ChoiceDialog choiceDialog = ChoiceDialog.create(browser);

        choiceDialog.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_CREATE_RETRY"));
        choiceDialog.setMessage(Messages.get(FileBrowserActions.class, "FILE_ERROR").replaceAll("(%dir%)", Matcher.quoteReplacement(dirfile.toString())));
        choiceDialog.setCancelKey(KeyEvent.VK_ESCAPE);
        Messages.getDialogPlacer().place(choiceDialog);
        choiceDialog.addStandardButton(ChoiceDialog.RETRY);
        choiceDialog.addStandardButton(ChoiceDialog.SKIP).setEnabled(i + 1 < paths.length);
        choiceDialog.addStandardButton(ChoiceDialog.CANCEL);
        choiceDialog.setDefaultOption(0);
        final String DIALOGID = "Commons_FileSystemFileCreateError"; // NON-NLS

        Messages.beginDialog(DIALOGID, choiceDialog);
        int value = choiceDialog.getResult();

        Messages.endDialog(DIALOGID);
        if (value == 0) {
          // As in createDirectory, the first option retries the same path by stepping i back.
          i--;
          continue;
        }
        if (value == 2 || value == -1)
          break;
      }
      catch (Exception e) {}
    }

    // Inform user about number of succeeded create operations
    if (created > 0) {
      String msg = null;

      if (created == 1)
        msg = Messages.get(FileBrowserActions.class, "FILE_CREATED_SINGLE");
      else
        msg = Messages.get(FileBrowserActions.class, "FILE_CREATED_MULTI");
      msg = msg.replaceAll("(%count%)", String.valueOf(created)); // NON-NLS
      URL icon = StatusType.INFO;

      if (created < paths.length) {
        msg += (", " + (paths.length - created) + " " + Messages.get(FileBrowserActions.class, "FAILED")); // NON-NLS
        icon = StatusType.WARNING;
      }
      browser.context.viewManager.getStatusBar().showUrlMessage(msg, icon, 5000);
      updateActiveComponent();
      currentDirectory = null;
      refreshListing(true);
      updateStatus();
    }
  }


  /** Deletes directory or directories which are selected in tree. */
  protected void deleteDirectories()
  {
    TreePath[] paths = browser.tree.getSelectionPaths();

    // Get a confirmation first for any selection,
    // but avoid too many request if all selected
    boolean allask = false;
    boolean retry = false;
    int deleted = 0;

    for (int i = 0; i < paths.length; i++) {
      try {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)paths[i].getLastPathComponent();
        File oldPath = (File)node.getUserObject();

        // After "delete all" (value 1) no further confirmation is asked; after a retry the
        // question is not asked again for the same path.
        if (!allask && !retry) {
          ChoiceDialog choiceDialog = ChoiceDialog.createWarning(browser);

          choiceDialog.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE"));
          choiceDialog.setMessage(Messages.get(FileBrowserActions.class, "ASK_DELETE").replaceAll("(%dir%)", Matcher.quoteReplacement(oldPath.toString())));
          choiceDialog.setCancelKey(KeyEvent.VK_ESCAPE);
          Messages.getDialogPlacer().place(choiceDialog);
          choiceDialog.setSize(new Dimension(440, 220));
          choiceDialog.addButton(Messages.get(FileBrowserActions.class, "BUTTON_DELETE"));
          choiceDialog.addButton(Messages.get(FileBrowserActions.class, "BUTTON_DELETE_ALL")).setEnabled(i + 1 < paths.length);
          choiceDialog.addButton(Messages.get(FileBrowserActions.class, "BUTTON_KEEP"));
          choiceDialog.addStandardButton(ChoiceDialog.CANCEL);
          choiceDialog.setDefaultOption(2);
          final String DIALOG_ID = "Commons_FileSystemFolderDelete"; // NON-NLS

          Messages.beginDialog(DIALOG_ID, choiceDialog);
          int value = choiceDialog.getResult();

          Messages.endDialog(DIALOG_ID);
          if (value == 1)
            allask = true;
          else if (value == 2)
            continue;
          else if (value == 3 || value == -1)
            break;
        }

        // Delete current directory recursively
        retry = false;
        // The directory contents are cleared first because File.delete only removes empty
        // directories.
        FileLister.clear(oldPath, false);
        if (oldPath.delete() && !oldPath.exists()) {
          deleted++;
          DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();

          node.removeFromParent();
          // The parent, not the removed node, is reported as changed, since the node is already
          // detached.
          browser.treeModel.nodeStructureChanged(parent);
          continue;
        }
        ChoiceDialog choiceDialog = ChoiceDialog.create(browser);

        choiceDialog.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE_RETRY"));
        choiceDialog.setMessage(Messages.get(FileBrowserActions.class, "ERROR_DELETE").replaceAll("(%dir%)", Matcher.quoteReplacement(oldPath.toString())));
        choiceDialog.setCancelKey(KeyEvent.VK_ESCAPE);
        Messages.getDialogPlacer().place(choiceDialog);
        choiceDialog.addStandardButton(ChoiceDialog.RETRY);
        choiceDialog.addStandardButton(ChoiceDialog.SKIP).setEnabled(i + 1 < paths.length);
        choiceDialog.addStandardButton(ChoiceDialog.CANCEL);
        choiceDialog.setDefaultOption(0);
        final String DIALOGID = "Commons_FileSystemFolderDeleteError"; // NON-NLS

        Messages.beginDialog(DIALOGID, choiceDialog);
        int result = choiceDialog.getResult();

        Messages.endDialog(DIALOGID);
        // Retry sets the flag so the confirmation dialog is not shown a second time for the entry
        // being retried.
        if (result == 0) {
          i--;
          retry = true;
          continue;
        }
        if (result == 2 || result == -1)
          break;
      }
      catch (Exception e) {}
    }

    // Inform user about number of succeeded delete operations
    if (deleted > 0) {
      String msg = null;

      if (deleted == 1)
        msg = Messages.get(FileBrowserActions.class, "DIR_DELETED_SINGLE");
      else
        msg = Messages.get(FileBrowserActions.class, "DIR_DELETED_MULTI");
      msg = msg.replaceAll("(%count%)", String.valueOf(deleted)); // NON-NLS
      URL icon = StatusType.INFO;

      if (deleted < paths.length) {
        msg += (", " + (paths.length - deleted) + " " + Messages.get(FileBrowserActions.class, "FAILED")); // NON-NLS
        icon = StatusType.WARNING;
      }
      browser.context.viewManager.getStatusBar().showUrlMessage(msg, icon, 5000);
      updateActiveComponent();
      currentDirectory = null;
      refreshListing(true);
      updateStatus();
    }
  }


  /** Deletes file or files which are selected in table. */
  protected void deleteFiles()
  {
    File[] paths = browser.getTableFiles();

    // Get a confirmation first for any selection,
    // but avoid too many request if all selected
    boolean allask = false;
    boolean retry = false;
    int deleted = 0;

    for (int i = 0; i < paths.length; i++) {
      try {
        if (!allask && !retry) {
          ChoiceDialog choiceDialog = ChoiceDialog.createWarning(browser);

          choiceDialog.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE"));
          choiceDialog.setMessage(Messages.get(FileBrowserActions.class, "ASK_DELETE_ENTRY").replaceAll("(%entry%)", Matcher.quoteReplacement(paths[i].toString())));
          choiceDialog.setCancelKey(KeyEvent.VK_ESCAPE);
          Messages.getDialogPlacer().place(choiceDialog);
          choiceDialog.setSize(new Dimension(440, 220));
          choiceDialog.addButton(Messages.get(FileBrowserActions.class, "BUTTON_DELETE"));
          choiceDialog.addButton(Messages.get(FileBrowserActions.class, "BUTTON_DELETE_ALL")).setEnabled(i + 1 < paths.length);
          choiceDialog.addButton(Messages.get(FileBrowserActions.class, "BUTTON_KEEP"));
          choiceDialog.addStandardButton(ChoiceDialog.CANCEL);
          choiceDialog.setDefaultOption(2);
          final String DIALOG_ID = "Commons_FileSystemFileDelete"; // NON-NLS

          Messages.beginDialog(DIALOG_ID, choiceDialog);
          int value = choiceDialog.getResult();

          Messages.endDialog(DIALOG_ID);
          if (value == 1)
            allask = true;
          else if (value == 2)
            continue;
          else if (value == 3 || value == -1)
            break;
        }
        retry = false;
        // Only directories are emptied first; plain files are deleted directly.
        if (paths[i].isDirectory())
          FileLister.clear(paths[i], false);
        if (paths[i].delete() && !paths[i].exists())
          deleted++;
        else {
          ChoiceDialog choiceDialog = ChoiceDialog.create(browser);

          choiceDialog.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_DELETE_RETRY"));
          choiceDialog.setMessage(Messages.get(FileBrowserActions.class, "ERROR_DELETE_ENTRY").replaceAll("(%entry%)", Matcher.quoteReplacement(paths[i].toString())));
          choiceDialog.setCancelKey(KeyEvent.VK_ESCAPE);
          Messages.getDialogPlacer().place(choiceDialog);
          choiceDialog.addStandardButton(ChoiceDialog.RETRY);
          choiceDialog.addStandardButton(ChoiceDialog.SKIP).setEnabled(i + 1 < paths.length);
          choiceDialog.addStandardButton(ChoiceDialog.CANCEL);
          choiceDialog.setDefaultOption(0);
          final String DIALOGID = "Commons_FileSystemFileDeleteError"; // NON-NLS

          Messages.beginDialog(DIALOGID, choiceDialog);
          int result = choiceDialog.getResult();

          Messages.endDialog(DIALOGID);
          if (result == 0) {
            i--;
            retry = true;
            continue;
          }
          if (result == 2 || result == -1)
            break;
        }
      }
      catch (Exception e) {}
    }

    // Inform user about number of succeeded delete operations
    if (deleted > 0) {
      String msg = null;

      if (deleted == 1)
        msg = Messages.get(FileBrowserActions.class, "ENTRY_DELETED_SINGLE");
      else
        msg = Messages.get(FileBrowserActions.class, "ENTRY_DELETED_MULTI");
      msg = msg.replaceAll("(%count%)", String.valueOf(deleted)); // NON-NLS
      URL icon = StatusType.INFO;

      if (deleted < paths.length) {
        msg += (", " + (paths.length - deleted) + " " + Messages.get(FileBrowserActions.class, "FAILED")); // NON-NLS
        icon = StatusType.WARNING;
      }
      browser.context.viewManager.getStatusBar().showUrlMessage(msg, icon, 5000);
      updateActiveComponent();
      currentDirectory = null;
      refreshListing(true);
      updateStatus();
    }
  }


  /** Renames the single selected file or directory and updates tree or table listing. */
  protected void renameEntry()
  {
    // Dialog might be called from several components
    File[] paths = null;

    if (activeComponent == browser.tree)
      paths = browser.getTreeFiles();
    else if (activeComponent == browser.table)
      paths = browser.getTableFiles();
    if (paths == null || paths.length != 1)
      return;
    // Display dialog to input new file name
    String caption = Messages.get(FileBrowserActions.class, "ASK_ENTER_ENTRY");
    String help = Messages.get(FileBrowserActions.class, "UNALLOWED_CHARS");
    InputDialog inputDialog = InputDialog.create(browser, browser.buttonRename_I18N.getIcon(), caption, help);

    inputDialog.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_INPUT_DIALOG_RENAME_ENTRY"));
    inputDialog.setCancelKey(KeyEvent.VK_ESCAPE);
    Messages.getDialogPlacer().place(inputDialog);
    inputDialog.setText(paths[0].getName(), true);
    final String DIALOG_ID = "Commons_FileSystemRename"; // NON-NLS

    Messages.beginDialog(DIALOG_ID, inputDialog);
    int result = inputDialog.showAndGet();
    Messages.endDialog(DIALOG_ID);
    if (result != ChoiceDialog.OK)
      return;

    // Try to rename until it succeeds or the user gives up
    File newFile = new File(paths[0].getParent() + File.separator + inputDialog.getText());
    boolean renamed = false;
    boolean done = false;

    while (!done) {
      try {
        // Another entry of the new name is not replaced, as renameTo would do on some systems
        if ((!newFile.exists() || newFile.equals(paths[0])) && paths[0].renameTo(newFile) && newFile.exists()) {
          renamed = true;
          done = true;
          continue;
        }
        ChoiceDialog choiceDialog = ChoiceDialog.create(browser);

        choiceDialog.setHelpId(Messages.getHelpId("COMMONS_HELP_ID_CHOICE_DIALOG_RENAME_RETRY"));
        choiceDialog.setMessage(Messages.get(FileBrowserActions.class, "ERROR_RENAME_ENTRY").replaceAll("(%entry%)", Matcher.quoteReplacement(paths[0].toString())).replaceAll("(%newentry%)", Matcher.quoteReplacement(inputDialog.getText())));
        choiceDialog.setCancelKey(KeyEvent.VK_ESCAPE);
        Messages.getDialogPlacer().place(choiceDialog);
        choiceDialog.setSize(new Dimension(400, 220));
        choiceDialog.addStandardButton(ChoiceDialog.RETRY);
        choiceDialog.addStandardButton(ChoiceDialog.CANCEL);
        choiceDialog.setDefaultOption(0);
        final String DIALOGID = "Commons_FileSystemRenameError"; // NON-NLS

        Messages.beginDialog(DIALOGID, choiceDialog);
        int value = choiceDialog.getResult();
        Messages.endDialog(DIALOGID);
        // Retry unless the second option was chosen or the dialog was closed
        if (value != 1 && value != -1)
          continue;
      }
      catch (Exception e) {
        continue;
      }
      break;
    }

    // Reflect operation result on either case
    if (renamed) {
      String msg = Messages.get(FileBrowserActions.class, "RENAME_SUCCESS");

      browser.context.viewManager.getStatusBar().showUrlMessage(msg, StatusType.INFO, 5000);
      if (activeComponent == browser.tree) {
        TreePath[] treepaths = browser.tree.getSelectionPaths();

        if (treepaths != null) {
          DefaultMutableTreeNode node = (DefaultMutableTreeNode)treepaths[0].getLastPathComponent();

          // Rename current node; its entries are listed again, since they still hold the old path
          node.setUserObject(newFile);
          browser.treeModel.nodeStructureChanged(node);
          listNodeDirectory(node);
          currentDirectory = null;
          refreshListing(true);
        }
      } // Update folder content and status
      else if (activeComponent == browser.table) {
        TreePath[] treepaths = browser.tree.getSelectionPaths();

        if (treepaths != null) {
          DefaultMutableTreeNode node = (DefaultMutableTreeNode)treepaths[0].getLastPathComponent();

          AlignmentUtils.refreshNode(node);
          listNodeDirectory(node);
        }
        updateActiveComponent();
        currentDirectory = null;
        refreshListing(true);
        updateStatus();
      }
    }
  }


  /** Runs the refresh, in a new thread when called from the event dispatch thread. */
  protected Thread startRefreshThread()
  {
    Runnable runnable = new RestoreTreeStateTask(this);

    // Run update synchronously or asynchronously
    if (SwingUtilities.isEventDispatchThread()) {
      Thread result = new Thread(runnable);

      result.start();
      return result;
    }
    runnable.run();
    return null;
  }


  /** Sets tree selection to parent path. */
  protected void selectParentNode()
  {
    TreePath[] paths = browser.tree.getSelectionPaths();

    if (paths == null || paths.length != 1)
      return;
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)paths[0].getLastPathComponent();
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();

    if (parent == null)
      return;
    browser.tree.setSelectionPath(new TreePath(parent.getPath()));
  }


  /** Starts a search in the selected directories, asking for directories if none are selected. */
  protected void startSearch()
  {
    File[] paths = null;

    if (activeComponent == browser.tree)
      paths = browser.getTreeFiles();
    else if (activeComponent == browser.table)
      paths = browser.getTableFiles();
    if (paths != null && paths.length > 0) {
      // Accept only directories
      Vector all = new Vector(0);

      // Only directories are searched, so a selection of plain files alone leads to the directory
      // dialog below.
      for (File path : paths) {
        if (path.isDirectory())
          all.addElement(path);
      }
      int size = all.size();

      paths = new File[size];
      for (int i = 0; i < size; i++)
        paths[i] = (File)all.elementAt(i);
      all.removeAllElements();
    }
    if (paths == null || paths.length == 0) {
      // Request search paths until only existing directories are chosen
      boolean searchpaths = false;

      // The directory dialog is shown again until every chosen path exists and is a directory;
      // cancelling returns focus to the pattern field and ends the search.
      while (!searchpaths) {
        SearchButtonTextSetter checker = new SearchButtonTextSetter(this);

        paths = FileDialogs.open(browser, Messages.get(FileBrowserActions.class, "SPECIFY_DIRS"), Messages.getHelpId("COMMONS_HELP_ID_FILE_SYSTEM_DIALOG_NOSELECT"), // NON-NLS
                                 null, true, null, JFileChooser.DIRECTORIES_ONLY, true, null, null, "Commons_FileSystemSearchDirs", FileDialogs.DEFAULT_OPTIONS, null, null, null, checker);
        if (paths == null) {
          browser.patternField.requestFocus();
          return;
        }

        // Leave loop on directory check validation
        searchpaths = true;
        for (File path : paths) {
          if (!path.exists() || !path.isDirectory()) {
            searchpaths = false;
            break;
          }
        }
      }
    }

    // Remove an existing search view
    View[] elements = browser.context.viewManager.getHandles(SearchView.class);

    if (elements.length >= 1) {
      SearchView view = (SearchView)elements[0];

      // Only the first existing search view is removed, and only when a search tab exists, so a
      // new search replaces the previous result view.
      if (browser.searchTab != null && ViewContext.isSupported(view)) {
        try {
          browser.context.viewManager.remove(view);
        }
        catch (Exception e) {}
      }
    }
    if (browser.searchOwner != null) {
      String pattern = browser.patternField.getText();
      Icon icon = browser.buttonSearch_I18N.getIcon();
      Parameters settings = browser.searchTab.getParameters();

      // Initialize search task and show search dialog
      String helpid = Messages.getHelpId("COMMONS_HELP_ID_TASK_DIALOG_SEARCHER"); // NON-NLS

      ProgressDialog dialog = SearchTask.create(pattern, icon, paths, settings, browser.searchOwner, helpid, true);

      // Add all listeners to make them observe this task
      for (SearchListener listener : (Vector<SearchListener>)browser.searchListeners)
        ((SearchTask)dialog.getTask()).addListener(listener);
      browser.context.viewManager.show(dialog, icon, "Commons_SearchTaskDialog", null);
    }
  }


  @Override
  public void treeCollapsed(TreeExpansionEvent event)
  {
  }

  /** Lists files when expanding directories. */
  @Override
  public void treeExpanded(TreeExpansionEvent event)
  {
    final DefaultMutableTreeNode node = (DefaultMutableTreeNode)event.getPath().getLastPathComponent();
    TreePath[] paths = browser.tree.getSelectionPaths();

    // Skip event when the node is the single selected one
    if (paths != null && paths.length == 1) {
      DefaultMutableTreeNode current = (DefaultMutableTreeNode)paths[0].getLastPathComponent();

      if (current == node)
        return;
    }

    // List the expanded directory
    listNodeDirectory(node);
  }


  @Override
  public void valueChanged(TreeSelectionEvent event)
  {
    // Update selected components and directory listing
    updateActiveComponent();
    refreshListing(true);
    updateStatus();
    updateButtonStates();

    // Notify all event listeners that tree selection has changed
    ChangeEvent e = new ChangeEvent(browser);

    for (ChangeListener listener : (Vector<ChangeListener>)browser.changeListeners)
      listener.stateChanged(e);
  }


  @Override
  public void valueChanged(ListSelectionEvent event)
  {
    // Skip if selection is still changing
    if (event.getValueIsAdjusting())
      return;

    // Update selected components
    updateActiveComponent();
    updateStatus();
    updateButtonStates();

    // Notify all event listeners that table selection has changed
    ChangeEvent e = new ChangeEvent(browser);

    for (ChangeListener listener : (Vector<ChangeListener>)browser.changeListeners)
      listener.stateChanged(e);
  }


  @Override
  public void actionPerformed(ActionEvent event)
  {
    // Actions are deferred to a later event dispatch cycle so the triggering component, such as a
    // popup menu, finishes handling its event first.
    SwingUtilities.invokeLater(new ActionCommandHandler(this, event));
  }


  @Override
  public void popupMenuCanceled(PopupMenuEvent event)
  {
  }


  @Override
  public void popupMenuWillBecomeInvisible(PopupMenuEvent event)
  {
  }


  /** Fills popup menu depending on selection in table or tree. */
  @Override
  public void popupMenuWillBecomeVisible(PopupMenuEvent event)
  {
    // Remove existing popup menu items
    browser.popupMenu.removeAll();

    // Check whether table or tree is active component
    File[] paths = null;

    if (activeComponent == browser.tree)
      paths = browser.getTreeFiles();
    else if (activeComponent == browser.table)
      paths = browser.getTableFiles();
    else
      paths = new File[0];

    // Add items of all action providers
    int size = browser.actionProviders.size();

    for (int i = 0; i < size; i++) {
      JMenuItem[] items = ((FileActionProvider)browser.actionProviders.elementAt(i)).createFileMenuItems(paths);

      if (items == null)
        continue;
      for (JMenuItem item : items) {
        if (item == null)
          continue;
        browser.popupMenu.add(item);
      }
    }
    // The separator after provider items is added whenever providers exist, even if none of them
    // returned an item.
    if (size > 0)
      browser.popupMenu.addSeparator();
    JMenuItem item = new JMenuItem(Messages.get(FileBrowserActions.class, "ITEM_CUT"));

    // Cut shares the Delete button's enabled state, since a paste of the entries cut deletes them.
    item.setEnabled(browser.buttonDelete_I18N.isEnabled());
    item.setActionCommand("cut"); // NON-NLS
    item.addActionListener(this);
    browser.popupMenu.add(item);
    item = new JMenuItem(Messages.get(FileBrowserActions.class, "ITEM_COPY"));
    item.setEnabled(browser.buttonDelete_I18N.isEnabled());
    item.setActionCommand("copy"); // NON-NLS
    item.addActionListener(this);
    browser.popupMenu.add(item);
    item = new JMenuItem(Messages.get(FileBrowserActions.class, "ITEM_PASTE"));
    item.setEnabled(canPaste());
    item.setActionCommand("paste"); // NON-NLS
    item.addActionListener(this);
    browser.popupMenu.add(item);
    browser.popupMenu.addSeparator();
    // Items that correspond with GUI component buttons
    item = new JMenuItem(Messages.get(FileBrowserActions.class, "ITEM_SYSTEM_OPEN"));
    item.setEnabled(browser.buttonSystemOpen_I18N.isEnabled());
    item.setActionCommand(browser.buttonSystemOpen_I18N.getActionCommand());
    item.addActionListener(this);
    browser.popupMenu.add(item);
    item = new JMenuItem(Messages.get(FileBrowserActions.class, "ITEM_SYSTEM_EDIT"));
    item.setEnabled(browser.buttonSystemEdit_I18N.isEnabled());
    item.setActionCommand(browser.buttonSystemEdit_I18N.getActionCommand());
    item.addActionListener(this);
    browser.popupMenu.add(item);
    item = new JMenuItem(Messages.get(FileBrowserActions.class, "ITEM_SYSTEM_HEXEDIT"));
    item.setEnabled(browser.buttonSystemHexEdit_I18N.isEnabled());
    item.setActionCommand(browser.buttonSystemHexEdit_I18N.getActionCommand());
    item.addActionListener(this);
    browser.popupMenu.add(item);
    browser.popupMenu.addSeparator();
    item = new JMenuItem(Messages.get(FileBrowserActions.class, "ITEM_CREATE_DIR"));
    item.setEnabled(browser.buttonNewDirectory_I18N.isEnabled());
    item.setActionCommand(browser.buttonNewDirectory_I18N.getActionCommand());
    item.addActionListener(this);
    browser.popupMenu.add(item);
    item = new JMenuItem(Messages.get(FileBrowserActions.class, "ITEM_CREATE_FILE"));
    item.setEnabled(browser.buttonNewFile_I18N.isEnabled());
    item.setActionCommand(browser.buttonNewFile_I18N.getActionCommand());
    item.addActionListener(this);
    browser.popupMenu.add(item);
    item = new JMenuItem(Messages.get(FileBrowserActions.class, "ITEM_DELETE"));
    item.setEnabled(browser.buttonDelete_I18N.isEnabled());
    item.setActionCommand(browser.buttonDelete_I18N.getActionCommand());
    item.addActionListener(this);
    browser.popupMenu.add(item);
    item = new JMenuItem(Messages.get(FileBrowserActions.class, "ITEM_RENAME"));
    item.setEnabled(browser.buttonRename_I18N.isEnabled());
    item.setActionCommand(browser.buttonRename_I18N.getActionCommand());
    item.addActionListener(this);
    browser.popupMenu.add(item);
    browser.popupMenu.addSeparator();
    item = new JMenuItem(Messages.get(FileBrowserActions.class, "ITEM_SEARCH"));
    item.setEnabled(browser.buttonSearch_I18N.isEnabled());
    item.setActionCommand(browser.buttonSearch_I18N.getActionCommand());
    item.addActionListener(this);
    browser.popupMenu.add(item);
    item = new JMenuItem(Messages.get(FileBrowserActions.class, "ITEM_CLOSE_SEARCH"));
    item.setEnabled(browser.buttonClose_I18N.isEnabled());
    item.setActionCommand(browser.buttonClose_I18N.getActionCommand());
    item.addActionListener(this);
    browser.popupMenu.add(item);
  }


  /**
   * Lets the action providers take the selected table files first
   * and the system open the remaining ones.
   */
  protected void applyFirstActions()
  {
    // Get selected files
    if (activeComponent == browser.tree)
      return;
    File[] paths = browser.getTableFiles();

    if (paths == null || paths.length == 0)
      return;

    // Ask action providers to open files
    for (FileActionProvider provider : (Vector<FileActionProvider>)browser.actionProviders) {
      // Each provider gets only the files that earlier providers did not take; what is left after
      // all providers is handled below.
      File[] selected = provider.openFiles(paths);
      File[] missing = new File[0];

      // Store files which are not opened
      for (File path : paths) {
        if (!ArrayUtils.contains(path, selected))
          missing = (File[])ArrayUtils.append(missing, path);
      }
      paths = missing;
    }

    // Let the system open the remaining files
    for (File path : paths) {
      StatusBar status = browser.getViewTab().getStatusBar();
      AlignmentUtils.openFile(path, browser, status);
    }
  }


  /**
   * Lets the action providers take the selected table files second
   * and the system edit the remaining ones.
   */
  protected void applySecondActions()
  {
    // Get selected files
    if (activeComponent == browser.tree)
      return;
    File[] paths = browser.getTableFiles();

    if (paths == null || paths.length == 0)
      return;

    // Ask action providers to edit files
    for (FileActionProvider provider : (Vector<FileActionProvider>)browser.actionProviders) {
      File[] selected = provider.editFiles(paths);
      File[] missing = new File[0];

      // Store files which are not edited
      for (File path : paths) {
        if (!ArrayUtils.contains(path, selected))
          missing = (File[])ArrayUtils.append(missing, path);
      }
      paths = missing;
    }

    // Let the system edit the remaining files
    for (File path : paths) {
      StatusBar status = browser.getViewTab().getStatusBar();
      AlignmentUtils.editFile(path, browser, status);
    }
  }


  /** Passes the selected table files to the third action of each action provider. */
  protected void applyThirdActions()
  {
    // Get selected files
    if (activeComponent == browser.tree)
      return;
    File[] paths = browser.getTableFiles();

    if (paths == null || paths.length == 0)
      return;

    // Ask action providers to run their third action
    for (FileActionProvider provider : (Vector<FileActionProvider>)browser.actionProviders) {
      File[] selected = provider.createFiles(paths);
      File[] missing = new File[0];

      // Store files which are not handled
      for (File path : paths) {
        if (!ArrayUtils.contains(path, selected))
          missing = (File[])ArrayUtils.append(missing, path);
      }
      // The third action drops remaining files without further handling; nothing is done with what
      // no provider takes.
      paths = missing;
    }
  }


  /** Can paste copied/cut files to valid location. */
  protected boolean canPaste()
  {
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

    if (!AlignmentUtils.isClipboardPresent(clipboard))
      return false;

    // Allow paste only if object is contained
    if (!clipboard.isDataFlavorAvailable(DataFlavor.javaFileListFlavor) && !clipboard.isDataFlavorAvailable(AlignmentUtils.FILE_OBJECT_FLAVOR))
      return false;
    // Enable paste only if files exist and can be copied
    try {
      Object content = null;

      // The file object flavor is preferred when both are present; the content must be a list of
      // File or FileObject entries, all existing and readable.
      if (clipboard.isDataFlavorAvailable(AlignmentUtils.FILE_OBJECT_FLAVOR))
        content = clipboard.getData(AlignmentUtils.FILE_OBJECT_FLAVOR);
      else
        content = clipboard.getData(DataFlavor.javaFileListFlavor);

      // Filter non-file objects
      if (!(content instanceof List))
        return false;
      Vector files = new Vector((List)content);

      if (files.isEmpty())
        return false;

      // Check all sources for being readable
      Enumeration elements = files.elements();

      while (elements.hasMoreElements()) {
        Object temp = elements.nextElement();
        if (temp instanceof File) {
          File next = (File)temp;
          if (!next.exists() || !next.canRead())
            return false;
          continue;
        }
        if (temp instanceof FileObject) {
          FileObject next = (FileObject)temp;
          if (!next.exists() || !next.isReadable())
            return false;
          continue;
        }
        return false;
      } // Find selected target directory
      File[] paths = null;

      if (activeComponent == browser.tree)
        paths = browser.getTreeFiles();
      else if (activeComponent == browser.table)
        paths = browser.getTableFiles();
      if (paths == null)
        return false;

      // Determine whether target directory exists and is writeable
      for (File file : paths) {
        // Every selected target must be an existing writeable directory; an empty selection passes
        // this loop and allows pasting.
        if (!file.exists() || !file.isDirectory() || !file.canWrite())
          return false;
      }
      // Otherwise permit pasting this object
      return true;
    }
    catch (Exception e) {
      return false;
    }
  }


  /** Checks whether the node's only child holds the placeholder file. */
  protected boolean hasPlaceholderChild(DefaultMutableTreeNode node)
  {
    try {
      // A node whose single child holds the placeholder file has not been listed yet; any other
      // shape, or a child without a File, counts as listed.
      return (node.getChildCount() == 1 && ((File)((DefaultMutableTreeNode)node.getChildAt(0)).getUserObject()).equals(placeholderFile));
    }
    catch (Exception e) {}
    return false;
  }


  /**
   * Lists the node's directory, waits for the listing and expands the node.
   * Must not be called from the event dispatch thread.
   */
  protected void expandAndWait(DefaultMutableTreeNode node)
  {
    // Avoid GUI blocks by not running from event dispatcher thread
    if (SwingUtilities.isEventDispatchThread()) {
      // Waiting for a background task on the event dispatch thread would block the task's own GUI
      // callbacks, so the call is refused and the stack is dumped to find the caller.
      Messages.log(Level.WARNING, "Do not call expandAndWait() from EDT (GUI may block)!");
      Thread.dumpStack();
      return;
    }

    // List the node without triggering the expansion listener
    try {
      // The expansion listener is removed first so that expandPath below does not fire
      // treeExpanded and start a second listing of the same node.
      browser.tree.removeTreeExpansionListener(this);
      TaskRunner task = listNodeDirectory(node);

      // listNodeDirectory returns null only for a null node, in which case waitFor throws and is
      // swallowed, while the finally block still re-adds the listener.
      task.waitFor();
      TreePath path = new TreePath(node.getPath());
      browser.tree.expandPath(path);
    }
    catch (Exception e) {}
    finally {
      // Make tree listen to change events again
      browser.tree.addTreeExpansionListener(this);
    }
  }


  /**
   * Selects the node and waits for its directory listing.
   * Must not be called from the event dispatch thread.
   */
  protected void selectAndWait(final DefaultMutableTreeNode node)
  {
    // Avoid GUI blocks by not running from event dispatcher thread
    if (SwingUtilities.isEventDispatchThread()) {
      // Same rule as expandAndWait: waiting here on the event dispatch thread could block the GUI,
      // so the call returns without selecting.
      Messages.log(Level.WARNING, "Do not call selectAndWait() from EDT (GUI may block)!");
      Thread.dumpStack();
      return;
    }

    try {
      TreePath treepath = new TreePath(node.getPath());

      browser.tree.setSelectionPath(treepath);
      // refreshListing returns null when the selected directory equals the one listed last, so
      // waitFor here throws and the exception is swallowed; the selection still takes effect.
      refreshListing(true).waitFor();
    }
    catch (Exception e) {}
  }

}
