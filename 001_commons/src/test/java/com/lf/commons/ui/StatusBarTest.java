/*
 * Checks the status bar's messages and timed status, its task progress with cancelling, its
 * clipboard button modes and its clock. A bar is built on the Swing thread before each test and
 * its updater is stopped after it. Results that change in the background are read after flush, or
 * after await from SearchableTablePanelTest.
 */
package com.lf.commons.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.lf.commons.table.SearchableTablePanelTest.await;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.util.Date;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StatusBarTest {

	private StatusBar bar;

	@BeforeEach
	void create() throws Exception {
		SwingUtilities.invokeAndWait(() -> bar = new StatusBar());
	}

	@AfterEach
	void stop() {
		// Stops the bar's updater, so it does not keep running after the test ends.
		bar.stopUpdater();
	}

	/**
	 * Returns once every event queued before it on the Swing thread has run.
	 */
	static void flush() throws Exception {
		SwingUtilities.invokeAndWait(() -> { });
	}

	@Test
	void showsMessagesForGoodAndForATime() throws Exception {
		bar.showMessage("Ready");
		flush();
		assertEquals("Ready", bar.getMessage());
		// The status lasts 200 ms, so after 600 ms and a flush the message must be empty again.
		bar.showStatus("Saved", com.lf.commons.ui.status.StatusType.SUCCESS, 200);
		flush();
		assertEquals("Saved", bar.getMessage());
		Thread.sleep(600);
		flush();
		assertEquals("", bar.getMessage());
	}

	@Test
	void showsTaskProgressUntilCancelled() throws Exception {
		ProgressTask task = bar.getInfoPanel();
		// The info panel works as a progress task: at 5 of 10 it shows its bar and its cancel
		// button, and cancelling marks it cancelled and hides the bar.
		task.setMaximum(10);
		task.start();
		task.setValue(5);
		flush();
		assertTrue(task.getProgressBar().isVisible());
		assertTrue(task.getCancelButton().isVisible());
		SwingUtilities.invokeAndWait(() -> task.getCancelButton().doClick());
		flush();
		assertTrue(task.isCancelled());
		assertFalse(task.getProgressBar().isVisible());
	}

	@Test
	void clipboardButtonShowsContentAndClearsIt() throws Exception {
		Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
		cb.setContents(new StringSelection("secret"), null);
		// In show-always mode the button must show the icon for a filled clipboard, and clicking
		// it must empty the clipboard and show the CLIPBOARD_CLEARED message.
		bar.setClipboardMode(StatusBar.CLIPBOARD_MODE_SHOW_ALWAYS);
		await(() -> bar.clipboardButton.isVisible() && bar.clipboardButton.getIcon() == IconCache.getIcon(StatusBar.CLIPBOARD_ICON.toString()));
		SwingUtilities.invokeAndWait(() -> bar.clipboardButton.doClick());
		String cleared = com.lf.commons.core.Messages.getString(StatusBar.class, "CLIPBOARD_CLEARED");
		await(() -> cleared.equals(bar.getMessage()));
		assertEquals("", cb.getData(DataFlavor.stringFlavor));
		// shown always, the button stays with the icon of an empty clipboard
		await(() -> bar.clipboardButton.getIcon() == IconCache.getIcon(StatusBar.CLIPBOARD_EMPTY_ICON.toString()));
		assertTrue(bar.clipboardButton.isVisible());

		// In show-when-present mode the button hides once the clipboard is empty.
		bar.setClipboardMode(StatusBar.CLIPBOARD_MODE_SHOW_WHEN_PRESENT);
		await(() -> !bar.clipboardButton.isVisible());
	}

	@Test
	void clockShowsTheTime() throws Exception {
		// The wait lets the clock fill in its label. The times are compared up to the last ':' so
		// that a seconds change between the two reads does not fail the test, and the tooltip must
		// carry the date.
		Thread.sleep(600);
		String shown = bar.getTimeLabel().getText().trim();
		String now = bar.getTimeFormat().format(new Date());
		assertEquals(now.substring(0, now.lastIndexOf(':')), shown.substring(0, shown.lastIndexOf(':')));
		assertEquals(bar.getDateFormat().format(new Date()), bar.getTimeLabel().getToolTipText());
	}

}
