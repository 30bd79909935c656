package com.lf.commons.gui.options;

import com.lf.commons.params.Parameters;
import com.lf.commons.params.ValueMapUtils;
import com.lf.commons.core.Messages;
import com.lf.commons.gui.ViewContext;
import com.lf.commons.gui.ViewRegistry;
import com.lf.commons.gui.views.BaseView;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.ui.ActionGroup;
import com.lf.commons.ui.ActionHandler;
import com.lf.commons.ui.ToolbarItem;

import java.beans.Beans;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class implements the container of the options units, which are displayed
 * in an options panel.
 */
public class OptionsContainerView extends OptionsView implements ActionHandler
{

// -----------------------------------------------------------------------------------------
//           CONSTRUCTORS
// -----------------------------------------------------------------------------------------

  /**
   * Create the view.
   */
  public OptionsContainerView() throws InstantiationException
  {
    // This constructor only serves the designer; at run time it refuses construction so that the
    // ID constructor is used.
    super();
    if (!Beans.isDesignTime()) throw new InstantiationException("Do not use this constructor!");
  }
  /**
   * Create the view.
   * 
   * @param id    	The view instance ID.
   */
  public OptionsContainerView(String id)
  {
    super(id);
    Messages.translate(this,OptionsContainerView.class);
    // The view component is the options panel itself, so units added here appear in that panel.
    optionsPanel = new OptionsPanel();
    component = optionsPanel;
    units = new Hashtable(0);
    // These action names must match the lookups in setActions and performAction.
    actions = new String[]{"Hide Window","Help"};
  }
  @Override
  protected void finalize() throws Throwable
  {
    // Clearing the table only drops the unit references; the units stay in the options panel.
    super.finalize();
    if (units != null)
    {
      units.clear();
    }
  }

// -----------------------------------------------------------------------------------------
//           ACCESS
// -----------------------------------------------------------------------------------------

  //**********************************************************************************
  /**
   * Return the toolbar used to display buttons. This view has no toolbar.
   */
  @Override
  public ToolbarItem getToolbar()
  {
    return(null);
  }

	//**********************************************************************************
	/**
	* Handle view specific events. 
	*
  * @param view    The view attached to the event.
	* @param cmd     The event identifier.
	*/
	@Override
	public void handleEvent(BaseView view,String cmd)
	{
	}

	//**********************************************************************************
	/**
	* This method is called when the view is opened.
	*/
	@Override
	public void onOpen()
	{
	}

	//**********************************************************************************
	/**
	* This method is called when the view is closed.
	*/
	@Override
	public void onClose()
	{
	}

	//**********************************************************************************
	/**
	* This method is called when the view gets the focus.
	*/
	@Override
	public void onFocus()
	{
	}

		//**********************************************************************************
	/**
	* This method is called when the view looses the focus.
	*/
	@Override
	public void onBlur()
	{
	}

	//**********************************************************************************
	/**
	* This method may be called by other views in order to refresh this view according
	* to some new data provided in this event.
	*/
	@Override
	public void onRefresh()
	{
	}

	//**********************************************************************************
	/**
	* This method sets the action implementations needed for this handler, which will be
  * called when actions are generated.
	*
	* @param items  The set of action items that are supported.
	*/
	@Override
	public void setActions(ActionGroup[] items)
	{
    actionItems = items;
    // A null group array leaves all actions untouched.
    if (actionItems == null)
    {
      return;
    }
    ActionGroup action = ActionGroup.find(items,"Hide Window");
    if (action != null)
    {
      action.setEnabled(true);
    }
    action = ActionGroup.find(items,"Help");
    // Help is enabled only when a help identifier is set.
    if (action != null && helpId != null)
    {
      action.setEnabled(true);
    }
	}

	//**********************************************************************************
	/**
	* This method handles action items.
	*
	* @param item The selected item.
	*/
	@Override
	public void performAction(ActionGroup item)
	{
    if (item.getName().equals("Hide Window"))
    {
      // Hiding needs the context holding this component; if none is found the request is ignored.
      ViewContext vc = ViewRegistry.findContext(component);
      if (vc != null)
      {
        vc.hideView(host);
      }
    }
    else if (item.getName().equals("Help") && helpId != null)
    {
      ArrayUtils.showHelp(helpId);
    }
	}

  // ---------------------------------------------------------------------------------------

  /**
   * Collect the options unit values.
   */
  @Override
  public Parameters collectValues()
  {
    Parameters params = new Parameters();
    // Hashtable key order is unspecified, so units write their state in no fixed order and their
    // keys must not collide.
    for (Enumeration e = units.keys(); e.hasMoreElements();)
    {
      String id = (String)e.nextElement();
      OptionsUnit unit = (OptionsUnit)units.get(id);
      // An empty prefix is passed, so each unit chooses its own key names in the shared
      // parameters.
      unit.saveState("",params);
    }
		// Prepare the resulting parameters
		ValueMapUtils.normalize(params,":");
    return(params);
  }

	//**********************************************************************************
	/**
	* Return the current value of the options unit.
	*
	* @param id   The unit identifier.
  * @return The unit values.
	*/
	public Parameters getUnitValue(String id)
	{
    Parameters p = null;
    // An unknown identifier yields null instead of an exception.
    OptionsUnit unit = (OptionsUnit)units.get(id);
    if (unit != null)
    {
      p = unit.getValues();
    }
		return(p);
	}

  // ---------------------------------------------------------------------------------------

  /**
   * Return the options panel, which may be used by units in order to access the
   * registered units or to change the logical operator.
   */
  public OptionsPanel getOptionsPanel()
  {
    return(optionsPanel);
  }

  // ---------------------------------------------------------------------------------------

  /**
   * This method adds a unit to the set of options.
   * 
   * @param id            The identifier used to handle the unit.
   * @param unit          The options unit to add.
   */
  public void addUnit(String id, OptionsUnit unit)
  {
    // Duplicate identifiers are rejected before anything is added, so the table and the panel stay
    // in step.
    if (units.containsKey(id))
    {
      throw new IllegalArgumentException("The unit identifier does already exist");
    }
    units.put(id,unit);
    optionsPanel.addUnit(unit);
  }

// -----------------------------------------------------------------------------------------
//           ATTRIBUTES
// -----------------------------------------------------------------------------------------

  /** This attribute keeps a reference to the options panel, which may be used by units in
   * order to access the registered units or to change the logical operator.
   */
  protected OptionsPanel optionsPanel;
  /** This attribute keeps the options units indexed by their unique identifier. */
  protected Hashtable units;

}
