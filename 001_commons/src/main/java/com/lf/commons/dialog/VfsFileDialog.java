package com.lf.commons.dialog;

import com.lf.commons.connection.Connection2;
import com.lf.commons.connection.FileUtils;
import com.lf.commons.core.Messages;
import com.lf.commons.gui.ViewContext;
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

	private final JTree tree = new JTree(new DefaultTreeModel(null));
	private final JButton approve = new JButton(Messages.getString(VfsFileDialog.class, "APPROVE"));
	private final boolean directories;
	private FileObject[] result = null;

	private VfsFileDialog(Component parent, String title, boolean multiple, boolean directories, List<Connection2> connections, Connection2 connection) {
		super(WindowUtils.getOwnerWindow(parent), title, ModalityType.APPLICATION_MODAL);
		this.directories = directories;
		final JComboBox<Connection2> combo = new JComboBox<>(new Vector<>(connections));
		if(connection != null) combo.setSelectedItem(connection);
		combo.addActionListener(e -> setRoot((Connection2) combo.getSelectedItem()));
		tree.getSelectionModel().setSelectionMode(multiple ? TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION : TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeWillExpandListener(new TreeWillExpandListener() {
			@Override
			public void treeWillExpand(TreeExpansionEvent e) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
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
			result = chosen.toArray(new FileObject[0]);
			dispose();
		});
		JButton cancel = new JButton(Messages.getString(VfsFileDialog.class, "CANCEL"));
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(approve);
		buttons.add(cancel);
		getContentPane().add(combo, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(420, 480);
		setLocationRelativeTo(getOwner());
		setRoot((Connection2) combo.getSelectedItem());
	}

	private void setRoot(Connection2 connection) {
		FileObject root = connection != null ? FileUtils.resolveFile2(connection.getManager(), connection.getUrl()) : null;
		DefaultMutableTreeNode node = root != null ? new DefaultMutableTreeNode(root) : null;
		if(node != null) addChildren(node);
		tree.setModel(new DefaultTreeModel(node));
	}

	private void addChildren(DefaultMutableTreeNode node) {
		for(FileObject child : FileUtils.getChildrenOr((FileObject) node.getUserObject(), new FileObject[0])) {
			boolean folder = FileUtils.isFolder(child, false);
			if(directories && !folder) continue;
			DefaultMutableTreeNode n = new DefaultMutableTreeNode(child);
			if(folder) n.add(new DefaultMutableTreeNode(null));
			node.add(n);
		} /* end of for loop */
	}

	/**
	 * Shows the modal dialog and returns the chosen entries. The arguments without a name here
	 * are not used by this dialog.
	 *
	 * @param parent The component the dialog belongs to.
	 * @param title The title.
	 * @param helpId The help id (not shown by this dialog).
	 * @param filters Not used.
	 * @param allFiles Not used.
	 * @param start Not used.
	 * @param selectionMode Not used.
	 * @param multiple True if several entries may be chosen.
	 * @param accessory Not used.
	 * @param model Not used.
	 * @param dialogId The id the dialog is recorded under while it is open.
	 * @param mode {@link FileDialogs#DIRECTORY_MODE} to choose folders, else files and folders.
	 * @param a Not used.
	 * @param b Not used.
	 * @param texts Gives the dialog its texts, or null.
	 * @param connections The connections to choose from.
	 * @param connection The connection shown first, or null for the first one.
	 * @param context Not used.
	 * @param confirm Not used.
	 * @return The chosen entries, or null if the dialog was cancelled.
	 */
	public static FileObject[] show(Component parent, String title, String helpId, Object filters, boolean allFiles,
			Object start, int selectionMode, boolean multiple, Object accessory, Object model, String dialogId, int mode,
			Object a, Object b, ComponentTextSetter texts, List<Connection2> connections, Connection2 connection,
			ViewContext context, boolean confirm) {
		VfsFileDialog dialog = new VfsFileDialog(parent, title, multiple, mode == FileDialogs.DIRECTORY_MODE, connections, connection);
		if(texts != null) texts.setComponentText(dialog.approve);
		Messages.beginDialog(dialogId, dialog);
		try {
			dialog.setVisible(true);
		} finally {
			Messages.endDialog(dialogId);
		} /* end of try-finally */
		return dialog.result;
	}

}
