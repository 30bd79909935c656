package com.lf.commons.gui.options;

import com.jgoodies.uif_lite.panel.SimpleInternalFrame;
import com.lf.commons.params.Parameters;
import com.lf.commons.model.Persistable;
import com.lf.commons.look.LookAndFeelListener;
import com.lf.commons.look.LookAndFeelManager;
import com.lf.commons.table.Constraint;
import com.lf.commons.ui.AlignmentDefinition;
import com.lf.commons.ui.AlignmentUtils;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.Beans;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * This base class implements any option unit responsible of one part of the parameters
 * that may be defined as options. A unit must be associated with an option panel in which
 * a process is associated to the Apply button in order to execute an action.<br>
 * The provided implementation uses an internal frame in order to present the unit,
 * below which the contained component is set as an option widget. The frame allows to
 * easily collapse the options.<br>
 * The unit provides an alignment definition, which is used to align the widgets displayed
 * within units in order to provide a neat view of the whole options interface.
 */
public abstract class OptionsUnit extends JPanel implements Persistable,LookAndFeelListener
{
  /** This attribute contains the internal frame providing the visual unit. */
  protected SimpleInternalFrame frame;
  /** This attribute represents the content of the options, the content is expanded
   * this panel.
   */
  protected Component content = null;
  /** This attriubte gets the current expanded state of the unit. */
  protected boolean collapsed = true;
  /** This attribute contains the unique identifier of the unit. */
  protected String identifier = null;
  /** This attribute contains the option panel in which the unit is contained. */
  protected OptionsPanel owner = null;
  private JPanel contentPanel;

// -----------------------------------------------------------------------------------------
//           CONSTRUCTORS
// -----------------------------------------------------------------------------------------

  /**
   * Simply initialize the options unit.
   * 
   * Since this constructor is called by the Swing Designer, no normal set-up is made 
   * in case of Designer time.
   */
  public OptionsUnit()
  {
    // The frame and content panel are built before the design-time check so the designer shows
    // them.
    super();
    initComponents();
    if (Beans.isDesignTime())
    {
      return;
    }

    // Adjust the border of the frame header panel, which is looked up by its class name.
    Vector headers = new Vector(0);
    // The header is found by the nested class name inside the library frame; if no such component
    // exists the border adjustment is silently skipped.
    AlignmentUtils.collectComponents(frame,headers,"com.jgoodies.uif_lite.panel.SimpleInternalFrame$GradientPanel");
    JComponent header = null;
    try
    {
      header = (JComponent)headers.elementAt(0);
      Border b = BorderFactory.createEmptyBorder(0,3,1,0);
      header.setBorder(b);
    }
    catch (Exception e){}
    // The vector is only a scratch list for the lookup and is emptied afterwards.
    headers.removeAllElements();
    
    // Add the mouse listener
    frame.addMouseListener(new TitleClickListener(this));

    // Add the listener to be notified about look changes
    LookAndFeelManager.getInstance().addListener(this);
  }


// -----------------------------------------------------------------------------------------
//           ACCESS
// -----------------------------------------------------------------------------------------

  /**
   * This method associates the option unit with its option panel.
   * 
   * @param owner           The optionset in which the unit is managed.
   */
  protected void setOwner(OptionsPanel owner)
  {
    this.owner = owner;
  }
  public OptionsPanel getOwner()
  {
    return(owner);
  }

  //**********************************************************************************
  /**
   * This method set the definitive content of the options, whichever is its nature,
   * and expand it within the options unit panel.
   * Only one content may be attached to the instance of the option set.
   * 
   * @param content         The content of the options.
   */
  protected void setContent(Component content)
  {
    // Only one content is kept; a previous one is removed before the new one is added.
    if (this.content != null)
    {
      contentPanel.remove(this.content);
    }
    contentPanel.add(content,new TableLayoutConstraints(0,0,0,0,TableLayoutConstraints.FULL,TableLayoutConstraints.FULL));
    this.content = content;
    // Units start with collapsed set to true, so this first expand always takes effect.
    expand();
  }

  //**********************************************************************************
  /**
   * Set the title of the options unit.
   * 
   * @param title           The title of the unit, which should be as shorter as possible.
   */
  protected void setTitle(String title)
  {
    // A null title shows as an empty bold title rather than failing.
    String t = title;
    if (t == null)
    {
      t = "";
    }
    t = "<html><b>"+t+"</b></html>";
    frame.setTitle(t);
  }

  //**********************************************************************************
  /**
   * Return the frame holding the options unit.
   * 
   * @return The pane holding the options unit.
   */
  protected SimpleInternalFrame getFrame()
  {
    return(frame);
  }

  //**********************************************************************************
  /**
   * This method set the identifier of the instance of the options unit.
   * 
   * @param id              The unique identifier of the unit.
   */
  protected void setIdentifier(String id)
  {
    if (id == null) throw new NullPointerException();
    identifier = id;
  }

  // ---------------------------------------------------------------------------------------

  /**
   * Collapse the panel.
   */
  public void collapse()
  {
		// Repeated calls are ignored so the owner is not notified without a state change.
		if (collapsed) return;
    // The icon shows the state, as a tree node's does: a collapsed unit shows the collapsed icon.
    frame.setFrameIcon((Icon)UIManager.get("Tree.collapsedIcon"));
    TableLayout layout = (TableLayout)contentPanel.getLayout();
    // A row height of zero hides the content within this panel, with its border removed.
    layout.setRow(new double[]{0});
    contentPanel.setBorder(new EmptyBorder(0,0,0,0));
    layout.layoutContainer(contentPanel);
    contentPanel.repaint();
		collapsed = true;
    // Before setOwner is called there is no owner, so the change is not reported to any panel.
    if (owner != null)
    {
      owner.updateButtons();
    }
  }
  /**
   * Expand the panel.
   */
  public void expand()
  {
		if (!collapsed) return;
    frame.setFrameIcon((Icon)UIManager.get("Tree.expandedIcon"));
    TableLayout layout = (TableLayout)contentPanel.getLayout();
    // A PREFERRED row lets the content take its own height, together with a 5-pixel border on each
    // side.
    layout.setRow(new double[]{TableLayout.PREFERRED});
    contentPanel.setBorder(new EmptyBorder(5,5,5,5));
    layout.layoutContainer(contentPanel);
    contentPanel.repaint();
		collapsed = false;
    if (owner != null)
    {
      owner.updateButtons();
    }
  }
	public boolean isCollapsed()
	{
		return(collapsed);
	}

  // ---------------------------------------------------------------------------------------

  /**
   * Return the Apply button of the interface. All units must be valid in order to
   * enable the button.
   * 
   * @return The Apply button of the interface.
   */
  public JButton getApplyButton()
  {
    JButton btn = null;
    if (owner != null)
    {
      // Returns null while the unit has no owner.
      btn = owner.getApplyButton();
    }
    return(btn);
  }

// -----------------------------------------------------------------------------------------
//           ILookAndFeelListener
// -----------------------------------------------------------------------------------------

  @Override
  public void onLookChanged(String oldLook, String newLook)
	{
    // Icons come from the current look defaults, so they are fetched again after a look change.
    if (collapsed)
    {
      frame.setFrameIcon((Icon)UIManager.get("Tree.collapsedIcon"));
    }
    else
    {
      frame.setFrameIcon((Icon)UIManager.get("Tree.expandedIcon"));
    }
	}
	@Override
	public void refreshLook()
	{
    onLookChanged(null,null);
	}

// -----------------------------------------------------------------------------------------
//           HOOKS
// -----------------------------------------------------------------------------------------

  /**
   * Return the current values of the options unit.
   */
  public abstract Parameters getValues();

  // ---------------------------------------------------------------------------------------

	 /**
   * This method reset the options to their initial state.
   */
  public abstract void reset();

  // ---------------------------------------------------------------------------------------

  /**
   * Check whether the optionset is currently in its default state. This method is called
   * by any of the option panels in order to check whether they have to enable or disable
   * buttons.
   * 
   * @return True if the optionset is in the default state.
   */
  public abstract boolean isDefault();

  // ---------------------------------------------------------------------------------------

  /**
   * Check whether the current set of optionset may be refreshed.
   * 
   * @return True if the optionset may be refreshed..
   */
  public abstract boolean canRefresh();

  // ---------------------------------------------------------------------------------------

  /**
   * Refresh the options set. This method must be defined if the optionset has a canRefresh
   * method returning <code>true</code>.
   */
  public abstract void refresh();

  // ---------------------------------------------------------------------------------------

	/**
	* Return the alignment data of the frame contents.
	*
	* @return The alignment definition.
	*/
	public abstract AlignmentDefinition getAlignment();

  // ---------------------------------------------------------------------------------------

  /**
   * Check whether the option unit is in a valid state. If this method returns false, the
   * option set will not enable the Apply button.
   * 
   * @return True if the option unit is in a valid state.
   */
  public abstract boolean isStateValid();

  // ---------------------------------------------------------------------------------------

  /**
   * Return the searching constraint corresponding to the current settings.
   * 
   * @return The Constraint defining the current settings.
   */
  public abstract Constraint getSettings();

// -----------------------------------------------------------------------------------------
//           UI MANAGEMENT
// -----------------------------------------------------------------------------------------

  /**
   * Create the UI of the panel.
   */
  private void initComponents()
  {
    frame = new SimpleInternalFrame();
    contentPanel = new JPanel();

    // The first row is fixed at 20 pixels for the frame header; the content fills the rest.
    setLayout(new TableLayout(new double[][] {
      {TableLayout.FILL},
      {20, TableLayout.FILL}}));
    ((TableLayout)getLayout()).setHGap(3);

    //======== frame ========
    {
      frame.setTitle("<html><b>Options</b></html>");
      // The initial icon comes from a resource; it is replaced from the look defaults on the first
      // collapse or expand.
      frame.setFrameIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/expanded_9.png")));
      frame.setBorder(null);
      frame.getContentPane().setLayout(new BorderLayout());
    }
    add(frame, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    //======== contentPanel ========
    {
      contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      contentPanel.setLayout(new TableLayout(new double[][] {
        {TableLayout.FILL},
        {TableLayout.FILL}}));
    }
    add(contentPanel, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
  }

}
