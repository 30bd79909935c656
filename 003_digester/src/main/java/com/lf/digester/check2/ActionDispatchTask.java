package com.lf.digester.check2;

import com.lf.commons.params.Parameters;
import com.lf.commons.core.Feedback;
import com.lf.commons.crypto.CryptoSupport;
import com.lf.commons.dialog.TextDialog;
import com.lf.commons.dialog.FolderChoice;
import com.lf.commons.gui.View;
import com.lf.commons.gui.files.FileListPanel;
import com.lf.commons.gui.objects.ObjectListPanel;
import com.lf.commons.gui.objects.ObjectSelection;
import com.lf.commons.ui.StatusBar;
import com.lf.commons.task.Task;
import com.lf.commons.util.StringUtils;
import com.lf.commons.io.ClassLoaders;
import com.lf.digester.cli.CliArgsBuilder;
import com.lf.digester.core.AppContext;
import com.lf.digester.core.DialogRegistry;
import com.lf.digester.gui.MainFrame;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import org.apache.commons.vfs2.FileObject;

/**
 * Used to dispatch a user action (like a button push) in the Swing
 * event thread.
 */
class ActionDispatchTask implements Runnable {
 
    /** The event that describes the type of notification */
    final ActionEvent event;
    
    /** The component that owns this task */
    final CheckOptions owner;
    
    /**
     * Create a task to dispatch user actions of certain types
     * @param owner
     *          The component that owns this task
     * @param event
     *          The event that describes the type of notification
     */
    ActionDispatchTask(final CheckOptions owner, final ActionEvent event) {
        
        // Both references are read when the task runs, so state changes on the owner between
        // queueing and running are seen.
        this.owner = owner;
        // The source and the action command of the event drive all dispatching below.
        this.event = event;
    }
    
    /**
     * Dispatch the task to the responsible method or object.
     */
    @Override
    public void run() {
        
        // Every branch below uses the workbench, so this check must come first.
        if (this.owner.project.workbench == null) {
            // Nothing can be done without a workbench
            return;
        }
        
        // Actions from these sources are not handled; give error feedback
        final Object source = event.getSource();
        // Identity comparison: only these exact component instances are refused, with error
        // feedback given on the content panel.
        if ((source == owner.ignoredFilesField) || (source == owner.ignoredFoldersField)) {
            // The refused action still produces user-visible feedback before returning.
            Feedback.provideErrorFeedback(this.owner.contentPanel);
            return;
        }
        
        // See if the file list is active and detect any selected files
        FileListPanel filePanel = null;
        // This stays null when the file list is missing or hidden, and the task and generated
        // arguments then get null for files.
        File[] selectedFiles = null;
        View[] views =
            owner.project.workbench.findViews(FileListPanel.class);
        // The panel reference is kept even when it is hidden, so the task always receives it if it
        // exists.
        if (views.length >= 1) {
            
            filePanel = (FileListPanel) views[0];
            // Selected files are read only from a visible list, so a hidden list contributes
            // nothing.
            if (filePanel.getComponent().isShowing() == true) {
                // OK! Find out which files are selected
                selectedFiles = filePanel.getSelectedFiles();
            }
        }
        
        // See if the object list is active and detect any selected objects
        FileObject[] selectedObjects = null;
        // This uses findView, singular, unlike the file lookup, and the result may be null.
        final ObjectListPanel objectPanel =
            this.owner.project.workbench
                .findView(ObjectListPanel.class);
        // The null test must come first because the component is dereferenced right after.
        if (objectPanel != null && objectPanel.getComponent().isShowing() == true) {
            
            final ObjectSelection model = objectPanel.getModel();
            if (model != null) {
                selectedObjects = model.getSelectedObjects();
            }
        }
        
        // Keep the core information close
        final AppContext core = AppContext.getInstance();
        // The frame is only used to parent the text dialogs in the CLI and Ant branches.
        final MainFrame frame = core.getMainFrame();
        
        // Examine the command string and react.
        final String command = event.getActionCommand();
        // Commands are matched against the buttons' own action commands, so renaming a button's
        // command changes the dispatch automatically.
        if (command.equals(owner.buttonCheck_I18N.getActionCommand())) {

            // User wants to perform the task now
            
            // Extract the status bar (may be null)
            StatusBar status = null;
            views =
                owner.project.workbench.findViews(StatusBar.class);
            if (views.length >= 1) {
                status = (StatusBar) views[0];
            }
            
            // Filter the chosen files and objects
            if (selectedFiles != null) {
                // Filtering is skipped for null so the filter never receives null from this path.
                selectedFiles = owner.filterFiles(
                        selectedFiles);
            }
            if (selectedObjects != null) {
                selectedObjects = owner.filterObjects(
                        selectedObjects);
            }
            
            // Choose the download folder
            File downloadFolder = null;
            final DialogRegistry registry = core.getRegistry();
            // The question defaults to DEFAULT; any other answer leaves the folder null.
            final int response = FolderChoice
                    .ask(
                            "OptionsDownload", 
                            registry.getStoredSettings(), 
                            FolderChoice.DEFAULT);
            if (response == FolderChoice.DEFAULT) {
                // The registry's default folder is used when the user keeps the default choice.
                downloadFolder = registry.getDefaultFolder();
            }
            else if (response == FolderChoice.CUSTOM) {
                // A cancelled chooser presumably yields null, which is passed on to the task
                // unchanged.
                downloadFolder = FolderChoice
                        .chooseFolder(
                                "OptionsDownload",
                                registry.getStoredSettings(),
                                null);
            }
            
            // Create the task
            final ImageIcon icon = owner.getIcon();
            final Parameters settings = owner.getSettings();
            final CryptoSupport crypto = core.getCrypto();
            // Both files and objects may be non-null at once here, unlike the menu paths, which
            // pass only one.
            final Task task = CheckTaskDialog.create(
                    icon, 
                    selectedFiles, // Files
                    settings,
                    status, 
                    filePanel, 
                    true,
                    false,
                    selectedObjects, // FileObjects
                    ClassLoaders.getDefault(), 
                    null,
                    objectPanel, // ObjectListPanel
                    null,
                    null,
                    null,
                    -1L,
                    false,
                    downloadFolder,
                    false,
                    crypto);
            
            // Invoke it!
            this.owner.project.workbench.startTask(
                    task, 
                    icon, 
                    "CheckTaskDialog", 
                    null);
        }
        else if (command.equals(
                owner.buttonCLIArgs_I18N.getActionCommand())) {
            
            // User wants to view the command line arguments
            final String borderTitle =
                AppContext
                    .getText(
                            CheckOptions.class, 
                            "CLI_ARGS_BORDERTITLE"); //$NON-NLS-1$
            // The dialog content is cast to a scroll pane around an editor pane; the casts fail if
            // TextDialog builds a different layout.
            final TextDialog dialog = 
                TextDialog.create(
                    frame, 
                    borderTitle, 
                    borderTitle,
                    null);
            final JScrollPane scroll = (JScrollPane) dialog.getContent();
            final JEditorPane editor = (JEditorPane) scroll.getViewport().getView();
            
            // Set the title
            dialog.setTitle(
                AppContext.getText(
                        CheckOptions.class, 
                        "CLI_ARGS_TITLE")); //$NON-NLS-1$
            
            // Remove the message component
            final Container parent = 
                dialog.getMessageComponent().getParent();
            // The message component is removed from its parent, which must happen before the
            // dialog is prepared and shown.
            parent.remove(
                    dialog.getMessageComponent());
            
            // Use the single button for closing the window
            dialog.getButton()
                    .setText(
                    AppContext.getText(
                            CheckOptions.class, 
                            "CLI_ARGS_CLOSE")); //$NON-NLS-1$
            
            // Set the help information
            dialog.setHelpTopic(
                AppContext
                    .getHelpTopic("DIGESTER_HELP_ID_CHECK_CLI_ARGS"));
            
            // Bind the escape key
            dialog.setCloseKey(
                    KeyEvent.VK_ESCAPE);
            
            // Prepare it for display
            AppContext.getInstance().prepareDialog(
                    dialog);
            
            // Register the dialog while it is shown
            final DialogRegistry registry = core.getRegistry();
            // The dialog stays registered under "CheckCLIArgs" only while showDialog blocks; an
            // exception while showing would skip the unregister below.
            registry.registerDialog(
                    "CheckCLIArgs", 
                    dialog);
            
            // Generate the command line arguments
            editor.setText(StringUtils
                    .join(
                            CliArgsBuilder.buildArguments(
                                    owner.getSettings(), 
                                    selectedFiles, 
                                    selectedObjects, 
                                    false), 
                            " "));
            // The arguments are shown read-only; they are built from the unfiltered selection,
            // joined by single spaces.
            editor.setEditable(false);
            
            // Show the dialog
            dialog.showDialog();
            
            // Unregister the dialog
            registry.unregisterDialog(
                    "CheckCLIArgs");
        } else if (command.equals(
                this.owner.buttonAnt_I18N.getActionCommand())) {

            // User wants to view the Ant script
            final String borderTitle =
                AppContext
                    .getText(
                        CheckOptions.class, 
                        "ANT_BORDERTITLE"); //$NON-NLS-1$
            // Same dialog construction as the CLI branch, using the Ant texts.
            final TextDialog dialog = 
                TextDialog.create(
                    frame, 
                    borderTitle, 
                    borderTitle,
                    null);
            final JScrollPane scroll = (JScrollPane) dialog.getContent();
            final JEditorPane editor = (JEditorPane) scroll.getViewport().getView();
            
            // Set the title
            dialog.setTitle(
                AppContext.getText(
                    CheckOptions.class, 
                    "ANT_TITLE")); //$NON-NLS-1$
            
            // Remove the message component
            final Container parent = 
                dialog.getMessageComponent().getParent();
            // Removed for the same reason as in the CLI branch.
            parent.remove(
                    dialog.getMessageComponent());
            
            // Use the single button for closing the window
            dialog.getButton()
                    .setText(
                    AppContext.getText(
                        CheckOptions.class, 
                        "ANT_CLOSE")); //$NON-NLS-1$
            
            // Set the help information
            dialog.setHelpTopic(
                AppContext
                    .getHelpTopic("DIGESTER_HELP_ID_CHECK_ANT"));
            
            // Bind the escape key
            dialog.setCloseKey(
                    KeyEvent.VK_ESCAPE);
            
            // Prepare it for display
            AppContext.getInstance().prepareDialog(
                    dialog);
            
            // Register the dialog while it is shown
            final DialogRegistry registry = core.getRegistry();
            // Registered as "CheckAnt" only for as long as it is shown.
            registry.registerDialog(
                    "CheckAnt", 
                    dialog);
            
            // Generate the Ant script
            editor.setText(CliArgsBuilder
                    .buildAntScript(owner.getSettings(), 
                            selectedFiles, 
                            selectedObjects));
            // The Ant script is also built from the unfiltered selection.
            editor.setEditable(false);
            
            // Show the dialog
            dialog.showDialog();
            
            // Unregister the dialog
            registry.unregisterDialog(
                    "CheckAnt");
        } else {
            // Any other command
            this.owner.cancel();
        }
    }
}
