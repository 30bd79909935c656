package com.lf.commons.gui.options;

import com.lf.commons.params.Parameters;
import com.lf.commons.core.Messages;
import com.lf.commons.gui.view.ViewContainer;
import com.lf.commons.gui.view.ViewDescriptor;
import com.lf.commons.ui.ActionGroup;
import com.lf.commons.ui.ActionHandler;

import java.awt.Component;
import java.beans.Beans;

import javax.swing.Icon;

/**
 * This class provides a base descriptor for a view, holding its name, title, icon,
 * component and actions.
 */
public abstract class AbstractViewDescriptor implements ViewDescriptor, ActionHandler
{

// -----------------------------------------------------------------------------------------
//           CONSTRUCTOR
// -----------------------------------------------------------------------------------------

	/**
	 * Construct the connector.
	 * 
	 * @param name      The descriptor name.
	 * @param title     The descriptor title.
	 * @param icon      The descriptor icon.
	 */
	public AbstractViewDescriptor(String name, String title, Icon icon)
	{
    super();
    // Translation runs before the fields are set, so it cannot change name, title or icon given
    // here.
    Messages.translate(this,AbstractViewDescriptor.class);
    this.name = name;
    this.title = title;
    this.icon = icon;
	}

  //**********************************************************************************
  // The following constructor is used by the designer
  public AbstractViewDescriptor() throws InstantiationException
  {
    // Outside design time this constructor always throws, so subclasses must call the
    // three-argument form.
    if (!Beans.isDesignTime()) throw new InstantiationException("Do not use this constructor!");
  }

// -----------------------------------------------------------------------------------------
//           ViewDescriptor IMPLEMENTATION
// -----------------------------------------------------------------------------------------

	//**********************************************************************************
	/**
	* Return the name of the view.
	*
  * @return	The  view name.
	*/
	@Override
	public String getName()
	{
		return name;
	}

	//**********************************************************************************
	/**
	* Return the view title.
	*
  * @return	The view title.
	*/
	@Override
	public String getTitle()
	{
		return title;
	}

	//**********************************************************************************
	/**
	* Return the view icon.
	*
  * @return	The view icon.
	*/
	@Override
	public Icon getIcon()
	{
		return icon;
	}

	// ---------------------------------------------------------------------------------------

	/**
	* Return the component displayed by this descriptor. 
	*
  * @return The corresponding component.
	*/
	@Override
	public Component getComponent()
	{
    return(component);
	}

	//**********************************************************************************
	/**
	* Check whether a views described by this descriptor is opened in the view manager.
	*
  * @return true if the descriptor corresponds to an opened views.
	*/
	@Override
	public boolean isActive()
	{
		return active;
	}

	// ---------------------------------------------------------------------------------------

	/**
	* This function sets the parent view of the descriptor.
	*
	* @param  parent	The parent view.
	* @param  type  The parent type.
	*/
	@Override
	public void onConnect(ViewContainer parent,String type)
	{
    // The type argument is ignored; only the parent container is kept.
    host = parent;
	}

  // ---------------------------------------------------------------------------------------

  /**
   * Return the current host of the view.
   * 
   * @return	 The parent view.
   */
  @Override
  public ViewContainer getConnection()
  {
    return(host);
  }

  // ---------------------------------------------------------------------------------------

	/**
	* This function return the action items managed by the view descriptor.
	*
  * @return The item list.
	*/
	@Override
	public String[] getEnabledActionNames()
	{
		return actions;
	}

  // ---------------------------------------------------------------------------------------

  /**
	* Return the interface which is able to handle view descriptor actions, which is
	* the descriptor itself.
	*
	* @return The action handler.
	*/
	@Override
	public ActionHandler getCallback()
	{
    return(this);
	}

// -----------------------------------------------------------------------------------------
//           Persistable IMPLEMENTATION
// -----------------------------------------------------------------------------------------

	//**********************************************************************************
	/**
	* Collect the values of the view.
	*
	* @return The parameters encoding the values of the view.
	*/
	public abstract Parameters collectValues();

	// -----------------------------------------------------------------------------------------
	//           OPTIONS VIEW IMPLEMENTATION
	// -----------------------------------------------------------------------------------------

	//**********************************************************************************
	/**
	* This function forces to clear the action menu items corresponding to the options.
	*/
	@Override
	public void release()
	{
    // Clearing drops the stored groups, so later enable handling in subclasses sees null until new
    // groups are set.
    actionItems = null;
	}

	// -----------------------------------------------------------------------------------------
	//           ACCESS
	// -----------------------------------------------------------------------------------------

	//**********************************************************************************
	/**
	* Set the description attached to this view.
	*
	* @param text     The description text.
	*/
	public void setSummary(String text)
	{
    summary = text;
	}

// -----------------------------------------------------------------------------------------
//           ATTRIBUTES
// -----------------------------------------------------------------------------------------

	/** The name of the view. */
	protected String name;
	/** The title of the view. */
	protected String title;
	/** The icon of the view. */
	protected Icon icon;
	/** The component displayed by this descriptor. */
	protected Component component;
	/** The state of the view. */
	protected boolean active;
  /** The parent view. */
  protected ViewContainer host;
	/** The set of action items that can be performed on the view. */
	protected String[] actions;
	/** The implementation of the action items. */
	protected ActionGroup[] actionItems;
	/** This is the description of the view. */
	protected String summary;

}
