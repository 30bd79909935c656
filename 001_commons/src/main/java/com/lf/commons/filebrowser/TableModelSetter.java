package com.lf.commons.filebrowser;

import javax.swing.table.TableModel;

/**
 * This class is used by the <code>FileBrowserPanel</code> class to
 * define a table model on the <code>FileBrowserPanel</code> class table.
 */
class TableModelSetter implements Runnable {

    final TableModel model;
    final FileBrowserPanel browser;

    /**
     * The constructor takes a file browser panel and a table model as parameters.
     *
     * @param browser The file browser panel.
     * @param model The table model.
     */
    TableModelSetter(FileBrowserPanel browser, TableModel model) {
        this.browser = browser;
        this.model = model;
    }

    @Override
    public void run() {
        // Runnable so the model swap can be posted to the event dispatch thread instead of
        // touching the table from another thread.
        browser.table.setModel(model);
    }
}
