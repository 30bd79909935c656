package com.lf.commons.javadb;

import com.lf.commons.core.Messages;
import com.lf.commons.swing.ProgressDialog;
import com.lf.commons.ui.IconCache;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.DialogSettings;

import java.beans.Beans;
import java.net.URL;

import javax.swing.Icon;

/**
 * This class manages the creation of a new database handled by the specified
 * database handler. All errors and progress information can be monitored by
 * using the ProgressDialog created in createTask. If no ProgressDialog is
 * available the task can run without any reporting.
 */
public class DerbyCreateTask implements Runnable {

    /**
     * Logo URL.
     */
    public static final URL LOGO_URL = DerbyCreateTask.class
            .getResource("/com/lf/commons/resource/data_new_16.png");

    /*-------------------------------------------------------------------------
      Instance Variables
     -------------------------------------------------------------------------*/
    /**
     * The progress monitor entity shows the progress or a message about
     * what's happening in the background.
     */
    private ProgressDialog progressMonitor = null;
    /**
     * Reference to handler that manages the current database handling target
     * and conditions.
     */
    private DatabaseHandler databaseHandler = null;

    /*-------------------------------------------------------------------------
      Creators
     -------------------------------------------------------------------------*/
    /**
     * Create internal instance.
     */
    public DerbyCreateTask() {
        //
        // do not initialize in Design Time
        //
        if (Beans.isDesignTime()) {
            // In design mode the message setup is skipped so visual builders can create the bean.
            return;
        }
        Messages.init(this, DerbyCreateTask.class);
    }

    /*-------------------------------------------------------------------------
      Worker Methods
     -------------------------------------------------------------------------*/
    /**
     * Run this method in a new thread. Keeps reporting the status to the
     * ProgressDialog.
     */
    @Override
    public void run() {
        //
        // first do some sanity checks
        //
        if (!isHandlerValid()) {
            // The check returns true when the handler is valid; on failure it has already reported
            // the error.
            return;
        }

        try {
            reportProgress(ProgressDialog.RUNNING, Messages.getText(DerbyCreateTask.class, "CREATE_PLEASE_WAIT"));
            // Progress value 1 marks the start, 2 success and 5 failure; the dialog interprets
            // these codes.
            if (databaseHandler.createDatabase()) {
                reportProgress(ProgressDialog.SUCCESS, Messages.getText(DerbyCreateTask.class, "CREATE_SUCCESS"));
            } else {
                reportProgress(ProgressDialog.FAILED, Messages.getText(DerbyCreateTask.class, "CREATE_FAILED"));
            }
        } catch (Exception e) {
            //
            // we were interrupted => show cancel message and stop execution
            //
            if (e.getClass().getName().equals("java.lang.InterruptedException")) {
                // Cancellation shows up as an InterruptedException and is reported with value 6
                // instead of as an error.
                reportProgress(ProgressDialog.CANCELLED, Messages.getText(DerbyCreateTask.class, "CANCELLED"));
            } else {
                //
                // unexpected exception occured
                //
                reportProgress(ProgressDialog.FAILED, Messages.getText(DerbyCreateTask.class, "UNEXPECTED_ERROR"));
                e.printStackTrace();
            }
        }
    }

    /*-------------------------------------------------------------------------
      Message Methods
     -------------------------------------------------------------------------*/
    /**
     * Update the value displayed by the internal ProgressDialog and the
     * message.
     * 
     * @param value
     *            the value for the current progress state
     * @param message
     *            the message that tells the user what's currently happening
     */
    private void reportProgress(int value, String message) {
        if (progressMonitor != null) {
            // The separator is appended so successive messages show as separate entries.
            progressMonitor.setMessage(value, message + ArrayUtils.SEPARATOR);
        }
    }

    /**
     * Update the message displayed by the internal ProgressDialog.
     * 
     * @param message
     *            the message that tells the user what's currently happening
     */
    private void reportMessage(String message) {
        if (progressMonitor != null) {
            progressMonitor.setMessage(message + ArrayUtils.SEPARATOR);
        }
    }

    /**
     * Pass the given text unchanged to the internal ProgressDialog.
     * 
     * @param status
     *            the text to display
     */
    private void reportStatus(String status) {
        if (progressMonitor != null) {
            progressMonitor.setMessage(status);
        }
    }

    /**
     * Check the handler and report an error if it is invalid.
     * 
     * @return true if handler is valid, false otherwise
     */
    private boolean isHandlerValid() {
        try {
            // A null handler throws NullPointerException here, which is caught and reported as
            // invalid, the same as isInvalid() returning true.
            if (databaseHandler.isInvalid()) {
                throw new IllegalArgumentException();
            }
        } catch (Exception e) {
            // Value 4 is used for an invalid handler, separate from creation failure (5).
            reportProgress(ProgressDialog.INVALID, Messages.getText(DerbyCreateTask.class, "INVALID_HANDLER"));
            return false;
        }

        return true;
    }

    /**
     * Create a new DerbyCreateTask.
     * 
     * @param icon
     *            an image icon
     * @param banner
     *            text to appear on modal window banner
     * @param databaseHandler
     *            handler of the database to create
     * @param onTop
     *            if true window will be on top else window can be hidden
     *            behind other applications windows
     * @return the created ProgressDialog
     */
    public static ProgressDialog createTask(Icon icon, String banner, DatabaseHandler databaseHandler, boolean onTop) {

        int dialogType = DialogSettings.getDefaultType();
        String note = Messages.getText(DerbyCreateTask.class, "CREATE_DATABASE");
        String message = "[commons] Java DB Creator";
        boolean autoClose = false;
        boolean cancelable = true;
        // -1 together with indeterminate=true means no fixed end value.
        int max = -1;
        boolean indeterminate = true;
        boolean showElapsedTime = true;
        boolean useLogo = false;
        boolean showStatus = false;
        boolean welcomeOnTop = false;
        if (icon == null) {
            icon = IconCache.getIcon(LOGO_URL.toString());
        }

        DerbyCreateTask task = new DerbyCreateTask();
        // The task is given to the dialog, which will run it.
        task.progressMonitor = new ProgressDialog(task, // task
                note, note, message, dialogType, autoClose, cancelable, max, indeterminate, icon, showElapsedTime,
                useLogo, showStatus, welcomeOnTop, banner, onTop);
        //
        // assign database handler
        //
        task.databaseHandler = databaseHandler;

        //
        // register this progress monitor and return it
        //
        Messages.register("Commons_CreateJavaDBTask", task.progressMonitor);

        // The caller gets the dialog, not the task; the handler must be set before the dialog
        // starts the task.
        return task.progressMonitor;
    }
}
