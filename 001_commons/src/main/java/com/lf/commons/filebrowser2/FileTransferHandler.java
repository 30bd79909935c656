/*
 * Lets entries be dragged out of a session: when a drag starts, it takes the selection of
 * whichever component started it, wraps it in a vector, and offers it for copying only, in the
 * file object flavor.
 */
package com.lf.commons.filebrowser2;

import com.lf.commons.ui.AlignmentUtils;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import org.apache.commons.vfs2.FileObject;

/**
 * Lets the entries selected in a session's tree or table be dragged to other components, as a
 * {@link Vector} of file objects in {@link AlignmentUtils#FILE_OBJECT_FLAVOR}.
 */
class FileTransferHandler extends TransferHandler {

	final FileBrowserPanel panel;

	FileTransferHandler(FileBrowserPanel panel) {
		this.panel = panel;
	}

	@Override
	public int getSourceActions(JComponent c) {
		// Only copy is offered, so a drop target cannot move the entries out of the session.
		return COPY;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		// A drag from the tree takes its selected folders; one from any other component takes the
		// selected table rows.
		FileObject[] files = c == panel.tree ? panel.getSelectedFiles() : panel.getSelectedRowFiles();
		// Returning null with nothing selected means no drag starts.
		if (files.length == 0) return null;
		// The selection is taken once, here, so later selection changes do not alter what is
		// dropped.
		final Vector<FileObject> list = new Vector<FileObject>(Arrays.asList(files));
		return new Transferable() {
			@Override
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { AlignmentUtils.FILE_OBJECT_FLAVOR };
			}

			@Override
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return AlignmentUtils.FILE_OBJECT_FLAVOR.equals(flavor);
			}

			@Override
			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				if (!isDataFlavorSupported(flavor)) throw new UnsupportedFlavorException(flavor);
				return list;
			}
		};
	}

}
