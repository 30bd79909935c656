package com.lf.commons.gui.options;

import com.jgoodies.uif_lite.panel.SimpleInternalFrame;
import com.lf.commons.params.Parameters;
import com.lf.commons.core.Messages;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.model.ApplicationModel;
import com.lf.commons.model.Persistable;
import com.lf.commons.model.PersistenceUtils;
import com.lf.commons.ui.AlignmentDefinition;
import com.lf.commons.ui.AlignmentUtils;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Beans;
import java.util.logging.Level;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

/**
 * This class implements a base option panel. The panel is available as a
 * container view. It contains a list of option units that may be collapsed
 * or refreshed individually, but only the whole set of options is validated 
 * as a whole.
 */
public class OptionsPanel extends JPanel implements Persistable,ActionListener, MouseListener
{
  
  // -----------------------------------------------------------------------------------------
  //         ATTRIBUTES
  // -----------------------------------------------------------------------------------------

  /** This constant identifies the 'AND' logical operator. */
  public static final String LOGIC_AND = "AND";
  /** This constant identifies the 'OR' logical operator. */
  public static final String LOGIC_OR = "OR";
  /** This constant identifies the 'XOR' logical operator. */
  public static final String LOGIC_XOR = "XOR";

  /** This attribute contains the option unit currently processed in a context menu. */
  protected OptionsUnit activeUnit = null;
  /** This attribute contains the unit context menu. */
  protected JPopupMenu popupMenu = null;
  /** This menu item is used to reset an option unit. */
  protected JMenuItem resetUnitItem = null;
  /** This is the unit context menu separator. */
  protected JSeparator separator = null;
  /** This menu item is used to reset all option units. */
  protected JMenuItem resetAllItem = null;
  /** This menu item is used to refresh all option units. */
  protected JMenuItem refreshAllItem = null;
  /** This menu item is used to expand all option units. */
  protected JMenuItem expandAllItem = null;
  /** This menu item is used to collapse all option units. */
  protected JMenuItem collapseAllItem = null;
  private JToolBar toolBar;
  private JButton buttonReset_I18N;
  private JButton buttonRefresh_I18N;
  private JButton buttonExpand_I18N;
  private JButton buttonCollapse_I18N;
  private JComboBox comboBoxLogic_I18N;
  private JPanel unitsPanel;
  private JButton buttonApply_I18N;

// -----------------------------------------------------------------------------------------
//           CONSTRUCTORS
// -----------------------------------------------------------------------------------------

  /**
   * Create the options panel, which initially contains no units.
   * Since this constructor is called by the Swing Designer, no normal
   * set-up is made in case of Designer time.
   */
  public OptionsPanel()
  {
    // The UI is built before the design-time check so that the designer still sees the full
    // layout; everything after the check needs runtime resources such as translated messages.
    super();
    initComponents();
    if (Beans.isDesignTime())
    {
      return;
    }
    // Translation runs after initComponents so that the hard-coded tooltips and texts set there
    // are replaced by their localized form.
    Messages.translate(this,OptionsPanel.class);
    buttonReset_I18N.addActionListener(this);
    buttonRefresh_I18N.addActionListener(this);
    buttonExpand_I18N.addActionListener(this);
    buttonCollapse_I18N.addActionListener(this);
    buttonApply_I18N.addActionListener(this);
    // The popup menu and its items exist only at run time; at design time they stay null, so
    // addUnit and updateButtons must not be reached in that mode.
    popupMenu = new JPopupMenu();
    resetUnitItem = new JMenuItem(Messages.getString(OptionsPanel.class,"ITEM_RESET_UNIT"));
    separator = new JSeparator();
    resetAllItem = new JMenuItem(Messages.getString(OptionsPanel.class,"ITEM_RESET_ALL"));
    refreshAllItem = new JMenuItem(Messages.getString(OptionsPanel.class,"ITEM_REFRESH_ALL"));
    expandAllItem = new JMenuItem(Messages.getString(OptionsPanel.class,"ITEM_EXPAND_ALL"));
    collapseAllItem = new JMenuItem(Messages.getString(OptionsPanel.class,"ITEM_COLLAPSE_ALL"));
    // With no units yet, every count is zero, so Reset, Expand, Collapse and Apply all start
    // disabled.
    updateButtons();
  }


// -----------------------------------------------------------------------------------------
//           ACCESS
// -----------------------------------------------------------------------------------------

  /**
   * Return the refresh button, which enitilies to refresh all collapsible units.
   * 
   * @return The refresh button.
   */
  protected JButton getRefreshButton()
  {
    return(buttonRefresh_I18N);
  }

  //**********************************************************************************
  /**
   * Return the Apply button, which enables validation. All units must be valid in order to
   * enable the button.
   * 
   * @return The Apply button.
   */
  public JButton getApplyButton()
  {
    return(buttonApply_I18N);
  }

// -----------------------------------------------------------------------------------------
//           PUBLIC SERVICES
// -----------------------------------------------------------------------------------------

   /**
   * Add an option unit.
   * 
   * @param unit	The option unit to add.
   */
  protected void addUnit(OptionsUnit unit)
  {
    // Every unit gets its own PREFERRED row; with two units already present, i is 2 and the row
    // array becomes three PREFERRED entries before the new unit goes to row 2.
    TableLayout layout = (TableLayout)unitsPanel.getLayout();
    int i = unitsPanel.getComponentCount();
    double[] d = new double[i+1];
    for (int j = 0; j <= i; j++)
    {
      d[j] = TableLayout.PREFERRED;
    }
    layout.setRow(d);
    // The row index equals the component count, so this relies on unitsPanel holding only units
    // added through this method.
    unitsPanel.add(unit,new TableLayoutConstraints(0,i,0,i,TableLayoutConstraints.FULL,TableLayoutConstraints.FULL));
    layout.layoutContainer(unitsPanel);
    unitsPanel.repaint();
    // The owner must be set before updateButtons so that later collapse or expand calls on the
    // unit can notify this panel.
    unit.setOwner(this);
    // Refresh stays enabled once any unit can refresh; it is never disabled again here.
    buttonRefresh_I18N.setEnabled(buttonRefresh_I18N.isEnabled() || unit.canRefresh());
    // The popup items and listeners are added again for every unit, so each item carries one
    // listener registration per unit added.
    attachMenu(unit);
    updateButtons();
  }

  // ---------------------------------------------------------------------------------------

	 /**
   * Collapse all optiona units.
   */
  public void collapseAll()
  {
    // Every child of unitsPanel is cast to OptionsUnit, so any other component placed there would
    // raise a ClassCastException.
    int nb = unitsPanel.getComponentCount();
    for (int i = 0; i < nb; i++)
    {
    	((OptionsUnit)unitsPanel.getComponent(i)).collapse();
    }
    updateButtons();
  }

	 /**
   * Expand all optiona units.
   */
  public void expandAll()
  {
    int nb = unitsPanel.getComponentCount();
    for (int i = 0; i < nb; i++)
    {
      ((OptionsUnit)unitsPanel.getComponent(i)).expand();
    }
    updateButtons();
  }

  // ---------------------------------------------------------------------------------------

	 /**
   * Attach the context menu to the option unit.
   * 
   * @param unit	The option unit to process.
   */
  protected void attachMenu(OptionsUnit unit)
  {
    popupMenu.add(resetUnitItem);
    popupMenu.add(separator);
    popupMenu.add(resetAllItem);
    popupMenu.add(refreshAllItem);
    popupMenu.add(expandAllItem);
    popupMenu.add(collapseAllItem);
    resetUnitItem.addActionListener(this);
    resetAllItem.addActionListener(this);
    refreshAllItem.addActionListener(this);
    expandAllItem.addActionListener(this);
    collapseAllItem.addActionListener(this);
    unit.getFrame().addMouseListener(this);
	}

  // ---------------------------------------------------------------------------------------

	 /**
   * Reset all optiona units.
   */
  public void resetAll()
  {
    // Each reset unit does not notify the panel itself, so the buttons are recomputed once after
    // the loop.
    int nb = unitsPanel.getComponentCount();
    for (int i = 0; i < nb; i++)
    {
      ((OptionsUnit)unitsPanel.getComponent(i)).reset();
    }
    updateButtons();
  }

  // ---------------------------------------------------------------------------------------

	 /**
   * Refresh all optiona units.
   */
  public void refreshAll()
  {
    // Units that report they cannot refresh are skipped rather than asked to refresh.
    int nb = unitsPanel.getComponentCount();
    for (int i = 0; i < nb; i++)
    {
      OptionsUnit unit = (OptionsUnit)unitsPanel.getComponent(i);
      if (unit.canRefresh())
      {
        unit.refresh();
      }
    }
    updateButtons();
  }

  // ---------------------------------------------------------------------------------------

	/**
	* Update units related buttons and menu items.
	*/
	public void updateButtons()
	{
    boolean allDefault = true;
		int nbCollapsed = 0;
    boolean valid = true;
    // With no units the loop does nothing and every "nb>=1" guard below disables its control.
    int nb = unitsPanel.getComponentCount();
    for (int i = 0; i < nb; i++)
    {
      OptionsUnit unit = (OptionsUnit)unitsPanel.getComponent(i);
      if (!unit.isDefault())
      {
        allDefault = false;
      }
			if (unit.isCollapsed())
			{
				nbCollapsed++;
			}
      if (!unit.isStateValid())
      {
        valid = false;
      }
    }
		buttonReset_I18N.setEnabled(!allDefault && nb>=1);
    // Expand is enabled while at least one unit is collapsed, Collapse while at least one is not.
    buttonExpand_I18N.setEnabled(nbCollapsed>=1 && nb>=1);
    buttonCollapse_I18N.setEnabled(nbCollapsed!=nb && nb>=1);
    // Apply needs every unit valid and at least one unit away from its default, since it reads the
    // Reset button state just computed.
    buttonApply_I18N.setEnabled(valid && nb>=1 && buttonReset_I18N.isEnabled());
    resetUnitItem.setEnabled(true);
    // Each item follows its own button; showPopup sets them again before the menu is shown.
    resetAllItem.setEnabled(buttonReset_I18N.isEnabled());
    refreshAllItem.setEnabled(buttonRefresh_I18N.isEnabled());
    expandAllItem.setEnabled(buttonExpand_I18N.isEnabled());
    collapseAllItem.setEnabled(buttonCollapse_I18N.isEnabled());
	}

  // ---------------------------------------------------------------------------------------

	/**
	* Align all units, which means that corresponding components within units will
  * have the same size and position.
	*/
	public void alignUnits()
	{
    // Collect aligment definitions.
    AlignmentDefinition[] inputs = new AlignmentDefinition[0];
    // Units returning no definition are logged and left out, so alignment only covers units that
    // supply one.
    int nb = unitsPanel.getComponentCount();
    for (int i = 0; i < nb; i++)
    {
      OptionsUnit unit = (OptionsUnit)unitsPanel.getComponent(i);
      AlignmentDefinition definition = unit.getAlignment();
      if (definition != null)
      {
        inputs = (AlignmentDefinition[])ArrayUtils.append(inputs,definition);
      }
      else
      {
        String msg = "Unit "+unit.getClass().getName()+" does not provide alignment definition";
        Messages.log(Level.CONFIG,msg);
      }
    }
    // The alignment call is skipped when no unit provided a definition.
    if (inputs.length >= 1)
    {
      AlignmentUtils.align(inputs);
    }
	}

// -----------------------------------------------------------------------------------------
//           PERSISTABLE
// -----------------------------------------------------------------------------------------

  @Override
  public void loadState(String prefix, Parameters state)
  {
    // Only the logic operator selection is persisted; unit values are not saved by this panel.
    PersistenceUtils.loadSelection(prefix,state,comboBoxLogic_I18N,"comboBoxLogic");
  }
  @Override
  public void saveState(String prefix, Parameters state)
  {
    PersistenceUtils.saveSelection(prefix,state,comboBoxLogic_I18N,"comboBoxLogic");
  }
  @Override
  public void loadSettings(ApplicationModel model, String key) {}
  @Override
  public void saveSettings(ApplicationModel model, String key) {}

// -----------------------------------------------------------------------------------------
//           ACCESS
// -----------------------------------------------------------------------------------------

  /**
   * Set the logic of the options.
   * 
   * @param value   One of <code>AND</code> or <code>OR</code> or <code>XOR</code>.
   */
  public void setLogic(String value)
  {
    // A null value throws NullPointerException before the check; any other string outside the
    // three operators is rejected.
    if (value.equals(LOGIC_AND) || value.equals(LOGIC_OR) || value.equals(LOGIC_XOR))
    {
      comboBoxLogic_I18N.setSelectedItem(value);
    }
    else
    {
      throw new IllegalArgumentException("Unknown logic operator "+value);
    }
  }
  /**
   * Return the logic of the options.
   * 
   * @return <code>AND</code> or <code>OR</code> or <code>XOR</code>.
   */
  public String getLogic()
  {
    // The combo box holds only the three operator strings, so the cast always succeeds.
    return((String)comboBoxLogic_I18N.getSelectedItem());
  }

// -----------------------------------------------------------------------------------------
//           UI MANAGEMENT
// -----------------------------------------------------------------------------------------

  /**
   * Create the UI of the panel.
   */
  private void initComponents()
  {
    JPanel panelTopRibbon = new JPanel();
    toolBar = new JToolBar();
    buttonReset_I18N = new JButton();
    buttonRefresh_I18N = new JButton();
    buttonExpand_I18N = new JButton();
    buttonCollapse_I18N = new JButton();
    comboBoxLogic_I18N = new JComboBox();
    JScrollPane scrollPane1 = new JScrollPane();
    unitsPanel = new JPanel();
    JPanel panelBottomRibbon = new JPanel();
    buttonApply_I18N = new JButton();

    setLayout(new TableLayout(new double[][] {
      {TableLayout.FILL},
      {TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED}}));

    //======== panelTopRibbon ========
    {
      // Columns: toolbar, a fixed 10-pixel gap, the logic combo box, then filler space.
      panelTopRibbon.setLayout(new TableLayout(new double[][] {
        {TableLayout.PREFERRED, 10, TableLayout.PREFERRED, TableLayout.FILL},
        {TableLayout.PREFERRED}}));

      //======== toolBar ========
      {
        toolBar.setFloatable(false);
        toolBar.setRollover(true);

        //---- buttonReset_I18N ----
        buttonReset_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/eraser_16.png")));
        buttonReset_I18N.setToolTipText("Reset all option units to their initial values");
        // All toolbar buttons share this action command; actionPerformed tells them apart by event
        // source, not by command.
        buttonReset_I18N.setActionCommand("closeAllTabs");
        toolBar.add(buttonReset_I18N);

        //---- buttonRefresh_I18N ----
        buttonRefresh_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/refresh_16.png")));
        buttonRefresh_I18N.setToolTipText("Refresh the collapsible units");
        buttonRefresh_I18N.setActionCommand("closeAllTabs");
        buttonRefresh_I18N.setEnabled(false);
        toolBar.add(buttonRefresh_I18N);

        //---- buttonExpand_I18N ----
        buttonExpand_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/navigate_up2_16.png")));
        buttonExpand_I18N.setToolTipText("Expand all collapsible units");
        buttonExpand_I18N.setActionCommand("closeAllTabs");
        toolBar.add(buttonExpand_I18N);

        //---- buttonCollapse_I18N ----
        buttonCollapse_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/navigate_down2_16.png")));
        buttonCollapse_I18N.setToolTipText("Collapse all collapsible units");
        buttonCollapse_I18N.setActionCommand("closeAllTabs");
        toolBar.add(buttonCollapse_I18N);
      }
      panelTopRibbon.add(toolBar, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

      //---- comboBoxLogic_I18N ----
      comboBoxLogic_I18N.setModel(new DefaultComboBoxModel<>(new String[] {
        "AND",
        "OR",
        "XOR"
      }));
      comboBoxLogic_I18N.setToolTipText("Please choose the logical operator type when options are applied");
      panelTopRibbon.add(comboBoxLogic_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
    }
    add(panelTopRibbon, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    //======== unitsPanel ========
    {
      // The units panel starts with no rows; addUnit grows the row list one entry per unit.
      unitsPanel.setLayout(new TableLayout(new double[][] {
        {TableLayout.FILL},
        {}}));
    }
    scrollPane1.setViewportView(unitsPanel);
    add(scrollPane1, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    //======== panelBottomRibbon ========
    {
      panelBottomRibbon.setLayout(new FlowLayout(FlowLayout.LEFT));

      //---- buttonApply_I18N ----
      buttonApply_I18N.setText("Apply");
      buttonApply_I18N.setToolTipText("Apply the current options");
      panelBottomRibbon.add(buttonApply_I18N);
    }
    add(panelBottomRibbon, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
  }

// -----------------------------------------------------------------------------------------
//           LISTENERS
// -----------------------------------------------------------------------------------------

	/**
	* The action listener interface implementation
	*
	* @param ae the action event 
	*/
	@Override
	public void actionPerformed(ActionEvent ae)
	{
		Object o = ae.getSource();
    // Sources are compared by identity, so each branch matches exactly one button or menu item.
    if (o == resetUnitItem)
    {
      // activeUnit is null until a popup has been triggered over a unit frame.
      if (activeUnit != null)
      {
        activeUnit.reset();
        updateButtons();
      }
    }
    else if (o == resetAllItem)
    {
      resetAll();
    }
    else if (o == refreshAllItem)
    {
      refreshAll();
    }
    else if (o == expandAllItem || o == buttonExpand_I18N)
    {
      expandAll();
    }
    else if (o == collapseAllItem || o == buttonCollapse_I18N)
    {
      collapseAll();
    }
		else if (o == buttonReset_I18N)
		{
      resetAll();
		}
    else if (o == buttonRefresh_I18N)
		{
      refreshAll();
		}
	}

	//**********************************************************************************
	/**
	* The mouse listener interface implementation
	*
	* @param me the mouse event 
	*/
	@Override
	public void mouseClicked(MouseEvent me){}
	@Override
	public void mouseEntered(MouseEvent me){}
	@Override
	public void mouseExited(MouseEvent me){}
	@Override
	public void mousePressed(MouseEvent me)
	{
    // Both press and release are checked because the popup trigger arrives on either event
    // depending on the platform.
    showPopup(me);
	}
	@Override
	public void mouseReleased(MouseEvent me)
	{
    showPopup(me);
	}
  protected void showPopup(MouseEvent me)
  {
    if (me.isPopupTrigger())
    {
      // The source is cast to SimpleInternalFrame, since this listener is only attached to unit
      // frames in attachMenu.
      SimpleInternalFrame frame = (SimpleInternalFrame)me.getSource();
      OptionsUnit unit = null;
      int nb = unitsPanel.getComponentCount();
      for (int i = 0; i < nb; i++)
      {
        unit = (OptionsUnit)unitsPanel.getComponent(i);
        if (unit.getFrame() == frame)
        {
          activeUnit = unit;
          break;
        }
      }
      // If no frame matches, unit holds the last unit scanned, not null, whenever any units exist.
      if (unit != null)
      {
        resetUnitItem.setEnabled(!unit.isDefault());
      }
      resetAllItem.setEnabled(buttonReset_I18N.isEnabled());
      refreshAllItem.setEnabled(buttonRefresh_I18N.isEnabled());
      expandAllItem.setEnabled(buttonExpand_I18N.isEnabled());
      collapseAllItem.setEnabled(buttonCollapse_I18N.isEnabled());
      popupMenu.show(me.getComponent(),me.getX(),me.getY());
    }
  }

}
