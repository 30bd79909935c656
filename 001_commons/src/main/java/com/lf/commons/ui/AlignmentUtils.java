package com.lf.commons.ui;

import com.lf.commons.core.Messages;
import com.lf.commons.ui.status.StatusType;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.Scrollable;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.vfs2.FileObject;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JToolBar;

/**
 * Swing helpers: the clipboard, images, linked controls, component layout, table columns, menus,
 * tree nodes, enabling and opening files.
 */
public final class AlignmentUtils {

	/** The clipboard flavor of a {@link Vector} of commons-vfs file objects, within this program. */
	public static final DataFlavor FILE_OBJECT_FLAVOR = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType
			+ ";class=java.util.Vector", "File objects");

	private AlignmentUtils() {
	}

	/**
	 * Empties a clipboard by putting an empty text on it.
	 *
	 * @param clipboard The clipboard.
	 */
	public static void clearClipboard(Clipboard clipboard) {
		// An empty text rather than nothing, which isClipboardPresent then counts as empty; the
		// null owner asks for no notice of lost ownership.
		clipboard.setContents(new StringSelection(""), null);
	}

	/**
	 * Tells if a clipboard holds something other than an empty text.
	 *
	 * @param clipboard The clipboard.
	 * @return True if it holds content.
	 */
	public static boolean isClipboardPresent(Clipboard clipboard) {
		// Any failure, such as a clipboard held by another program, counts as no content.
		try {
			DataFlavor[] flavors = clipboard.getAvailableDataFlavors();
			if(flavors == null || flavors.length == 0) return false;
			// Text is judged by its content; any other flavor counts as content.
			if(clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)) {
				Object text = clipboard.getData(DataFlavor.stringFlavor);
				return text != null && text.toString().length() > 0;
			} /* end of if */
			return true;
		} catch(Exception e) {
			return false;
		} /* end of try-catch */
	}

	/**
	 * Draws an icon into a new image with an alpha channel.
	 *
	 * @param icon The icon.
	 * @return The image.
	 */
	public static BufferedImage toBufferedImage(ImageIcon icon) {
		// At least 1 by 1, because BufferedImage rejects zero and negative sizes, which an icon
		// that failed to load reports.
		int w = Math.max(icon.getIconWidth(), 1), h = Math.max(icon.getIconHeight(), 1);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.drawImage(icon.getImage(), 0, 0, null);
		g.dispose();
		return image;
	}

	/**
	 * Encodes an image in a file format.
	 *
	 * @param image The image.
	 * @param format The format name, such as "png".
	 * @return The encoded bytes.
	 */
	public static byte[] encodeImage(BufferedImage image, String format) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// When no writer exists for the format, ImageIO.write returns false and the result is
			// an empty array.
			ImageIO.write(image, format, out);
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		} /* end of try-catch */
		return out.toByteArray();
	}

	/**
	 * Gets the size of an icon encoded as PNG.
	 *
	 * @param icon The icon.
	 * @return The size in bytes.
	 */
	public static long getSize(ImageIcon icon) {
		// Encodes the whole image on every call.
		return encodeImage(toBufferedImage(icon), "png").length;
	}

	/**
	 * Gets the name of a {@link BufferedImage} type.
	 *
	 * @param type The type, such as {@link BufferedImage#TYPE_INT_RGB}.
	 * @return The name, such as "TYPE_INT_RGB", or null for an unknown type.
	 */
	public static String getTypeName(int type) {
		// Read by reflection, so every TYPE_ constant of the running JDK is found; the first match
		// wins.
		for(java.lang.reflect.Field f : BufferedImage.class.getFields()) {
			try {
				if(f.getName().startsWith("TYPE_") && f.getInt(null) == type) return f.getName();
			} catch(IllegalAccessException e) {
				// Public constants are always readable.
			} /* end of try-catch */
		} /* end of for loop */
		return null;
	}

	/**
	 * Gets the name of a transparency.
	 *
	 * @param transparency The transparency, such as {@link Transparency#OPAQUE}.
	 * @return "OPAQUE", "BITMASK" or "TRANSLUCENT", or null for an unknown one.
	 */
	public static String getTransparencyName(int transparency) {
		switch(transparency) {
			case Transparency.OPAQUE: return "OPAQUE";
			case Transparency.BITMASK: return "BITMASK";
			case Transparency.TRANSLUCENT: return "TRANSLUCENT";
			default: return null;
		} /* end of switch */
	}

	/**
	 * Links toggle buttons: selecting or clearing one does the same to the others.
	 *
	 * @param buttons The buttons.
	 */
	public static void linkToggleButtons(final JToggleButton[] buttons) {
		for(final JToggleButton b : buttons) {
			// The inequality check ends the chain: setSelected fires the other button's listener,
			// which then finds all buttons already in step.
			b.addItemListener(e -> {
				for(JToggleButton other : buttons)
					if(other != b && other.isSelected() != b.isSelected()) other.setSelected(b.isSelected());
			});
		} /* end of for loop */
	}

	/**
	 * Tells whether a component scrolls its content through a viewport (tables, trees, lists, text
	 * areas) and so is shown inside a scroll pane.
	 *
	 * @param component The component.
	 * @return True if it needs a scroll pane.
	 */
	public static boolean needsScrollPane(Component component) {
		return component instanceof Scrollable;
	}

	/**
	 * Makes a popup menu the context menu of a component.
	 *
	 * @param c The component, a JComponent.
	 * @param menu The menu.
	 */
	public static void installPopupMenu(Component c, JPopupMenu menu) {
		((JComponent) c).setComponentPopupMenu(menu);
	}

	/**
	 * Centres a component vertically in its row.
	 *
	 * @param c The component, a JComponent.
	 */
	public static void align(Component c) {
		((JComponent) c).setAlignmentY(Component.CENTER_ALIGNMENT);
	}

	/**
	 * Lines up the parts of a form: the n-th component of every definition gets the largest
	 * preferred width among them.
	 *
	 * @param definitions The definitions, one per part.
	 */
	public static void align(AlignmentDefinition[] definitions) {
		// Runs through the positions until no definition has one left; e.g. parts of 2 and 3
		// components align positions 0 and 1 across both, position 2 alone, and stop at 3.
		for(int i = 0 ; ; i++) {
			int width = -1;
			for(AlignmentDefinition d : definitions)
				if(i < d.getComponents().length) width = Math.max(width, d.getComponents()[i].getPreferredSize().width);
			// -1 means no definition has a component at this position.
			if(width < 0) return;
			for(AlignmentDefinition d : definitions) {
				if(i >= d.getComponents().length) continue;
				Component c = d.getComponents()[i];
				// Only the width changes; fixing the preferred size means later font or text
				// changes no longer resize the component.
				c.setPreferredSize(new Dimension(width, c.getPreferredSize().height));
			} /* end of for loop */
		} /* end of for loop */
	}

	/**
	 * Sets the width of every column of a table to that of its widest cell or header, plus a
	 * margin.
	 *
	 * @param table The table.
	 * @param margin The margin in pixels.
	 */
	public static void adjustColumnWidths(JTable table, int margin) {
		for(int c = 0 ; c < table.getColumnCount() ; c++) {
			TableColumn column = table.getColumnModel().getColumn(c);
			// Columns without their own header renderer use the table header's default one.
			TableCellRenderer header = column.getHeaderRenderer() != null ? column.getHeaderRenderer() : table.getTableHeader().getDefaultRenderer();
			// Row -1 marks the header cell for the renderer.
			int width = header.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, c).getPreferredSize().width;
			for(int r = 0 ; r < table.getRowCount() ; r++)
				width = Math.max(width, table.prepareRenderer(table.getCellRenderer(r, c), r, c).getPreferredSize().width);
			// Only the preferred width; the table's resize mode may still change the actual width.
			column.setPreferredWidth(width + margin);
		} /* end of for loop */
	}

	/**
	 * Gets the preferred widths of the columns of a table.
	 *
	 * @param table The table.
	 * @return The widths by column index.
	 */
	public static Hashtable<Integer, Integer> getColumnWidths(JTable table) {
		// Keys are view positions, the order of the column model, not model indexes.
		Hashtable<Integer, Integer> widths = new Hashtable<>();
		for(int c = 0 ; c < table.getColumnCount() ; c++)
			widths.put(c, table.getColumnModel().getColumn(c).getPreferredWidth());
		return widths;
	}

	/**
	 * Gives a component the looks of another: font, colours and, between buttons, the icon.
	 *
	 * @param target The component that changes.
	 * @param source The component whose looks it takes.
	 */
	public static void copyAppearance(Component target, Component source) {
		target.setFont(source.getFont());
		target.setForeground(source.getForeground());
		target.setBackground(source.getBackground());
		if(target instanceof AbstractButton && source instanceof AbstractButton)
			((AbstractButton) target).setIcon(((AbstractButton) source).getIcon());
	}

	/**
	 * Collects a component and all components it holds, at any depth, that are of a class.
	 *
	 * @param root The component.
	 * @param found The vector that receives them.
	 * @param className The full name of the class, or null for all components.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void collectComponents(Component root, Vector found, String className) {
		// Only the exact class counts, not subclasses; the root itself is tested too.
		if(className == null || root.getClass().getName().equals(className)) found.addElement(root);
		if(root instanceof Container)
			for(Component c : ((Container) root).getComponents())
				collectComponents(c, found, className);
	}

	/**
	 * Fills a menu with groups of items.
	 *
	 * @param menu The menu.
	 * @param groups The groups of items.
	 * @param cluster True to put a separator between the groups.
	 */
	public static void populateMenu(JPopupMenu menu, JMenuItem[][] groups, boolean cluster) {
		for(int g = 0 ; g < groups.length ; g++) {
			// No separator goes before the first group or into an empty menu.
			if(cluster && g > 0 && menu.getComponentCount() > 0) menu.addSeparator();
			for(JMenuItem item : groups[g])
				menu.add(item);
		} /* end of for loop */
	}

	/**
	 * Collects a tree node and all nodes below it, parents before their children.
	 *
	 * @param nodes The list the nodes are added to.
	 * @param node The node.
	 */
	public static void collectNodes(Vector nodes, DefaultMutableTreeNode node) {
		// Preorder gives every parent before its children.
		Enumeration<?> e = node.preorderEnumeration();
		while(e.hasMoreElements()) nodes.addElement(e.nextElement());
	}

	/**
	 * Collects the nodes, from a node down, that a tree shows expanded, parents first.
	 *
	 * @param nodes The list the nodes are added to.
	 * @param node The node.
	 * @param tree The tree.
	 */
	public static void collectExpanded(Vector nodes, DefaultMutableTreeNode node, JTree tree) {
		Vector<Object> all = new Vector<>();
		collectNodes(all, node);
		// Every node of the subtree is tested, so the cost grows with the whole subtree, not with
		// the expanded part.
		for(Object n : all)
			if(tree.isExpanded(new TreePath(((DefaultMutableTreeNode) n).getPath()))) nodes.addElement(n);
	}

	/**
	 * Takes the children of a tree node away, so that its entries can be listed anew; the caller
	 * tells the tree model when the new children are in.
	 *
	 * @param node The node.
	 */
	public static void refreshNode(DefaultMutableTreeNode node) {
		// A null node does nothing; no event reaches the tree model here.
		if(node != null) node.removeAllChildren();
	}

	/**
	 * Enables or disables a component and all components in it.
	 *
	 * @param component The component.
	 * @param enabled True to enable.
	 */
	public static void setEnabledRecursive(Component component, boolean enabled) {
		// Every component inside changes, labels too.
		component.setEnabled(enabled);
		if(component instanceof Container)
			for(Component c : ((Container) component).getComponents()) setEnabledRecursive(c, enabled);
	}

	/**
	 * Locks a component and all components in it against the user while work runs on them, or
	 * unlocks them: they are disabled while locked.
	 *
	 * @param component The component.
	 * @param locked True to lock.
	 */
	public static void setLocked(Component component, boolean locked) {
		// Unlocking enables everything inside, including components that were disabled before
		// locking.
		setEnabledRecursive(component, !locked);
	}

	/**
	 * Lets the system open a file with the application it has for it; a failure is shown in the
	 * status bar.
	 *
	 * @param file The file.
	 * @param parent The component the action came from.
	 * @param status The status bar, or null.
	 */
	public static void openFile(File file, Component parent, StatusBar status) {
		runDesktop(file, Desktop.Action.OPEN, status);
	}

	/**
	 * Lets the system edit a file with the editor it has for it; a failure is shown in the status
	 * bar.
	 *
	 * @param file The file.
	 * @param parent The component the action came from.
	 * @param status The status bar, or null.
	 */
	public static void editFile(File file, Component parent, StatusBar status) {
		runDesktop(file, Desktop.Action.EDIT, status);
	}

	private static void runDesktop(File file, Desktop.Action action, StatusBar status) {
		try {
			// getDesktop throws on platforms without desktop support; that failure is reported
			// like any other.
			if(action == Desktop.Action.EDIT) Desktop.getDesktop().edit(file);
			else Desktop.getDesktop().open(file);
		} catch(Exception e) {
			// Looks up ERROR_OPEN or ERROR_EDIT and replaces %file% with the absolute path.
			String text = Messages.getString(AlignmentUtils.class, "ERROR_" + action.name(), new String[] { "%file%" },
					new String[] { file.getAbsolutePath() });
			// With no status bar the failure is shown nowhere.
			if(status != null) status.showStatus(text, StatusType.ERROR, 10000);
		} /* end of try-catch */
	}

	/**
	 * Puts VFS entries on the system clipboard, in {@link #FILE_OBJECT_FLAVOR} and as text, one
	 * address a line.
	 *
	 * @param files The entries; null puts an empty list.
	 */
	public static void copyToClipboard(FileObject[] files) {
		// The list is taken now, so later changes to the array do not reach the clipboard.
		final Vector<FileObject> list = new Vector<>(files != null ? Arrays.asList(files) : new Vector<FileObject>());
		final StringBuilder text = new StringBuilder();
		for(FileObject f : list)
			text.append(f.getName().getFriendlyURI()).append('\n');
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
			@Override
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { FILE_OBJECT_FLAVOR, DataFlavor.stringFlavor };
			}

			@Override
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return FILE_OBJECT_FLAVOR.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
			}

			@Override
			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				// Every receiver gets the same Vector; the local-object flavor only works within
				// this Java VM.
				if(FILE_OBJECT_FLAVOR.equals(flavor)) return list;
				if(DataFlavor.stringFlavor.equals(flavor)) return text.toString();
				throw new UnsupportedFlavorException(flavor);
			}
		}, null);
	}

	/**
	 * Scales an icon to a height, keeping its proportions.
	 *
	 * @param icon The icon, or null.
	 * @param height The height in pixels.
	 * @return The scaled icon, or null for a null icon.
	 */
	public static ImageIcon scaleIcon(ImageIcon icon, int height) {
		if(icon == null || icon.getIconHeight() <= 0) return null;
		// Integer arithmetic truncates, e.g. 32x16 scaled to height 24 gives width 48; the minimum
		// of 1 keeps a 1x100 icon scaled to 10 valid instead of 0 wide.
		int width = Math.max(1, icon.getIconWidth() * height / icon.getIconHeight());
		return new ImageIcon(icon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
	}

	/**
	 * Finds the button with an action command among the components a container holds, at any
	 * depth.
	 *
	 * @param container The container.
	 * @param command The action command.
	 * @return The button, or null.
	 */
	public static AbstractButton findButton(Container container, String command) {
		for(Component c : container.getComponents()) {
			// Depth first in component order, so the first match wins; the command must not be
			// null.
			if(c instanceof AbstractButton && command.equals(((AbstractButton) c).getActionCommand())) return (AbstractButton) c;
			if(c instanceof Container) {
				AbstractButton b = findButton((Container) c, command);
				if(b != null) return b;
			} /* end of if */
		} /* end of for loop */
		return null;
	}

	/**
	 * Shows the wait cursor over a component, or the default cursor again.
	 *
	 * @param c The component.
	 * @param done False to show the wait cursor, true for the default cursor.
	 */
	public static void setWaitCursor(Component c, boolean done) {
		c.setCursor(done ? Cursor.getDefaultCursor() : Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	/**
	 * Gives a text component a context menu to cut, copy, paste and select all.
	 *
	 * @param editor The text component.
	 */
	public static void decorate(JTextComponent editor) {
		JPopupMenu menu = new JPopupMenu();
		String[][] actions = { { DefaultEditorKit.cutAction, "CUT" }, { DefaultEditorKit.copyAction, "COPY" },
				{ DefaultEditorKit.pasteAction, "PASTE" }, { DefaultEditorKit.selectAllAction, "SELECT_ALL" } };
		for(String[] a : actions) {
			// Taken from the editor's own action map, so the items act on this editor; the text is
			// then replaced by the localized one.
			JMenuItem item = new JMenuItem(editor.getActionMap().get(a[0]));
			item.setText(Messages.getString(AlignmentUtils.class, a[1]));
			menu.add(item);
		} /* end of for loop */
		// Replaces any context menu the editor had.
		editor.setComponentPopupMenu(menu);
	}

	/**
	 * Installs a renderer for the value behind the messages a component shows.
	 *
	 * @param component The component, such as the message area of a status bar.
	 * @param renderer The renderer.
	 */
	public static void install(JComponent component, MessageRenderer renderer) {
		renderer.setComponent(component);
	}

	/**
	 * Opens a VFS file with the system's application for it, as {@link #openFile} does; a remote
	 * file is copied to a local temporary file first.
	 *
	 * @param file The file.
	 * @param parent The component the action came from.
	 * @param status The status bar, or null.
	 */
	public static void runFirstAction(FileObject file, Component parent, StatusBar status) {
		File local = toLocalFile(file, status);
		if(local != null) openFile(local, parent, status);
	}

	/**
	 * Edits a VFS file with the system's editor for it, as {@link #editFile} does; a remote file
	 * is copied to a local temporary file first.
	 *
	 * @param file The file.
	 * @param parent The component the action came from.
	 * @param status The status bar, or null.
	 */
	public static void runSecondAction(FileObject file, Component parent, StatusBar status) {
		File local = toLocalFile(file, status);
		if(local != null) editFile(local, parent, status);
	}

	private static File toLocalFile(FileObject file, StatusBar status) {
		// Local files are used in place, without a copy.
		if("file".equals(file.getName().getScheme())) return new File(file.getName().getPath());
		try(InputStream in = file.getContent().getInputStream()) {
			// The prefix has the 3 characters createTempFile requires; the suffix keeps the base
			// name, so its extension selects the application, e.g. "lf-123-report.pdf".
			File local = File.createTempFile("lf-", "-" + file.getName().getBaseName());
			// Removed only when the Java VM exits, since the opened application may still use it.
			local.deleteOnExit();
			// createTempFile has already created the file; without REPLACE_EXISTING, Files.copy
			// throws FileAlreadyExistsException.
			Files.copy(in, local.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return local;
		} catch(IOException e) {
			if(status != null) status.showStatus(file.getName().getFriendlyURI() + ": " + e.getMessage(), StatusType.ERROR, 5000);
			return null;
		} /* end of try-with-resources */
	}

	/**
	 * Fills a popup menu with one item per button of a tool bar: the button's name as text, its
	 * icon, and a click on the item clicks the button (toggle buttons become check box items).
	 *
	 * @param menu The menu.
	 * @param toolBar The tool bar.
	 * @param states True to give the items the enabled and selected states of the buttons.
	 */
	public static void fillPopup(JPopupMenu menu, JToolBar toolBar, boolean states) {
		for(Component c : toolBar.getComponents()) {
			// Separators and other non-button components get no item.
			if(!(c instanceof AbstractButton)) continue;
			final AbstractButton b = (AbstractButton) c;
			// The item shows the component name, not the button text.
			JMenuItem item = b instanceof JToggleButton ? new JCheckBoxMenuItem(b.getName(), b.getIcon()) : new JMenuItem(b.getName(), b.getIcon());
			if(states) {
				item.setEnabled(b.isEnabled());
				// The states are copied once; later changes on the buttons do not reach the items.
				item.setSelected(b.isSelected());
			} /* end of if */
			// doClick fires the button's own listeners and, for a toggle button, flips its state.
			item.addActionListener(e -> b.doClick());
			menu.add(item);
		} /* end of for loop */
	}

}
