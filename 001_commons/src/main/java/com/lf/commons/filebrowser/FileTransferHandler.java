/*
 * Supplies drag data for the file browser's tree and table: when the panel's dragEnabled flag is
 * set it offers copying only, and wraps the files selected in whichever component started the drag
 * into a FileTransferable.
 */
package com.lf.commons.filebrowser;

import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * The file transfer handler used by the file browser panel.
 */
class FileTransferHandler extends TransferHandler {

    final FileBrowserPanel browser;

    /**
     * The constructor takes a file browser panel as parameter.
     *
     * @param browser The file browser panel.
     */
    public FileTransferHandler(FileBrowserPanel browser) {
        super();
        this.browser = browser;
    }


    @Override
    public int getSourceActions(JComponent comp) {
        // COPY is the only action offered; NONE keeps a drag from starting while dragging is off.
        return browser.dragEnabled ? TransferHandler.COPY : TransferHandler.NONE;
    }


    @Override
    public Transferable createTransferable(JComponent comp) {
        // Returning null here, or below on an empty selection, gives Swing nothing to transfer.
        if (!browser.dragEnabled)
            return null;
        File[] files = null;
        // A component other than the panel's tree or table leaves files null, so no transfer is
        // made.
        if (comp == browser.tree) {
            files = browser.getTreeSelectedFiles();
        } else if (comp == browser.table) {
            files = browser.getTableSelectedFiles();
        }
        if (files == null || files.length < 1)
            return null;
        Vector fileVector = new Vector(files.length);
        for (File file : files) {
            fileVector.addElement(file);
        }
        return new FileTransferable(this, fileVector);
    }
}
