/*
 * Wraps an Editor as a view descriptor and action handler for a view container. The constructor
 * rejects sessions larger than the configured limit. Otherwise it opens the session in the editor
 * and registers an InitCallback, either after a background TaskRunner finishes or at once. Title,
 * icon, tooltip, session and name come from the editor. Actions combine the tab's own close, hide
 * and help entries with any the editor handles itself; the editor gets first claim and the tab
 * handles the rest.
 */
package com.lf.commons.ui.recent;

import com.lf.commons.model.ApplicationModel;
import com.lf.commons.core.Messages;
import com.lf.commons.io.Resource;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.gui.ViewContext;
import com.lf.commons.gui.View;
import com.lf.commons.gui.ViewRegistry;
import com.lf.commons.gui.view.ViewContainer;
import com.lf.commons.gui.view.ViewDescriptor;
import com.lf.commons.ui.ActionGroup;
import com.lf.commons.ui.ActionHandler;
import com.lf.commons.ui.TaskRunner;
import com.lf.commons.ui.StatusBar;
import com.lf.commons.ui.ToolbarItem;
import com.lf.commons.i.c.Editor;

import java.awt.Component;
import java.beans.Beans;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * View descriptor that wraps an editor.
 */
public class ViewTab implements ViewDescriptor, ActionHandler {

    /**
     * Set by onConnect. updateState and the close and hide actions use it, so they need the tab to
     * be connected first.
     */
    protected ViewContainer container = null;
    protected boolean hidable = false;
    
    protected Editor editor = null;

    protected boolean active = false;

    /**
     * The tab's own action names, which getActionNames merges with the editor's.
     */
    protected String[] menuNames = new String[] { 
            ActionGroup.CLOSE_TAB, ActionGroup.HIDE_WINDOW, ActionGroup.HELP };
    protected ActionGroup[] actions = null;
    /**
     * Help is only enabled and opened when this is set.
     */
    protected String helpUrl = null;

    public ViewTab() throws InstantiationException {
        if (!Beans.isDesignTime()) throw new InstantiationException("Do not use this constructor!");
    }

    public ViewTab(Resource session, Editor editor, boolean hidable,
            StatusBar statusBar) {

        if (session == null || editor == null) throw new NullPointerException();

        Messages.register(this, ViewTab.class);
        ApplicationModel am = Messages.getInstance().getApplication().getModel();
        long maxLength = -1;
        try {
            // The limit defaults to 5M as read by parseSize; a parse failure leaves it at -1,
            // which turns the size check off.
            maxLength = ArrayUtils.parseSize((String) Messages.getProperty("COMMONS_EDITOR_MAXIMUM_LENGTH", "5M"));
        }
        catch (Exception ex) {}
        // An oversized session leaves this tab without an editor and a component, so the other
        // getters that delegate to it would fail; the error is shown later on the event thread.
        if (maxLength != -1 && session.getSize() > maxLength) {
            SwingUtilities.invokeLater(new MaxLengthNotifier(this, statusBar));
            editor.close();
            return;
        }
        this.editor = editor;
        this.hidable = hidable;

        Runnable initRunnable = new InitRunnable(this);

        // A non-null runner means the open goes on in the background. It is started, and a new
        // thread waits for it before adding the listener, so the constructor returns without
        // blocking.
        TaskRunner busy = editor.open(session, true);
        if (busy != null) {
            busy.start();
            Thread thread = new Thread(new BackgroundTask(this, busy, initRunnable));
            thread.start();
        }
        else {
            initRunnable.run();
        }
    }

    public String getTitle() {
        return editor.getTitle();
    }

    public String getDescription() {
        return editor.getToolTip();
    }

    public Icon getIcon() {
        return editor.getIcon();
    }

    public Component getComponent() {
        // Returns null for a tab whose editor was never kept.
        return editor != null ? editor.getComponent() : null;
    }

    public ToolbarItem getToolbarItem() {
        return null;
    }

    public boolean isHidable() {
        return hidable;
    }

    public void onConnect(ViewContainer container, String constraints) {
        this.container = container;
    }

    public void onDisconnect(ViewContainer container, String constraints) {}

    public void onClosed() {
        // The container is told the tab's active state before the editor is closed.
        updateState();
        editor.close();
    }

    public void activated() {}

    public void deactivated() {}

    public void selected() {}

    public ViewContainer getConnection() {
        return this.container;
    }

    public void updateState() {
        // active is never changed in this class, so unless a subclass sets it, the container is
        // told the view is inactive.
        if (active) {
            container.setViewActive(this, true);
        }
        else {
            container.setViewActive(this, false);
        }
    }

    public ActionHandler getCallback() {
        return this;
    }

    public String[] getActionNames() {
        if (editor instanceof ActionHandler) {
            return ActionGroup.union(menuNames, 
                    ((ActionHandler) editor).getEnabledActionNames());
        }
        return menuNames;
    }

    public void setActions(ActionGroup[] actions) {
        this.actions = actions;
        // A null array only clears the stored actions; nothing is enabled.
        if (this.actions == null) return;
        // Only the tab's own actions that the editor does not claim are enabled here, and help
        // also needs a help URL. Example: if the editor lists HELP, the tab leaves the help group
        // to the editor.
        String[] editorActions = null;

        // notify editor
        if (editor instanceof ActionHandler) {
            ((ActionHandler) editor).setActions(actions);
            editorActions = ((ActionHandler) editor).getEnabledActionNames();
        }
        
        // enable actions
        if (editorActions == null || 
                !ArrayUtils.contains(ActionGroup.CLOSE_TAB, editorActions)) {

            ActionGroup ag = ActionGroup.find(
                    actions, ActionGroup.CLOSE_TAB);
            if (ag != null) ag.setEnabled(true);
        }
        
        if (editorActions == null || 
                !ArrayUtils.contains(ActionGroup.HIDE_WINDOW, editorActions)) {

            ActionGroup ag = ActionGroup.find(
                    actions, ActionGroup.HIDE_WINDOW);
            if (ag != null) ag.setEnabled(true);
        }

        if (editorActions == null || 
                !ArrayUtils.contains(ActionGroup.HELP, editorActions)) {

            ActionGroup ag = ActionGroup.find(
                    actions, ActionGroup.HELP);
            if (ag != null && helpUrl != null) ag.setEnabled(true);
        }
    }

    public void performAction(ActionGroup action) {
        boolean handled = false;
        
        if (editor instanceof ActionHandler) {
            String[] editorActions = ((ActionHandler) editor).getEnabledActionNames();
            // The editor wins any action it lists as enabled; the tab only handles names the
            // editor did not claim.
            if (ArrayUtils.contains(action.getName(), editorActions)) {
                handled = true;
                ((ActionHandler) editor).performAction(action);
            }
        }
        if (!handled) {
            if (action.getName().equals(ActionGroup.CLOSE_TAB)) {
                container.closeView();
            }
            else if (action.getName().equals(ActionGroup.HIDE_WINDOW)) {
                // The context is found from the editor's component, and the hide call assumes the
                // container is also a View.
                ViewContext vc = ViewRegistry.findContext(getComponent());
                if (vc != null) {
                    vc.hideView((View) container);
                }
            }
            else if (action.getName().equals(ActionGroup.HELP) && helpUrl != null) {
                ArrayUtils.openUrl(helpUrl);
            }
        }
    }

    public void clearActions() {
        // The editor's action state is released before the tab drops its action array.
        if (editor instanceof ActionHandler) {
            ((ActionHandler) editor).release();
        }

        this.actions = null;
    }
    
    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }
    
    public Resource getSession() {
        return editor.getSession();
    }
    
    public Editor getEditor() {
        return this.editor;
    }

    /**
     * Gets the key of the tab in its container: the location of the edited resource.
     */
    public String getName() {
        return editor.getResourceLocation();
    }
}
