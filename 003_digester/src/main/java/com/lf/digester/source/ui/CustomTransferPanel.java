/*
 * Builds a tabbed dialog body that gives each source key its own read-only four-column table of
 * digest entries, and reports which sources the user kept. showTransferDialog creates the panel,
 * calls addTransferTab once per key, selects a tab, then shows the dialog modally. After OK it
 * removes from the caller's map each key whose tab was closed. panelsByTitle links tabs to keys:
 * addTransferTab fills it, and closeCurrentTab empties it when a header's close button fires
 * actionPerformed and then CloseTabTask. All tables share one renderer and one column layout.
 */
package com.lf.digester.source.ui;

import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.dialog.PanelDialog;
import com.lf.commons.messaging.Message;
import com.lf.commons.messaging.MessageListener;
import com.lf.commons.gui.objects.ObjectSelection;
import com.lf.commons.table.ColumnDef;
import com.lf.commons.table.SearchableTablePanel;
import com.lf.commons.table.TableUtils;
import com.lf.commons.ui.ClosableTabComponent;
import com.lf.commons.ui.status.StatusType;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.connection.FileUtils;
import com.lf.digester.core.AppContext;
import com.lf.digester.check.ui.DigestEntry;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lombok.SneakyThrows;

import org.apache.commons.vfs2.FileObject;

/**
 * Panel showing one transfer table per source, each in its own tab.
 */
public class CustomTransferPanel extends JPanel implements MessageListener, ActionListener, ChangeListener {

    /**
     * Column ids SOURCE, SIZE, MODE and TARGET are the keys that configureTable and
     * TransferCellRenderer match on, so renaming one means changing it in all three places; the
     * labels are localized through AppContext.
     */
    protected static final ColumnDef[] COLUMNS = new ColumnDef[] {
            new ColumnDef(AppContext.getString(CustomTransferPanel.class, "COLUMN_SOURCE"), "SOURCE", true),
            new ColumnDef(AppContext.getString(CustomTransferPanel.class, "COLUMN_SIZE"), "SIZE", true),
            new ColumnDef(AppContext.getString(CustomTransferPanel.class, "COLUMN_MODE"), "MODE", true),
            new ColumnDef(AppContext.getString(CustomTransferPanel.class, "COLUMN_TARGET"), "TARGET", true) };

    /**
     * Set only by showTransferDialog, so a panel built directly has no dialog and closeCurrentTab
     * gives no warning.
     */
    protected PanelDialog dialog = null;
    /**
     * One renderer serves every table; it is built with the first table added and reads column ids
     * from that table.
     */
    protected TransferCellRenderer renderer = null;
    /**
     * Maps each folder key to its table; it is created lazily by addTransferTab, so the update,
     * refresh and close methods need at least one tab first. A repeated folder replaces the
     * earlier table here, while both tabs stay.
     */
    protected Hashtable panelsByTitle = null;

    protected JTabbedPane tabbedPane;

    /**
     * Constructor
     */
    public CustomTransferPanel() {
        // The tabbed pane must exist before the design-time return, so GUI builders still get a
        // laid-out panel.
        initComponents();

        // At design time, resource loading and listener registration are skipped, since no
        // application context is running.
        if (Beans.isDesignTime()) {
            return;
        }

        AppContext.applyResources(this, getClass());
        tabbedPane.addChangeListener(this);
    }

    /**
     * Dispose
     */
    @Override
    @SneakyThrows
    protected void finalize() {
        // The @SneakyThrows annotation lets the Throwable declared by super.finalize pass without
        // a throws clause.
        super.finalize();
        if (panelsByTitle != null) {
            panelsByTitle.clear();
        }
    }

    /**
     * Every table gets identical columns, fixed pixel widths (400, 80, 50, 160) and 15-pixel rows,
     * and the shared renderer on all four columns; the renderer picks its behaviour per column id.
     */
    private void configureTable(SearchableTablePanel model) {
        model.setTitle(null);
        model.setColumns(COLUMNS);
        model.setHeaderVisible(true);
        model.setGridVisible(false);
        model.setColumnWidth("SOURCE", 400);
        model.setColumnWidth("SIZE", 80);
        model.setColumnWidth("MODE", 50);
        model.setColumnWidth("TARGET", 160);
        model.getTable().setRowHeight(15);
        model.setEditable(false);

        model.setColumnRenderer("SOURCE", renderer);
        model.setColumnRenderer("SIZE", renderer);
        model.setColumnRenderer("MODE", renderer);
        model.setColumnRenderer("TARGET", renderer);
    }

    /**
     * Passes the update to the first table found in the panel.
     */
    public void updateFirstTable(String folder, ObjectSelection selectedObjects) {
        // A Hashtable enumerates in hash order, not insertion order, so the table used here is
        // whichever key comes first, not necessarily the first tab.
        Enumeration keys = panelsByTitle.keys();
        while (keys.hasMoreElements()) {
            ((SearchableTablePanel) panelsByTitle.get(keys.nextElement())).update(folder, selectedObjects);
            // The break stops after one element, so at most one table receives the update.
            break;
        }
    }

    /**
     * Passes the refresh to the first table found in the panel.
     */
    public void refreshFirstTable(String folder, ObjectSelection selectedObjects) {
        // Like updateFirstTable, only the key the enumeration yields first is refreshed.
        Enumeration keys = panelsByTitle.keys();
        while (keys.hasMoreElements()) {
            ((SearchableTablePanel) panelsByTitle.get(keys.nextElement())).refresh(folder, selectedObjects);
            break;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lf.commons.messaging.MessageListener#onMessageReceived(com.lf.commons.messaging.Message, java.lang.String)
     */
    public void onMessageReceived(Message msg, String targetId) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lf.commons.messaging.MessageListener#onMessageCleared(com.lf.commons.messaging.Message, java.lang.String)
     */
    public void onMessageCleared(Message msg, String targetId) {
    }

    /**
     * closeCurrentTab
     */
    public void closeCurrentTab() {
        // The last remaining tab is never closed; instead a warning stays in the dialog's status
        // bar for 5000 ms.
        if (tabbedPane.getTabCount() == 1) {
            if (dialog != null) {
                String message = AppContext.getString(getClass(), "WARN_LAST_TAB");
                dialog.getStatusBar().showMessage(message, StatusType.WARNING, 5000);
            }
            return;
        }

        // Only the selected tab is closed, which CloseTabTask relies on because it passes no tab
        // index.
        int index = tabbedPane.getSelectedIndex();
        // The tab's table leaves the map whatever its key, since a blank folder is shown under the
        // localized label.
        panelsByTitle.values().remove(tabbedPane.getComponentAt(index));
        tabbedPane.removeTabAt(index);
    }

    /**
     * Adds a tab with a table listing the given entries.
     */
    public SearchableTablePanel addTransferTab(String folder, Vector selectedObjects) {
        // Each call builds a new table, registers it under folder, adds a closable tab and fills
        // the rows; selectedObjects must be a non-null Vector of DigestEntry.
        final SearchableTablePanel model = new SearchableTablePanel();

        // The renderer is created on the first call only and shared with later tables.
        if (renderer == null) {
            renderer = new TransferCellRenderer(model);
        }

        configureTable(model);

        if (panelsByTitle == null) {
            panelsByTitle = new Hashtable(0);
        }
        panelsByTitle.put(folder, model);

        // add tab
        String label = folder;
        // A blank folder key still stores the table under the blank key, but the header shows the
        // localized targets label.
        if (label.trim().length() == 0) {
            label = AppContext.getString(getClass(), "TAB_TITLE_TARGETS");
        }
        // the header below draws the title: some looks paint the tab's own beside it
        tabbedPane.addTab("", model);

        // custom tab panel associated
        ClosableTabComponent tabComponent = new ClosableTabComponent(label, null, null, true);
        tabComponent.addCloseListener(this);
        // indexOfComponent finds the tab just added, so the custom header replaces the empty title
        // there.
        tabbedPane.setTabComponentAt(tabbedPane.indexOfComponent(model), tabComponent);
        tabComponent.refresh();

        // A first pass counts the rows to allocate: for example, 5 entries with 2 forbidden give a
        // 3 by 4 array.
        int count = selectedObjects.size();
        Iterator it = selectedObjects.iterator();

        // exclude all entries whose status is 4
        while (it.hasNext()) {
            DigestEntry entry = (DigestEntry) it.next();
            if (entry.getStatus() == DigestEntry.STATUS_FORBIDDEN) {
                count--;
            }
        }

        // The row count must match the second loop's filter exactly, or rows would be left null or
        // the index would overrun.
        Object[][] tabData = new Object[count][4];
        int entry = 0;

        Iterator its = selectedObjects.iterator();
        while (its.hasNext()) {
            // exclude all entries whose status is 4
            DigestEntry checkEntry = (DigestEntry) its.next();
            if (checkEntry.getStatus() == DigestEntry.STATUS_FORBIDDEN) {
                continue;
            }

            // The source is either a java.io.File or a VFS FileObject; the renderer makes the same
            // split.
            Object obj = checkEntry.getSource();
            tabData[entry][0] = obj;

            if (obj instanceof File) {
                File f = (File) obj;
                long length = f.length();

                // Local sizes get three trailing spaces, which keep the right-aligned text off the
                // cell border.
                tabData[entry][1] = (ArrayUtils.formatSize(length) + "   ");
            } else {
                try {
                    // If the cast or the size lookup throws, the size cell stays null, and the row
                    // is still filled.
                    FileObject fileObj = (FileObject) obj;
                    Long length = FileUtils.getSize(fileObj);

                    if (length != null) {
                        tabData[entry][1] = (ArrayUtils.formatSize(length.longValue()));
                    } else {
                        tabData[entry][1] = (null);
                    }
                } catch (Exception e) {
                }
            }

            // Mode is an Integer that the renderer turns into an arrow icon.
            tabData[entry][2] = checkEntry.getMode();

            tabData[entry][3] = checkEntry.getTarget();
            entry++;
        }

        // The array is handed over only after all rows are filled.
        model.setData(tabData);

        return model;
    }

    /**
     * selectFirstNonEmptyTab
     * 
     * @param objectsBySource entries per source title
     */
    protected void selectFirstNonEmptyTab(Hashtable objectsBySource) {
        // Every header is assumed to be a ClosableTabComponent, which holds for tabs added by
        // addTransferTab.
        int tabCount = tabbedPane.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            String title = ((ClosableTabComponent) tabbedPane.getTabComponentAt(i)).getTitle();
            // Header titles are looked up as source keys, so a tab whose blank title was replaced by
            // the localized label never matches. If no source has entries, the selection is left
            // unchanged.
            Vector sourceObjects = (Vector) objectsBySource.get(title);
            if ((sourceObjects != null) && (!sourceObjects.isEmpty())) {
                // The first matching tab wins, so tab order decides which non-empty source is
                // shown.
                tabbedPane.setSelectedIndex(i);
                break;
            }
        }
    }

    /**
     * showTransferDialog
     * 
     * @param objectsBySource entries per source title
     * @param parent parent component of the dialog
     * @param mandatoryKeys sources to show
     * @return true if the dialog was confirmed
     */
    public static boolean showTransferDialog(Hashtable objectsBySource, Component parent, String[] mandatoryKeys) {
        // Each call builds a fresh panel, so no tab state carries over between dialogs.
        final CustomTransferPanel panel = new CustomTransferPanel();

        // dialog
        String title = AppContext.getString(CustomTransferPanel.class, "DIALOG_TITLE");
        String borderTitle = AppContext.getString(CustomTransferPanel.class, "DIALOG_BORDERTITLE");
        final PanelDialog dialog = PanelDialog.create(parent, title, borderTitle, null, panel);
        // The link lets closeCurrentTab show its last-tab warning in this dialog's status bar.
        panel.dialog = dialog;
        dialog.setSize(800, 500);
        dialog.setButtons(27);

        AppContext.getWindowManager().register((JDialog) dialog);
        dialog.setHelpId(AppContext.getHelpId("DIGESTER_HELP_ID_TRANSFER_CUSTOM"));
        
        dialog.getConfirmButton().setText(AppContext.getString(CustomTransferPanel.class, "BUTTON_CONTINUE"));

        // Tables are collected so that their row height can be set together once all tabs exist.
        SearchableTablePanel[] models = new SearchableTablePanel[0];

        // add tabs : one per source
        for (int i = 0; i < mandatoryKeys.length; i++) {
            String selected = mandatoryKeys[i];
            // Each mandatory key must map to a Vector, because addTransferTab reads its size.
            Vector newobjs = (Vector) objectsBySource.get(selected);

            SearchableTablePanel model = panel.addTransferTab(selected, newobjs);
            // ArrayUtils.append returns a new array, hence the reassignment on each pass.
            models = (SearchableTablePanel[]) ArrayUtils.append(models, model);
        }

        panel.selectFirstNonEmptyTab(objectsBySource);
        TableUtils.setRowHeight(models, 15);

        // register the dialog under its key while it is shown
        String contextKey = "TransferCustom";
        // showModal blocks until the dialog closes, so the dialog is registered under this key
        // only while it is on screen.
        AppContext.registerDialog(contextKey, dialog);
        int dialogResult = dialog.showModal();
        AppContext.unregisterDialog(contextKey);

        // result
        boolean result = (dialogResult == ChoiceDialog.OK);

        if (result) {
            // drop sources whose tab was closed
            for (int i = 0; i < mandatoryKeys.length; i++) {
                String selected = mandatoryKeys[i];
                // no custom table for this source
                if (!panel.panelsByTitle.containsKey(selected)) {
                    objectsBySource.remove(selected);
                }
            }
        }

        return result;
    }

    /**
     * initComponents
     */
    private void initComponents() {
        tabbedPane = new javax.swing.JTabbedPane();
        /* Set border and layout */
        setBorder(javax.swing.BorderFactory.createEmptyBorder());
        // One FILL row and one FILL column make the tabbed pane take all of the panel's space.
        setLayout(new info.clearthought.layout.TableLayout(new double[][] { { info.clearthought.layout.TableLayout.FILL },
                { info.clearthought.layout.TableLayout.FILL } }));

        /* Add tabbedPane */
        add(tabbedPane, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, info.clearthought.layout.TableLayout.FULL,
                info.clearthought.layout.TableLayout.FULL));

    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    @Override
    public void stateChanged(final ChangeEvent e) {
        // On a selection change every header is refreshed, so each can redraw for its selected or
        // unselected state.
        int tabCount = tabbedPane.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            ClosableTabComponent component = (ClosableTabComponent) tabbedPane.getTabComponentAt(i);
            // The first addTab selects its tab and fires this listener before setTabComponentAt
            // has run, so the header can still be null.
            if (component != null) {
                component.refresh();
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        // handle the close request later on the event dispatch thread
        SwingUtilities.invokeLater(new CloseTabTask(this, e));
    }

}
