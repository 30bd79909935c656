package com.lf.digester.gui;

import com.lf.commons.gui.ViewContext;
import com.lf.commons.swing.toolbar.ToolBarItem;
import com.lf.commons.ui.IconCache;
import com.lf.commons.ui.StatusBar;
import com.lf.commons.ui.status.StatusType;
import com.lf.digester.core.AppContext;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

/**
 * The program's main window: the menu bar, the toolbar panel and the message bar at the top, the
 * area that shows the views in the middle with the options area below it, and the status bar at
 * the bottom.
 */
public class MainFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	/** The message bar under the toolbar. */
	public final StatusType messageBar = new StatusType();
	/** The status bar. */
	public final StatusBar statusBar = new StatusBar();
	/** The area that shows the views. */
	final JTabbedPane viewArea = new JTabbedPane();
	/** The toolbar panel. */
	final ToolBarItem toolBar = new ToolBarItem();
	/** The registry of the views of this window. */
	final ViewContext views;
	/** The area below the views, where options that work with the view shown go. */
	final JPanel optionsArea = new JPanel(new BorderLayout());
	/** The item that checks the files selected in the file lists. */
	public final JMenuItem menuItemCheckFile_I18N = new JMenuItem();

	/**
	 * Creates the window; the progress of the start shows until {@link #stopProgress()}.
	 */
	public MainFrame() {
		super(AppContext.getString(MainFrame.class, "TITLE"));
		ImageIcon logo = IconCache.getInstance().get("/com/lf/digester/resource/check_16.png");
		// Without the icon the window keeps its default icon.
		if(logo != null) setIconImage(logo.getImage());
		// The registry shows views in the tabbed pane and uses the status bar and the logo, which
		// may be null.
		views = new ViewContext(viewArea, statusBar, logo);
		menuItemCheckFile_I18N.setIcon(logo);
		AppContext.localize(this, MainFrame.class);
		// Closing is left to the window listener in DigesterGUI, which calls exit.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setJMenuBar(new JMenuBar());
		messageBar.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		JPanel top = new JPanel(new BorderLayout());
		top.add(toolBar.getPanel(), BorderLayout.NORTH);
		top.add(messageBar, BorderLayout.SOUTH);
		JPanel content = new JPanel(new BorderLayout());
		content.add(top, BorderLayout.NORTH);
		JPanel center = new JPanel(new BorderLayout());
		center.add(viewArea, BorderLayout.CENTER);
		center.add(optionsArea, BorderLayout.SOUTH);
		content.add(center, BorderLayout.CENTER);
		content.add(statusBar, BorderLayout.SOUTH);
		setContentPane(content);
		// The window starts 900 by 650 pixels.
		setSize(new Dimension(900, 650));
		views.addView(statusBar);
		statusBar.getInfoPanel().start();
		// The progress bar runs without an end until stopProgress.
		statusBar.getInfoPanel().getProgressBar().setIndeterminate(true);
	}

	/**
	 * Ends the progress shown while the program starts.
	 */
	public void stopProgress() {
		statusBar.getInfoPanel().finish();
	}

	/**
	 * Gets the registry of the views of this window, which offers its services and runs tasks.
	 *
	 * @return The registry.
	 */
	public ViewContext getServiceContainer() {
		return views;
	}

}
