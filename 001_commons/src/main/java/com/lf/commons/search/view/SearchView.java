package com.lf.commons.search.view;

import com.lf.commons.gui.ViewContext;
import com.lf.commons.gui.ViewRegistry;
import com.lf.commons.gui.views.BaseView;
import com.lf.commons.gui.options.OptionsView;
import com.lf.commons.ui.ActionGroup;
import com.lf.commons.ui.ActionHandler;
import com.lf.commons.ui.ToolbarItem;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.model.ApplicationModel;
import com.lf.commons.model.Persistable;
import com.lf.commons.params.Parameters;
import com.lf.commons.core.Messages;
import com.lf.commons.view.search.SearchProvider;
import com.lf.commons.view.search.SearchState;

import java.beans.Beans;

public class SearchView extends OptionsView
                        implements ActionHandler, Persistable, SearchProvider {

  // === VARIABLES ===

  /** The search options panel. */
  private SearchOptionsPanel optionsPanel;


  // === CONSTRUCTORS ===

  /**
   * Creates a new search view.
   * This constructor is only usable at design time, but still available
   * for introspection.
   * @throws InstantiationException This constructor is not meant to be called
   *  at instantiation.
   */
  public SearchView()
         throws InstantiationException {
    // Throws outside design time so every runtime instance goes through the category constructor,
    // which builds the options panel.
    if (!Beans.isDesignTime())
      throw new InstantiationException("Do not use this constructor!");
  }


  /**
   * Creates a new search view.
   */
  public SearchView(String category) {
    super(category);
    
    // load messages
    Messages.loadMessages(this, SearchView.class);
    // The panel becomes the view content; all persistence calls below are forwarded to it.
    optionsPanel = new SearchOptionsPanel();
    component = optionsPanel;
    
    // These names must match those looked up in setActions and performAction.
    super.actions = new String[] {"Hide Window", "Help"};
    super.helpId = Messages.getHelpId("COMMONS_HELP_ID_TABLE_SEARCH_VIEW"); 
  }
  
  
  // === FUNCTIONS ===

  @Override
  public ToolbarItem getToolbar() {
    // No view-specific toolbar; only the mandatory buttons named in actions are used.
    return null;
  }


  @Override
  public void handleEvent(BaseView sender, String type) {
    // not supported
  }


  @Override
  public void onOpen() {
    // not supported
  }


  @Override
  public void onFocus() {
    // not supported
  }


  @Override
  public void onBlur() {
    // not supported
  }


  @Override
  public void onClose() {
    // not supported
  }


  @Override
  public void onRefresh() {
    // not supported
  }


  /**
   * Set the mandatory toolbar buttons for this view.
   * @param buttons The new toolbar buttons.
   * @see #actions
   */
  @Override
  public void setActions(ActionGroup[] buttons) {
    // Stored before the null check so a view without a frame records that it has no buttons.
    this.actionItems = buttons;
    if (actionItems == null)
      // no frame
      return;
    
    ActionGroup button = ActionGroup.find(buttons, "Hide Window");
    if (button != null)
      button.setEnabled(true);
    
    button = ActionGroup.find(buttons, "Help");
    // Help is enabled only when a help ID was found for this view.
    if ((button != null) && (helpId != null))
      button.setEnabled(true);
  }


  /**
   * Handles a toolbar action. 
   * @param action The performed toolbar action.
   * @throws NullPointerException There was no action specified.
   * @see #actions
   * @see #setActions(ActionGroup[])
   */
  @Override
  public void performAction(ActionGroup action) {
    // Throws NullPointerException when action or its name is null.
    if (action.getName().equals("Hide Window")) {
      // get the responsible view context
      ViewContext context = ViewRegistry.findContext(component);
      // hide view
      if (context != null)
        context.hideView(host);
    }
    else if (action.getName().equals("Help")) {
      if (helpId != null)
        ArrayUtils.showHelp(helpId);
    }
  }
  

  /**
   * Delegates so the view's state is the same snapshot that panel listeners receive.
   */
  @Override
  public Parameters collectValues() {
    return optionsPanel.getState();
  }
  
  
  public SearchOptionsPanel getOptionsPanel() {
    return optionsPanel;
  }


  /**
   * The options panel is the state of the search options.
   */
  @Override
  public SearchState getSearchState() {
    return optionsPanel;
  }


  /**
   * The options as {@link #collectValues()} gives them, with the search mode under {@link #MODE}.
   */
  @Override
  public Parameters getParameters() {
    Parameters parameters = collectValues();
    parameters.setInt(MODE, optionsPanel.getMode());
    return parameters;
  }
  
  
  /**
   * @see com.lf.commons.model.Persistable#loadState(java.lang.String, com.lf.commons.params.Parameters)
   */
  @Override
  public void loadState(String prefix, Parameters state) {
    optionsPanel.loadState(prefix, state);
  }


  /**
   * @see com.lf.commons.model.Persistable#saveState(java.lang.String, com.lf.commons.params.Parameters)
   */
  @Override
  public void saveState(String prefix, Parameters state) {
    optionsPanel.saveState(prefix, state);
  }


  /**
   * @see com.lf.commons.model.Persistable#loadSettings(com.lf.commons.model.ApplicationModel, java.lang.String)
   */
  @Override
  public void loadSettings(ApplicationModel model, String prefix) {
    optionsPanel.loadSettings(model, prefix);
  }


  /**
   * @see com.lf.commons.model.Persistable#saveSettings(com.lf.commons.model.ApplicationModel, java.lang.String)
   */
  @Override
  public void saveSettings(ApplicationModel model, String prefix) {
    optionsPanel.saveSettings(model, prefix);
  }

  /**
   * Gets the part of this view that offers a kind of search.
   *
   * @param type The kind, such as {@link com.lf.commons.view.search.SearchProvider}.
   * @return This view if it is of the kind, else null.
   */
  public <T> T getProvider(Class<T> type) {
    return type.isInstance(this) ? type.cast(this) : null;
  }
}
