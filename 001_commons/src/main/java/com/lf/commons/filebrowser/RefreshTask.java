package com.lf.commons.filebrowser;

import com.lf.commons.gui.ViewContext;
import com.lf.commons.gui.options.PreferencesView;

/**
 * A task that refreshes the view
 */
class RefreshTask implements Runnable {

    final FocusGainedListener listener;

    /**
     * The constructor takes a focus gained listener as parameter.
     *
     * @param listener A file browser panel focus gained listener.
     */
    RefreshTask(FocusGainedListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // Any failure while preparing or registering the view is swallowed, so that validation
            // and button updates below still run.
            listener.browser.searchTab.prepare();
            PreferencesView view = (PreferencesView) listener.browser.searchTab.getView();
            // Icon and registration apply only to views the context supports; other views are just
            // prepared.
            if (ViewContext.isSupportedView(view)) {
                view.setIcon(listener.browser.searchTab.getIconUrl());
                listener.browser.getViewContext().registerView(view);
            }
        } catch (Exception e) {
            // silent
        }
        listener.browser.actions.validateSearchPattern(false);
        listener.browser.actions.updateButtonStates();
    }
}
