package com.lf.commons.filebrowser;

/**
 * A task to clear current selection.
 */
class ClearSelectionTask implements Runnable {

    final FileTableMouseListener listener;

    /**
     * The constructor takes a file table mouse listener as parameter.
     *
     * @param listener The file table mouse listener.
     */
    ClearSelectionTask(FileTableMouseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Runs on the event dispatch thread via invokeLater, after the double click has been
        // handled.
        listener.browser.table.clearSelection();
    }
}
