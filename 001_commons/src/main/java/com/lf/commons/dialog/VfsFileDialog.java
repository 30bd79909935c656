package com.lf.commons.dialog;

import com.lf.commons.connection.VfsConnection;
import com.lf.commons.connection.FileUtils;
import com.lf.commons.core.Messages;
import com.lf.commons.filebrowser2.FileBrowserPanel;
import com.lf.commons.filebrowser2.VfsWindow;
import com.lf.commons.gui.ViewContext;
import com.lf.commons.io.FileFilter;
import com.lf.commons.util.WindowUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.vfs2.FileObject;

/**
 * The dialog that chooses folders or files of a VFS connection: a tree of the connection's
 * entries below its address.
 */
public class VfsFileDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * The model starts with a null root, so the tree is empty until setRoot runs at the end of the
	 * constructor.
	 */
	private final JTree tree = new JTree(new DefaultTreeModel(null));
	private final JButton approve = new JButton(Messages.getString(VfsFileDialog.class, "APPROVE"));
	private final JTextField name = new JTextField();
	private final boolean directories;
	private final FileFilter[] filters;
	private final ViewContext context;
	private FileObject[] result = null;

	private VfsFileDialog(Component parent, String title, boolean multiple, boolean directories, FileFilter[] filters,
			boolean save, List<VfsConnection> connections, VfsConnection connection, ViewContext context) {
		super(WindowUtils.getOwnerWindow(parent), title, ModalityType.APPLICATION_MODAL);
		this.directories = directories;
		this.filters = filters;
		this.context = context;
		final JComboBox<VfsConnection> combo = new JComboBox<>(new Vector<>(connections));
		// The starting connection is selected before the listener is added, so it loads only once,
		// through the setRoot call at the end. With a null connection the combo keeps its own
		// first item. With no connections, setRoot gets null and the tree stays empty.
		if(connection != null) combo.setSelectedItem(connection);
		combo.addActionListener(e -> setRoot((VfsConnection) combo.getSelectedItem()));
		tree.getSelectionModel().setSelectionMode(multiple ? TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION : TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeWillExpandListener(new TreeWillExpandListener() {
			@Override
			public void treeWillExpand(TreeExpansionEvent e) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
				// A single child with a null user object is the placeholder addChildren puts under
				// every folder. Its presence means the folder has not been listed yet. It is
				// replaced on the first expansion, so each folder is listed only once.
				if(node.getChildCount() == 1 && ((DefaultMutableTreeNode) node.getChildAt(0)).getUserObject() == null) {
					node.removeAllChildren();
					addChildren(node);
					((DefaultTreeModel) tree.getModel()).nodeStructureChanged(node);
				} /* end of if */
			}

			@Override
			public void treeWillCollapse(TreeExpansionEvent e) {
			}
		});
		approve.addActionListener(e -> {
			TreePath[] paths = tree.getSelectionPaths();
			Vector<FileObject> chosen = new Vector<>();
			if(paths != null)
				for(TreePath p : paths)
					chosen.add((FileObject) ((DefaultMutableTreeNode) p.getLastPathComponent()).getUserObject());
			// Without a selection this is an empty array, so approving with nothing chosen still
			// closes the dialog. A result of null is left only by cancelling or closing the
			// window.
			result = chosen.toArray(new FileObject[0]);
			// In save mode the selection is replaced by the one file named in the text field,
			// resolved in the chosen folder, or in the root folder if nothing is chosen.
			if(save) result = named(chosen.isEmpty() ? (FileObject) ((DefaultMutableTreeNode) tree.getModel().getRoot()).getUserObject() : chosen.get(0));
			// A null result keeps the dialog open, so a missing name or one that does not resolve
			// lets the user correct it.
			if(result != null) dispose();
		});
		if(save) tree.addTreeSelectionListener(e -> {
			FileObject chosen = e.getPath() != null ? (FileObject) ((DefaultMutableTreeNode) e.getPath().getLastPathComponent()).getUserObject() : null;
			// Choosing a file copies its base name into the field. Choosing a folder keeps the
			// name already typed.
			if(chosen != null && !FileUtils.isFolder(chosen, false)) name.setText(chosen.getName().getBaseName());
		});
		JButton cancel = new JButton(Messages.getString(VfsFileDialog.class, "CANCEL"));
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(approve);
		buttons.add(cancel);
		getContentPane().add(combo, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
		JPanel south = new JPanel(new BorderLayout());
		if(save) south.add(name, BorderLayout.NORTH);
		south.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(south, BorderLayout.SOUTH);
		setSize(420, 480);
		setLocationRelativeTo(getOwner());
		setRoot((VfsConnection) combo.getSelectedItem());
	}

	private void setRoot(VfsConnection connection) {
		// An open session of the connection knows the password a defined connection may not keep.
		VfsWindow window = FileUtils.getProvider(context);
		FileBrowserPanel session = window != null && connection != null ? window.findTab(connection) : null;
		// The open session's peer replaces the defined connection from here on.
		if(session != null) connection = session.getPeer();
		FileObject root = connection != null ? FileUtils.resolveFile(connection.getManager(), connection.getUrl()) : null;
		DefaultMutableTreeNode node = root != null ? new DefaultMutableTreeNode(root) : null;
		if(node != null) addChildren(node);
		// Each connection gets a new model, so changing the connection drops the old tree and its
		// selection.
		tree.setModel(new DefaultTreeModel(node));
	}

	private void addChildren(DefaultMutableTreeNode node) {
		// The empty array is the fallback value handed to getChildrenOr.
		for(FileObject child : FileUtils.getChildrenOr((FileObject) node.getUserObject(), new FileObject[0])) {
			boolean folder = FileUtils.isFolder(child, false);
			// Folders are always listed. Files are left out in folder mode, and otherwise unless a
			// filter accepts them.
			if(!folder && (directories || !accepts(child))) continue;
			DefaultMutableTreeNode n = new DefaultMutableTreeNode(child);
			// The placeholder makes the folder expandable before its children are listed.
			if(folder) n.add(new DefaultMutableTreeNode(null));
			node.add(n);
		} /* end of for loop */
	}

	/**
	 * Tells if a file passes one of the filters; without filters every file does.
	 */
	private boolean accepts(FileObject file) {
		if(filters == null || filters.length == 0) return true;
		for(FileFilter filter : filters)
			if(filter.accept(file)) return true;
		return false;
	}

	/**
	 * Gets the file of the typed name in the chosen folder, or in the folder of the chosen file.
	 *
	 * @return The file, or null without a name.
	 */
	private FileObject[] named(FileObject chosen) {
		// Blank or whitespace-only names give null. The name is trimmed before it is resolved.
		if(name.getText().trim().isEmpty() || chosen == null) return null;
		FileObject folder = FileUtils.isFolder(chosen, false) ? chosen : FileUtils.getParent(chosen);
		try {
			return new FileObject[] { folder.resolveFile(name.getText().trim()) };
		} catch(Exception e) {
			return null;
		} /* end of try-catch */
	}

	/**
	 * Shows the modal dialog and returns the chosen entries. The arguments without a name here
	 * are not used by this dialog.
	 *
	 * @param parent The component the dialog belongs to.
	 * @param title The title.
	 * @param helpId The help id (not shown by this dialog).
	 * @param filters The filters of the files shown ({@link FileFilter}s), or null for all.
	 * @param allFiles True to show all files.
	 * @param start Not used.
	 * @param selectionMode Not used.
	 * @param multiple True if several entries may be chosen.
	 * @param accessory Not used.
	 * @param model Not used.
	 * @param dialogId The id the dialog is recorded under while it is open.
	 * @param mode {@link FileDialogs#DIRECTORY_MODE} to choose folders, {@link FileDialogs#SAVE_MODE}
	 *            to choose a file by a name typed for the chosen folder, else files and folders.
	 * @param a Not used.
	 * @param b Not used.
	 * @param texts Gives the dialog its texts, or null.
	 * @param connections The connections to choose from.
	 * @param connection The connection shown first, or null for the first one.
	 * @param context The registry of the window whose remote file browser's open sessions give
	 *            the connections their passwords, or null.
	 * @param confirm Not used.
	 * @return The chosen entries, or null if the dialog was cancelled.
	 */
	public static FileObject[] show(Component parent, String title, String helpId, Object filters, boolean allFiles,
			Object start, int selectionMode, boolean multiple, Object accessory, Object model, String dialogId, int mode,
			Object a, Object b, ComponentTextSetter texts, List<VfsConnection> connections, VfsConnection connection,
			ViewContext context, boolean confirm) {
		// Filters apply only when they are a FileFilter array and allFiles is false. Anything else
		// shows all files.
		VfsFileDialog dialog = new VfsFileDialog(parent, title, multiple, mode == FileDialogs.DIRECTORY_MODE,
				allFiles || !(filters instanceof FileFilter[]) ? null : (FileFilter[]) filters, mode == FileDialogs.SAVE_MODE, connections, connection, context);
		if(texts != null) texts.setComponentText(dialog.approve);
		// Being modal, setVisible blocks here. The finally block ends the dialog's record even if
		// showing throws.
		Messages.beginDialog(dialogId, dialog);
		try {
			dialog.setVisible(true);
		} finally {
			Messages.endDialog(dialogId);
		} /* end of try-finally */
		return dialog.result;
	}

	/**
	 * Shows the modal dialog and returns the chosen entries, as
	 * {@link #show(Component, String, String, Object, boolean, Object, int, boolean, Object, Object, String, int, Object, Object, ComponentTextSetter, List, VfsConnection, ViewContext, boolean)}
	 * does.
	 *
	 * @param parent The component the dialog belongs to.
	 * @param title The title.
	 * @param helpId The help id.
	 * @param filters The filters of the files shown.
	 * @param allFiles True to show all files.
	 * @param start Not used.
	 * @param selectionMode Not used.
	 * @param multiple True if several entries may be chosen.
	 * @param accessory Not used.
	 * @param model Not used.
	 * @param dialogId The dialog id.
	 * @param mode The mode.
	 * @param a Not used.
	 * @param b Not used.
	 * @param texts Gives the dialog its texts, or null.
	 * @param connections The connections to choose from.
	 * @param connection The connection shown first, or null.
	 * @param context The registry of the window of the remote file browser, or null.
	 * @param confirm Not used.
	 * @return The chosen entries, or null if the dialog was cancelled.
	 */
	public static FileObject[] showDialog(Component parent, String title, String helpId, Object filters, boolean allFiles,
			Object start, int selectionMode, boolean multiple, Object accessory, Object model, String dialogId, int mode,
			Object a, Object b, ComponentTextSetter texts, List<VfsConnection> connections, VfsConnection connection,
			ViewContext context, boolean confirm) {
		return show(parent, title, helpId, filters, allFiles, start, selectionMode, multiple, accessory, model, dialogId, mode,
				a, b, texts, connections, connection, context, confirm);
	}

}
