package com.lf.commons.filebrowser;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Vector;

/**
 * Local files on the clipboard or in a drag: a {@link Vector} of files in the file list flavor.
 */
class FileTransferable implements Transferable {

    /**
     * The vector is handed out as given, so a paste can compare it by identity with the cut
     * entries.
     */
    final Vector files;

    /**
     * Takes the files of a transfer.
     *
     * @param source Where the files come from.
     * @param files The files.
     */
    FileTransferable(Object source, Vector files) {
        this.files = files;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { DataFlavor.javaFileListFlavor };
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DataFlavor.javaFileListFlavor.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // Only the file list flavor is offered; any other flavor throws, as Transferable requires.
        if (!isDataFlavorSupported(flavor))
            throw new UnsupportedFlavorException(flavor);
        return files;
    }
}
