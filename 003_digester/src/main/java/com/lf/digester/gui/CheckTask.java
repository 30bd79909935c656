/*
 * Finishes startup from the check result taken at start. A non-OK status only shows the status
 * dialog, and that dialog's window listener calls run again. With an OK status it looks up views
 * in the GUI's view context, removes duplicates from the given paths and file objects, and filters
 * them through the check options view. If any remain, it builds a check task whose dialog is shown
 * from a low-priority thread, and it attaches a CheckDoneListener that starts the follow-up check.
 */
package com.lf.digester.gui;

import com.lf.commons.crypto.CryptoSupport;
import com.lf.commons.collections.VectorUtils;
import com.lf.commons.params.Parameters;
import com.lf.commons.ui.IconCache;
import com.lf.commons.io.ClassLoaders;
import com.lf.commons.io.FileLister;
import com.lf.commons.task.Task;
import com.lf.commons.ui.StatusDialog;
import com.lf.commons.gui.View;
import com.lf.commons.gui.ViewContext;
import com.lf.commons.gui.files.FileListPanel;
import com.lf.commons.views.log.LogTab;
import com.lf.commons.views.log.LogTabView;
import com.lf.commons.ui.StatusBar;
import com.lf.commons.gui.objects.ObjectListPanel;
import com.lf.digester.check2.CheckOptions;
import com.lf.digester.check2.CheckTaskDialog;
import com.lf.digester.core.AppContext;
import com.lf.digester.core.CheckResult;
import com.lf.digester.core.Services;

import java.io.File;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.commons.vfs2.FileObject;

/**
 * Runs after startup checking: a non-OK status opens the status dialog, otherwise it saves the
 * report, opens the log tab and starts checking of the given paths, or shows the welcome when none
 * can be checked.
 */
class CheckTask implements Runnable {
	final DigesterGUI gui;
	final AppContext digester;
	final MainFrame  frame;

	CheckTask(DigesterGUI gui, AppContext digester, MainFrame frame) {
		this.gui = gui;
		this.digester = digester;
		this.frame = frame;
	}

	@Override
	public void run() {
		CheckResult result = digester.getCheckResult();
		// On closing, the dialog's listener exits the process unless the status has become OK and
		// the dialog holds a result; only then does run repeat from here.
		if (!result.getStatus().equals("OK")) { //$NON-NLS-1$
			StatusDialog dialog = (StatusDialog) Services
					.getRegistry().lookup(Services.DIALOG_KEY);
			
			dialog.setResult(result);
			dialog.addWindowListener(new CheckWindowListener(this, result, dialog));
			dialog.setVisible(true);
		} else {
			// Saving comes before any view lookup, so the report and flag file follow this result
			// even when a lookup below returns early.
			saveReport(result);
			frame.stopProgress();
			ViewContext host = digester.getGui().components;

			{
				View[] found = host.findViews(LogTabView.class);
				// Only the first log view found gets the tab; with none, no log tab is added or
				// registered.
				if (found.length >= 1) {
					LogTabView logView = (LogTabView) found[0];
					LogTab logTab = new LogTab(digester.getLogFile(), null);
					logView.addTab(logTab);
					digester.getTabs().register("LogFileTab", logTab); //$NON-NLS-1$
				}
			}

			if (result.isFlagged()) {
				DigesterGUI.warnOnErrors();
			}

			String[] files = digester.getFilePaths();
			FileObject[] objects = digester.getFileObjects();

			{
				View[] found = host.findViews(FileListPanel.class);
				// Without a file list panel the method ends here, so neither a check nor the
				// welcome happens; the same holds below when no check options view exists.
				if (found.length == 0) {
					return;
				}
				
				FileListPanel checker = (FileListPanel) found[0];

				found = host.findViews(ObjectListPanel.class);
				// The object list panel and status bar are optional and are passed on as null when
				// missing.
				ObjectListPanel transformer = null;

				if (found.length >= 1) {
					transformer = (ObjectListPanel) found[0];
				}

				StatusBar resultLog = null;
				found = host.findViews(StatusBar.class);
				if (found.length >= 1) {
					resultLog = (StatusBar) found[0];
				}

				found = host.findViews(CheckOptions.class);
				if (found.length < 1) {
					return;
				}
				
				CheckOptions options = (CheckOptions) found[0];
				
				File[] tmp = new File[0];
				if (files != null && files.length >= 1) {
					
					// Duplicates are dropped by File.equals on the path strings, keeping first
					// occurrences: "a.txt", "a.txt", "b.txt" give two candidates, while "a.txt"
					// and "./a.txt" stay apart.
					Vector distinctFiles = new Vector(0);
					for (int i = 0; i < files.length; i++) {
						File file = new File(files[i]);
						if (!distinctFiles.contains(file)) {
							distinctFiles.addElement(file);
						}
					}
					
					File[] candidates = new File[distinctFiles.size()];
					VectorUtils.copyInto(distinctFiles, candidates);
					distinctFiles.removeAllElements();
					
					// The options decide which candidates can be checked; an empty result is
					// treated the same as having no paths.
					tmp = options.checkFiles(candidates);
				}
				
				File[] diskFiles = tmp;
				Parameters cfg = options.getConfig();
				// Passed on empty, so the check task starts with no suggested libraries.
				Hashtable suggestedLibraries = new Hashtable(0); 

				
				FileObject[] tmpObjects = new FileObject[0];
				if (objects != null && objects.length >= 1) {
					
					// Same first-occurrence removal of duplicates as for files, using FileObject
					// equality.
					Vector distinctObjects = new Vector(0);
					for (int i = 0; i < objects.length; i++) {
						FileObject file = objects[i];
						if (!distinctObjects.contains(file)) {
							distinctObjects.addElement(file);
						}
					}
					
					FileObject[] candidates = new FileObject[distinctObjects.size()];
					VectorUtils.copyInto(distinctObjects, candidates);
					distinctObjects.removeAllElements();
					
					tmpObjects = options.checkObjects(candidates);
				}
				
				FileObject[] vfsObjects = tmpObjects;
				
				// A check starts if at least one disk file or one file object survives the
				// options; otherwise the welcome branch runs.
				if ((diskFiles != null && diskFiles.length >= 1) || (vfsObjects != null && vfsObjects.length >= 1)) {
				
					Icon icon = frame.menuItemCheckFile_I18N
							.getIcon();
					CryptoSupport crypto = this.digester.getCrypto();
					
					Task check = CheckTaskDialog.create(
							icon,
							diskFiles,
							cfg,
							resultLog,
							checker,
							true,
							false,
							vfsObjects,
							ClassLoaders.getDefault(),
							null,
							transformer,
							null,
							null,
							suggestedLibraries,
							65535L,
							false,
							null,
							false,
							crypto);
					// The listener keeps the same filtered lists, so the follow-up check covers
					// exactly what this task checked.
					check.addTaskListener(new CheckDoneListener(this,
							check, diskFiles, vfsObjects));
					DialogShowTask showDialog = new DialogShowTask(this, host,
							check, icon);
					// The dialog is shown from its own minimum-priority thread, so run returns
					// without waiting for it.
					Thread thread = new Thread(showDialog,
					"[commons] Task Starter"); //$NON-NLS-1$
					thread.setPriority(Thread.MIN_PRIORITY);
					thread.start();

				} else {
					// nothing to check (no paths, or none that can be checked): greet the user
					// instead, unless that would hide the warning
					if (!result.isFlagged()) {
						URL img = getClass().getResource(
								"/com/lf/digester/resource/check_16.png"); //$NON-NLS-1$
						ImageIcon icon = IconCache.getInstance().getImage(
								img.toString());

						String tip = AppContext.getString(MainFrame.class, "WELCOME"); //$NON-NLS-1$
						frame.messageBar.showMessage(tip, icon, 10000);
					}
					// The welcome and menu update run even for a flagged result; only the message
					// bar tip is skipped.
					DigesterGUI.showWelcome();
					DigesterGUI.updateMenus();
				}
			}
		}

	}

	/**
	 * Saves the report of the check at start and syncs the flag file; every start that goes on
	 * comes here.
	 */
	private void saveReport(CheckResult result) {
		try {
			byte[] info = result.getReportBytes();
			// With no report bytes, neither the report nor the flag file is touched.
			if (info != null) {
				FileLister.writeBytes(digester.getReportPath()
						.toString(), info);
				File flagged = digester.getFlagFile();
				// The flag file's existence mirrors the flagged state: an empty file is created
				// only if it is absent, and an existing one is removed when not flagged.
				if (result.isFlagged()) {
					if (!flagged.exists()) {
						FileLister.writeBytes(flagged.toString(), new byte[0]);
					}
				} else {
					if (flagged.exists()) {
						flagged.delete();
					}
				}
			}
		} catch (Exception e) {
			// Failures are only printed, so startup goes on without a saved report.
			e.printStackTrace();
		}
	}
}
