package com.lf.digester.gui;

import static com.lf.digester.generate.GenerateMenuTest.dialog;
import static com.lf.digester.generate.GenerateMenuTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.ui.PluginContainer;
import com.lf.commons.ui.handlers.UpdateHandler;
import com.lf.commons.views.log.LogTabView;
import com.lf.digester.core.AppContext;
import com.lf.digester.core.Services;
import com.lf.stubs.update.UpdateServerStub;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Robot;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.Supplier;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DigesterGUITest {

	@TempDir
	Path home;
	DigesterGUI gui;
	UpdateServerStub server;

	@BeforeEach
	void setUp() {
		System.setProperty("digester.home", home.toString());
		System.clearProperty("digester.update.url");
	}

	@AfterEach
	void tearDown() throws Exception {
		if(gui != null) SwingUtilities.invokeAndWait(gui::exit);
		if(server != null) server.stop();
		System.clearProperty("digester.update.url");
	}

	JButton[] toolbarButtons() {
		Component[] all = gui.getToolBar().getPanel().getComponents();
		return java.util.Arrays.stream(all).filter(c -> c instanceof JButton).toArray(JButton[]::new);
	}

	void serveUpdates(String text) throws Exception {
		Path file = home.resolve("updates.txt");
		Files.writeString(file, text);
		server = new UpdateServerStub(0, file);
		System.setProperty("digester.update.url", "http://localhost:" + server.getPort() + "/updates");
	}

	UpdateHandler handler() {
		return (UpdateHandler) ((PluginContainer) Services.getRegistry().lookup(Services.UPDATE_KEY)).getPlugin(UpdateHandler.class);
	}

	@Test
	void mainWindowOpensWithMenusToolbarMessageAndStatusBar() throws Exception {
		gui = DigesterGUI.launch(new String[0]);
		MainFrame frame = gui.getFrame();
		waitFor(frame::isShowing);
		JMenuBar bar = frame.getJMenuBar();
		assertEquals("File", bar.getMenu(0).getText());
		assertEquals("Remote", bar.getMenu(1).getText());
		assertEquals("Help", bar.getMenu(2).getText());
		assertTrue(gui.getToolBar().getPanel().isShowing());
		assertTrue(frame.messageBar.isShowing());
		assertTrue(frame.statusBar.isShowing());
		assertEquals(6, frame.viewArea.getTabCount());
		waitFor(() -> !frame.statusBar.getInfoPanel().isRunning());
		assertTrue(gui.components.findViews(com.lf.commons.ui.StatusBar.class).length == 1);
	}

	@Test
	void logsOfEarlierRunsAreReported() throws Exception {
		File logs = new File(home.toFile(), "logs");
		logs.mkdirs();
		Files.writeString(new File(logs, "digester_en_20260101-100000.log").toPath(), "old run");
		Files.writeString(new File(logs, "digester_en.log").toPath(), "last run");
		gui = DigesterGUI.launch(new String[0]);
		assertTrue(new File(logs, "digester_en.log").exists());
		// the start's check (and its welcome) first, since the report of an earlier test's start may
		// come before the welcome
		waitFor(() -> new File(home.toFile(), "startup-check.txt").exists());
		waitFor(() -> gui.getFrame().messageBar.getMessage().startsWith("2 log(s)"));
		String message = gui.getFrame().messageBar.getMessage();
		assertTrue(message.contains("digester_en_20260101-100000.log"), message);
	}

	@Test
	void announcedUpdatesAddAOneShotButtonThatRunsTheUpdateAction() throws Exception {
		serveUpdates("Digester 2.0\n");
		gui = DigesterGUI.launch(new String[0]);
		waitFor(() -> toolbarButtons().length == 1 && toolbarButtons()[0].isShowing() && toolbarButtons()[0].getWidth() > 0);
		JButton button = toolbarButtons()[0];
		Robot robot = new Robot();
		Rectangle place = new Rectangle(button.getLocationOnScreen(), button.getSize());
		Supplier<int[]> screen = () -> robot.createScreenCapture(place).getRGB(0, 0, place.width, place.height, null, 0, place.width);
		SwingUtilities.invokeAndWait(() -> button.paintImmediately(0, 0, button.getWidth(), button.getHeight()));
		robot.waitForIdle();
		int[] shown = screen.get();
		SwingUtilities.invokeLater(button::doClick);
		JDialog dialog = dialog("Updates");
		assertNotNull(dialog);
		SwingUtilities.invokeAndWait(dialog::dispose);
		waitFor(() -> toolbarButtons().length == 0);
		// gone from the screen too, once the event thread is idle
		robot.waitForIdle();
		assertFalse(Arrays.equals(shown, screen.get()));
	}

	@Test
	void settingsOfTheSettingsFileTakeEffect() throws Exception {
		Files.writeString(home.resolve("digester.properties"), "COMMONS_LOOK_AND_FEEL=JTattoo\n");
		gui = DigesterGUI.launch(new String[0]);
		assertEquals("com.jtattoo.plaf.acryl.AcrylLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
	}

	@Test
	void theLogViewShowsLinesLoggedAfterStart() throws Exception {
		gui = DigesterGUI.launch(new String[0]);
		LogTabView logs = gui.components.findView(LogTabView.class);
		waitFor(() -> logs.getTab("LogFileTab") != null);
		AppContext.log(Level.WARNING, "logged after start");
		gui.components.showView(logs);
		waitFor(() -> logs.getTab("LogFileTab").getText().contains("logged after start"));
	}

	@Test
	void zeroUpdatesAddNoButton() throws Exception {
		serveUpdates("# nothing new\n");
		gui = DigesterGUI.launch(new String[0]);
		waitFor(() -> handler().getLastResponse() != null);
		assertEquals(0, toolbarButtons().length);
	}

}
