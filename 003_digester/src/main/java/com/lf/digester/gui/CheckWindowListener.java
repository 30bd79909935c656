package com.lf.digester.gui;

import com.lf.commons.ui.IconCache;
import com.lf.commons.io.FileLister;
import com.lf.commons.ui.StatusDialog;
import com.lf.commons.gui.View;
import com.lf.commons.views.log.LogTab;
import com.lf.commons.views.log.LogTabView;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;

import com.lf.digester.core.AppContext;
import com.lf.digester.core.CheckResult;

/**
 * Completes startup once the status dialog is closed: saves the report, syncs the flag file, opens
 * the log tab and shows the welcome.
 */
class CheckWindowListener extends WindowAdapter {
	final CheckResult result;
	final CheckTask task;
	final StatusDialog d;

	CheckWindowListener(CheckTask th2, CheckResult r2,
			StatusDialog d2) {
		this.task = th2;
		this.result = r2;
		this.d = d2;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// A non-OK status, or a dialog without a result, ends the process with exit code 1 before
		// anything else runs.
		if (!result.getStatus().equals("OK") //$NON-NLS-1$
				|| d.getResult() == null) {
			System.exit(1);
		}
		try {
			byte[] info = task.digester.getCheckResult().getReportBytes();
			if (info != null) {
				FileLister.writeBytes(task.digester.getReportPath()
						.toString(), info);
				File flagged = task.digester.getReportFile();
				// The flag file mirrors the flagged state: an empty file when flagged, deleted
				// when not.
				if (task.digester.getCheckResult().isFlagged()) {
					if (!flagged.exists()) {
						FileLister.writeBytes(flagged.toString(), new byte[0]);
					}
				} else {
					if (flagged.exists()) {
						flagged.delete();
					}
				}
			}
		} catch (Exception z) {
			z.printStackTrace();
		}

		task.tab.stopProgress();

		{
			View[] found = task.digester.getGui().components.findViews(LogTabView.class);
			if (found.length >= 1) {
				LogTabView ltv = (LogTabView) found[0];
				LogTab btab = new LogTab(task.digester
						.getLogFile(), null);
				ltv.addTab(btab);
				task.digester.getTabs().register("LogFileTab", btab); //$NON-NLS-1$
			}
		}

		// Detached so later closing events don't repeat this setup.
		d.removeWindowListener(this);
		URL img = getClass()
				.getResource("/com/lf/digester/resource/check_16.png"); //$NON-NLS-1$
		ImageIcon icon = (ImageIcon) IconCache.getInstance().getImage(
				img.toString());
		String tip = AppContext.getString(MainFrame.class, "WELCOME"); //$NON-NLS-1$
		task.tab.messageBar.showMessage(tip, icon, 10000);
		DigesterGUI.showWelcome();
		DigesterGUI.updateMenus();
	}
}
