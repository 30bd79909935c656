package com.lf.digester.check;

import com.lf.commons.config.Configuration;
import com.lf.commons.desktop.MainFrame;
import com.lf.commons.gui.View;
import com.lf.commons.gui.ViewManager;
import com.lf.commons.gui.errors.ErrorHandler;
import com.lf.commons.gui.handler.FileHandler;
import com.lf.commons.gui.handler.ProgressView;
import com.lf.commons.gui.status.StatusView;
import com.lf.commons.gui.task.Task;
import com.lf.commons.gui.task.TaskReporter;
import com.lf.commons.processing.core.Processor;
import com.lf.commons.source.InputSources;
import com.lf.commons.source.impl.FileInputSource;
import com.lf.commons.source.impl.FileObjectInputSource;
import com.lf.commons.tasks.monitor.TaskMonitor;
import com.lf.commons.threads.ThreadOwner;
import com.lf.commons.util.ArrayHelper;
import com.lf.digester.check2.CheckOptions;
import com.lf.digester.check2.CheckTask2;
import com.lf.digester.core.AppContext;

import java.beans.Beans;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JMenuItem;

import lombok.SneakyThrows;

import org.apache.commons.vfs2.FileObject;

/**
 * Opens the files accepted by the check options in a check task dialog or
 * adds them to the task reporter; all other files go to the base handler.
 */
public class CheckFileHandler extends FileHandler {
	
	protected CheckOptions						checkOptions				= null;
	
	/**
	 * This constructor only exists for GUI design tools; at run time it throws an
	 * InstantiationException, which SneakyThrows lets through without a throws clause.
	 */
	@SneakyThrows
	public CheckFileHandler() {
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}
	
	public CheckFileHandler(ThreadOwner threadOwner, String mimeType, Processor processor, TaskReporter reporter, CheckOptions checkOptions) {
		super(threadOwner, mimeType, processor, reporter, null, null, null);
		// The check options decide which files this handler takes, so every method below relies on
		// them not being null.
		if (checkOptions == null) {
			throw new IllegalArgumentException("Check options window is required");
		}
		this.checkOptions = checkOptions;
	}
	
	/**
	 * @param files
	 *            the files to create menu items for
	 * @return always null, this handler adds no menu items
	 */
	public JMenuItem[] createMenuItems(File[] files) {
		return null;
	}
	
	@Override
	public File[] checkFiles(File[] files) {
		// Files are split into those the check options accept and the rest, keeping their order
		// within each group.
		File[] processed = new File[0];
		File[] unprocessed = new File[0];
		for (File file : files) {
			if (checkOptions.isCheckable(file, false)) {
				processed = (File[]) ArrayHelper.append(processed, file);
			} else {
				unprocessed = (File[]) ArrayHelper.append(unprocessed, file);
			}
		}
		// No dialog is opened when no file is accepted.
		if (processed.length >= 1) {
			AppContext context = AppContext.getInstance();
			ViewManager services = checkOptions.getViewManager();
			ProgressView progressMonitors = null;
			View[] progressServices = services.findViews(ProgressView.class);
			if (progressServices.length >= 1) {
				progressMonitors = (ProgressView) progressServices[0];
			}
			StatusView statusReporters = null;
			View[] statusServices = services.findViews(StatusView.class);
			if (statusServices.length >= 1) {
				statusReporters = (StatusView) statusServices[0];
			}
			ErrorHandler errorHandler = null;
			View[] errorServices = services.findViews(ErrorHandler.class);
			if (errorServices.length >= 1) {
				errorHandler = (ErrorHandler) errorServices[0];
			}
			
			// Only the first view of each kind found by the view manager is used; when none is
			// registered, the progress, status and error arguments stay null.
			Icon appIcon = context.getWorkbench().getLogo().getIcon();
			Configuration checkerConfig = checkOptions.getCheckerConfig();
			MainFrame mainFrame = context.getMainFrame();
			// Local files go in the second argument and the file-object slot stays null;
			// checkFileObjects passes them the other way round. All the files accepted here share
			// one check task and one dialog.
			CheckTask2 checkTask = CheckTask2.create(appIcon, processed, checkerConfig, errorHandler, progressMonitors, true, false,
					null, InputSources.getDefaultRetriever(), null, statusReporters, null, null, null, -1L, false, null, false, mainFrame);
			services.openDialog(checkTask, appIcon, "CheckTaskDialog", null);
		}
		if (unprocessed.length >= 1) {
			// The result is the accepted files first, followed by whatever the base handler
			// returns for the rest.
			File[] additionalFiles = super.checkFiles(unprocessed);
			for (File file : additionalFiles) {
				processed = (File[]) ArrayHelper.append(processed, file);
			}
		}
		return processed;
	}
	
	@Override
	public File[] processFiles(File[] files) {
		File[] processed = new File[0];
		File[] unprocessed = new File[0];
		
		// The reporter is looked up through the workbench view manager, whereas the check methods
		// use the view manager of the check options.
		ViewManager services = AppContext.getInstance().getWorkbench().getViewManager();
		View[] reporterServices = services.findViews(TaskReporter.class);
		// Without a task reporter nothing is processed, not even the files the base handler would
		// take, and an empty array is returned.
		if (reporterServices.length == 0) {
			return processed;
		}
		TaskReporter reporter = (TaskReporter) reporterServices[0];
		for (File file : files) {
			if (checkOptions.isCheckable(file, false)) {
				processed = (File[]) ArrayHelper.append(processed, file);
			} else {
				unprocessed = (File[]) ArrayHelper.append(unprocessed, file);
			}
		}
		for (File file : processed) {
			try {
				String mimeType = "text/plain";
				// Files the check options recognise as XML are read as text/xml; all others as
				// text/plain.
				if (checkOptions.isXml(file)) {
					mimeType = "text/xml";
				}
				FileInputSource ownInputSource = new FileInputSource(mimeType, file, 2);
				TaskMonitor ownMonitor = new TaskMonitor();
				// A task is added to the reporter only when it has a result; files without one are
				// left out of the returned array too.
				Task task = new Task(ownInputSource, ownMonitor, true, FileHandler.getSettings().getOptions());
				if (task.getResult() != null) {
					reporter.addTask(task);
					// The reporter view is shown only when it is hidden and asks to be shown, so
					// adding more tasks does not open it again.
					if (!reporter.isShowing() && reporter.shouldShow()) {
						services.showView(reporter);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Files the check options reject go to the base handler, and only those it reports back
		// are appended after the handled files.
		if (unprocessed.length >= 1) {
			File[] additionalFiles = super.processFiles(unprocessed);
			for (File file : additionalFiles) {
				processed = (File[]) ArrayHelper.append(processed, file);
			}
		}
		return processed;
	}
	
	@Override
	public FileObject[] checkFileObjects(FileObject[] fileObjects) {
		FileObject[] processed = new FileObject[0];
		FileObject[] unprocessed = new FileObject[0];
		for (FileObject fileObject : fileObjects) {
			if (checkOptions.isCheckableObject(fileObject, false)) {
				processed = (FileObject[]) ArrayHelper.append(processed, fileObject);
			} else {
				unprocessed = (FileObject[]) ArrayHelper.append(unprocessed, fileObject);
			}
		}
		if (processed.length >= 1) {
			AppContext context = AppContext.getInstance();
			ViewManager services = checkOptions.getViewManager();
			ProgressView progressMonitors = null;
			View[] progressServices = services.findViews(ProgressView.class);
			if (progressServices.length >= 1) {
				progressMonitors = (ProgressView) progressServices[0];
			}
			StatusView statusReporters = null;
			View[] statusServices = services.findViews(StatusView.class);
			if (statusServices.length >= 1) {
				statusReporters = (StatusView) statusServices[0];
			}
			ErrorHandler errorHandler = null;
			View[] errorServices = services.findViews(ErrorHandler.class);
			if (errorServices.length >= 1) {
				errorHandler = (ErrorHandler) errorServices[0];
			}
			
			Icon appIcon = context.getWorkbench().getLogo().getIcon();
			Configuration checkerConfig = checkOptions.getCheckerConfig();
			MainFrame mainFrame = context.getMainFrame();
			// File objects go in the file-object slot and the local file array is null, the mirror
			// of checkFiles.
			CheckTask2 checkTask = CheckTask2.create(appIcon, null, checkerConfig, errorHandler, progressMonitors, true, false,
					processed, InputSources.getDefaultRetriever(), null, statusReporters, null, null, null, -1L, false, null, false, mainFrame);
			services.openDialog(checkTask, appIcon, "CheckTaskDialog", null);
		}
		if (unprocessed.length >= 1) {
			FileObject[] additionalFiles = super.checkFileObjects(unprocessed);
			for (FileObject fileObject : additionalFiles) {
				processed = (FileObject[]) ArrayHelper.append(processed, fileObject);
			}
		}
		return processed;
	}
	
	@Override
	public FileObject[] processFileObjects(FileObject[] fileObjects) {
		FileObject[] processed = new FileObject[0];
		FileObject[] unprocessed = new FileObject[0];
		ViewManager services = AppContext.getInstance().getWorkbench().getViewManager();
		View[] reporterServices = services.findViews(TaskReporter.class);
		// As in processFiles, a missing task reporter makes this return an empty array without
		// passing anything to the base handler.
		if (reporterServices.length == 0) {
			return processed;
		}
		TaskReporter reporter = (TaskReporter) reporterServices[0];
		for (FileObject fileObject : fileObjects) {
			if (checkOptions.isCheckableObject(fileObject, false)) {
				processed = (FileObject[]) ArrayHelper.append(processed, fileObject);
			} else {
				unprocessed = (FileObject[]) ArrayHelper.append(unprocessed, fileObject);
			}
		}
		for (FileObject fileObject : processed) {
			try {
				String mimeType = "text/plain";
				if (checkOptions.isXmlObject(fileObject)) {
					mimeType = "text/xml";
				}
				FileObjectInputSource ownInputSource = new FileObjectInputSource(mimeType, fileObject, null, 2);
				TaskMonitor ownMonitor = new TaskMonitor();
				Task task = new Task(ownInputSource, ownMonitor, true, FileHandler.getSettings().getOptions());
				if (task.getResult() != null) {
					reporter.addTask(task);
					if (!reporter.isShowing() && reporter.shouldShow()) {
						services.showView(reporter);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (unprocessed.length >= 1) {
			FileObject[] additionalFiles = super.processFileObjects(unprocessed);
			for (FileObject fileObject : additionalFiles) {
				processed = (FileObject[]) ArrayHelper.append(processed, fileObject);
			}
		}
		return processed;
	}
}
