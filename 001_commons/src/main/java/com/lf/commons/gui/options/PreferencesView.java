package com.lf.commons.gui.options;

import com.lf.commons.params.Parameters;
import com.lf.commons.core.Messages;
import com.lf.commons.gui.views.BaseView;
import com.lf.commons.gui.View;

import java.beans.Beans;
import java.net.URL;

/**
 * A preference view is a view that displays options views.
 */
public class PreferencesView extends BaseView
{
	/** This constant identifies the key at which the identifier of the view to show is
    * kept.
    */
  protected static final String VISIBLE_ID_KEY = "visibleID";

// -----------------------------------------------------------------------------------------
//           CONSTRUCTOR
// -----------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------

	/**
	 * Construct the view.
	 */
	public PreferencesView()
	{
    super();
    // At design time all view fields keep their base defaults.
    if (Beans.isDesignTime()) return;
		title = Messages.getString(PreferencesView.class,"TITLE");
		tooltip = Messages.getString(PreferencesView.class,"TOOLTIP");
		icon = PreferencesView.class.getResource("/com/lf/commons/resource/preferences_16.png");
    width = 190;
    height = 190;
    type = 1;
    // Marked as singleton, with its simple class name as identifier.
    singleton = true;
    id = PreferencesView.class.getSimpleName();
    super.setCloseMode(1);
    helpId = Messages.getProperty("COMMONS_HELP_ID_MULTIVIEW_OPTIONS_WINDOW");
	}

// -----------------------------------------------------------------------------------------
//           BASE VIEW ACCES
// -----------------------------------------------------------------------------------------

  //**********************************************************************************
  /**
   * Return the key of the given view, which must be an options view.
   *
   * @param view	The view to handle.
   * @return	The generated heading key.
   */
  @Override
  public synchronized String getViewKey(View view)
  {
    // Only options views are accepted; any other view type throws before the key is built.
    if (!(view instanceof OptionsView))
    {
      throw new IllegalArgumentException("Views must be of the type OptionsView here!");
    }
    return(super.getViewKey(view));
  }

// -----------------------------------------------------------------------------------------
//           PERSISTABLE
// -----------------------------------------------------------------------------------------

	//**********************************************************************************
	/**
	* Load the state of the component in a state record. 
	*
	* @param prefix The prefix identifying the entries of this view in the parametersfile.
  * @param params The parameters in which the state will be loaded.
	*/
	@Override
	public void loadState(String prefix, Parameters params)
	{
    super.loadState(prefix,params);

    // Restore the visible ID
    try
    {
      // Any failure while reading the visible ID is ignored, so a missing entry leaves the current
      // visible view unchanged.
      String visibleID = params.getValue(prefix+":"+VISIBLE_ID_KEY,String.class);
      super.setVisibleId(visibleID);
    }
    catch (Exception e){}
	}

	//**********************************************************************************
	/**
	* Save the state of the component in a state record. 
	*
	* @param prefix The prefix identifying the entries of this view in the parametersfile.
  * @param params The parameters in which the state will be saved.
	*/
	@Override
	public void saveState(String prefix, Parameters params)
	{
    super.saveState(prefix,params);

    // Save the current visible view
    try
    {
      String visibleID = super.getVisibleId();
      // The key is the prefix and the constant joined by ":", matching the key read in loadState.
      params.setValue(prefix+":"+VISIBLE_ID_KEY,visibleID);
    }
    catch (Exception e){}
  }

// -----------------------------------------------------------------------------------------
//           ATTRIBUTES
// -----------------------------------------------------------------------------------------

  /**
   * Set the new title of the view.
   * 
   * @param title     The title of the windows.
   */
  public void setTitle(String title)
  {
    // These fields are static on BaseView, so setting them here changes them for every BaseView
    // instance.
    BaseView.title = title;
  }
  /**
   * Set the view tooltip.
   * 
   * @param tooltip     The tooltip text.
   */
  public void setTooltip(String tooltip)
  {
    BaseView.tooltip = tooltip;
  }
  /**
   * Set the icon URL of the view.
   * 
   * @param url     The URL to load in order to use as the view icon.
   */
  public void setIcon(URL url)
  {
    BaseView.icon = url;
  }
}
