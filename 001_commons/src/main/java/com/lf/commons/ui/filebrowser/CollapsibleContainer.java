/*
 * Stacks titled collapsible panels in one column, keyed by unique string ids. Two ordered maps
 * hold each Collapsible and the component it shows, under the same ids and in the same order.
 * relayout walks both maps in step and rebuilds the content panel as a TableLayout with one row
 * per entry: FILL when expanded, PREFERRED when collapsed. A CardLayout on the container swaps
 * between a plain wrapper and a scroll pane, both holding that content panel. The expand and
 * collapse callbacks retune only the matching row, and single-expanded mode collapses every other
 * entry first.
 */
package com.lf.commons.ui.filebrowser;

import com.lf.commons.params.Parameters;
import com.lf.commons.model.ApplicationModel;
import com.lf.commons.model.Persistable;
import com.lf.commons.ui.AlignmentUtils;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.OrderedMap;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A container for collapsible panels
 * 
 */
public class CollapsibleContainer extends JPanel implements CollapsibleListener, Persistable {
  /**
   * True to wrap all content panels into a scroll pane
   */
  protected boolean scrollable = false;
  /**
   * Maps each id to its Collapsible; its key order is the row order, and components must keep the
   * same keys in the same order.
   */
  protected OrderedMap collapsibles = null;
  /**
   * Maps each id to the component shown inside that id's collapsible.
   */
  protected OrderedMap components = null;

  /**
   * When true, expanding one collapsible collapses all the others.
   */
  protected boolean singleExpanded = false;

  /**
   * Holds content in the noscroll card, centered in a BorderLayout.
   */
  private JPanel wrapper;
  /**
   * Single-column TableLayout panel that relayout fills with the collapsibles.
   */
  private JPanel content;
  /**
   * Holds content as its viewport in the scroll card.
   */
  private JScrollPane scrollPane;

  public CollapsibleContainer() {
    initLayout();
    collapsibles = new OrderedMap(0);
    components = new OrderedMap(0);
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    if (collapsibles != null) {
      collapsibles.clear();
    }
    if (components != null) {
      components.clear();
    }
  }

  /**
   * Enables / disables a scrollable container.
   */
  public void setScrollable(boolean scroll) {
    if (scroll == scrollable) {
      return;
    }
    scrollable = scroll;

    // A component has one parent at a time, so content leaves the wrapper before becoming the
    // viewport, and the viewport is cleared before content goes back to the wrapper.
    if (scroll) {
      wrapper.remove(content);
      scrollPane.setViewportView(content);
      ((CardLayout) getLayout()).show(this, "scroll");
    } else {
      scrollPane.setViewportView(null);
      wrapper.add(content, BorderLayout.CENTER);
      ((CardLayout) getLayout()).show(this, "noscroll");
    }
    relayout();
  }

  /**
   * Returns true if content panels are wrapped into a scrollpane, otherwise false
   * @return the scrollable
   */
  public boolean isScrollable() {
    return scrollable;
  }

  /**
   *
   * @param id The key of the collapsible, needs to be unique
   * @param c The component to display
   * @param title The title of the collapsible
   * @param expanded true to start expanded
   * @param animated true to animate
   * @return The collapsible
   */
  public Collapsible addCollapsible(String id, Component c, String title, boolean expanded, boolean animated) {
    // Ids must be unique; a repeated id throws IllegalArgumentException before anything changes.
    if (collapsibles.containsKey(id)) {
      throw new IllegalArgumentException("Given id " + id + " does already exist");
    }

    Collapsible coll = new Collapsible();
    coll.setTitle(title);
    coll.setAnimated(animated);
    // Both maps get the entry under the same id, which keeps their orders aligned for relayout.
    collapsibles.put(id, coll);
    components.put(id, c);
    relayout();
    // The listener is attached after relayout and before the initial expand or collapse, so that
    // call can reach this container's callbacks.
    coll.setListener(this);

    if (expanded) {
      coll.expand();
    } else {
      coll.collapse();
    }
    return coll;
  }

  public void removeCollapsible(Collapsible c) {
    // Throws IllegalArgumentException when the map does not contain c.
    if (!collapsibles.contains(c)) {
      throw new IllegalArgumentException("Given collapsible does not exist");
    }
    // The key is found before removal because findKey searches the map; the collapsible is then
    // disposed and its component dropped under the same id.
    String id = findKey(c);

    collapsibles.remove(id);
    c.dispose();
    components.remove(id);
    relayout();
  }

  public void removeAllCollapsibles() {
    // Each entry goes through removeCollapsible so it is disposed; both maps are cleared
    // afterwards.
    Enumeration e = collapsibles.keys();
    while (e.hasMoreElements()) {
      String id = (String) e.nextElement();
      removeCollapsible((Collapsible) collapsibles.get(id));
    }
    collapsibles.clear();
    components.clear();
  }

  public void expand(Collapsible c) {
    setExpanded(true, c);
  }

  public void collapse(Collapsible c) {
    setExpanded(false, c);
  }

  private void setExpanded(boolean expand, Collapsible c) {
    String id = findKey(c);

    // The same add or remove is applied to the key orders of both maps, so relayout still reads
    // them in step.
    Vector newOrder = collapsibles.getKeyOrder();
    if (expand) {
      ArrayUtils.addString(newOrder, id);
    } else {
      ArrayUtils.removeString(newOrder, id);
    }

    newOrder = components.getKeyOrder();
    if (expand) {
      ArrayUtils.addString(newOrder, id);
    } else {
      ArrayUtils.removeString(newOrder, id);
    }
    relayout();
  }

  /**
   * Debug helper that prints each collapsible's title with its position in value order to standard
   * output.
   */
  private void printPositions() {
    Vector order = collapsibles.getValueOrder();
    for (int i = 0, s = order.size(); i < s; i++) {
      System.out.println("Pos " + i + ": " + ((Collapsible) order.elementAt(i)).getTitle());
    }
  }

  /**
   * Arranges the collapsibles in order in the content panel.
   */
  protected void relayout() {
    // Rebuilds from scratch: old children are removed, and each entry is added again at row pos,
    // filling its cell.
    content.removeAll();

    TableLayout layout = (TableLayout) content.getLayout();

    double[] rs = new double[collapsibles.size()];

    int pos = 0;

    // Walks both key enumerations together, so component i belongs to collapsible i.
    Enumeration e = collapsibles.keys();
    Enumeration c = components.keys();
    while (e.hasMoreElements()) {
      Collapsible coll = (Collapsible) collapsibles.get(e.nextElement());
      String id = (String)c.nextElement();
      Component component = (Component) components.get(id);
      // In scrollable mode the outer scroll pane scrolls everything, so the component goes in
      // unwrapped; otherwise it gets its own JScrollPane when AlignmentUtils.needsScrollPane says
      // so.
      if (scrollable) {
        coll.setContent(component);
      } else if (!AlignmentUtils.needsScrollPane(component)) {
        coll.setContent(component);
      } else {
        JScrollPane scroll = new JScrollPane(component);
        coll.setContent(scroll);
      }
      content.add(coll, new TableLayoutConstraints(0, pos, 0, pos, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
      // Example: three entries with only the second expanded give rows {PREFERRED, FILL,
      // PREFERRED}, so the second takes all spare height.
      rs[pos] = coll.isExpanded() ? TableLayout.FILL : TableLayout.PREFERRED;
      pos++;
    }
    // The row array replaces the two placeholder rows set in initLayout, and layoutContainer
    // applies it at once.
    layout.setRow(rs);
    layout.layoutContainer(content);
    content.repaint();
  }

  /**
   * Does nothing.
   */
  @Override
  public void loadState(String name, Parameters paras) {

  }

  /**
   * Does nothing.
   */
  @Override
  public void saveState(String name, Parameters paras) {
  }

  /**
   * Does nothing.
   */
  @Override
  public void loadSettings(ApplicationModel model, String name) {

  }

  /**
   * Does nothing
   */
  @Override
  public void saveSettings(ApplicationModel model, String name) {

  }

  /**
   * Linear scan comparing by identity; returns null when c is not in the container.
   */
  public String findKey(Collapsible c) {
    Enumeration e = collapsibles.keys();
    while (e.hasMoreElements()) {
      String key = (String) e.nextElement();
      if (collapsibles.get(key) == c) {
        return key;
      }
    }
    return null;
  }

  /**
   * Returns the collapsibles within this collapsible container
   * @return OrderedMap
   */
  public OrderedMap getCollapsibles() {
    return collapsibles;
  }

  public synchronized void renameCollapsible(Collapsible c, String newName) {
    // A name that another collapsible uses is rejected, as in addCollapsible.
    if (collapsibles.containsKey(newName) && collapsibles.get(newName) != c) {
      throw new IllegalArgumentException("Given id " + newName + " does already exist");
    }
    // Both maps are rebuilt in their old order with only c's key replaced, so keys a, b, c with b
    // renamed to x become a, x, c; the title is set to the new name too.
    OrderedMap newColls = new OrderedMap();
    OrderedMap newComponents = new OrderedMap();

    Enumeration e = collapsibles.keys();
    Enumeration cmp = components.keys();
    while (e.hasMoreElements()) {
      String id = (String)e.nextElement();
      Component comp = (Component)components.get(cmp.nextElement());
      Collapsible aColl = (Collapsible) collapsibles.get(id);
      if (aColl == c) {
        aColl.setTitle(newName);
        newColls.put(newName, aColl);
        newComponents.put(newName, comp);
      } else {
        newColls.put(id, aColl);
        newComponents.put(id,comp);
      }
    }
    collapsibles.clear();
    collapsibles = newColls;
    components.clear();
    components = newComponents;
    relayout();
  }

  /**
   * True if only one collapsible may be expanded at a time.
   * @return the singleExpanded
   */
  public boolean isSingleExpanded() {
    return singleExpanded;
  }

  /**
   * Sets whether only one collapsible may be expanded at a time; true collapses all.
   * @param singleExpanded the singleExpanded to set
   */
  public void setSingleExpanded(boolean singleExpanded) {
    // The same value returns early, so no collapse or relayout happens.
    if (singleExpanded == this.singleExpanded) {
      return;
    }
    this.singleExpanded = singleExpanded;
    // Turning the mode on collapses every collapsible; turning it off leaves them as they are.
    if (singleExpanded) {
      Enumeration e = collapsibles.keys();
      while (e.hasMoreElements()) {
        String key = (String) e.nextElement();
        ((Collapsible) collapsibles.get(key)).collapse();
      }
    }
    relayout();
  }

  private void initLayout() {
    wrapper = new JPanel();
    content = new JPanel();
    scrollPane = new JScrollPane();
    // layout
    this.setLayout(new CardLayout());
    wrapper.setLayout(new BorderLayout());
    // These two PREFERRED rows are only a start; relayout sets one row per collapsible.
    content.setLayout(new TableLayout(new double[][] { { TableLayout.FILL }, {
          TableLayout.PREFERRED,
          TableLayout.PREFERRED}}));

    // wire it up
    wrapper.add(content, BorderLayout.CENTER);

    // and make it appear
    this.add(wrapper, "noscroll");
    this.add(scrollPane, "scroll");

  }
  //<editor-fold defaultstate="collapsed" desc="CollapsibleListener implementation">
  @Override
  /**
   * A collapsible has been expanded rearrange the layout then.
   */
  public void onExpanded(Collapsible c) {
    // In single-expanded mode every other collapsible is collapsed before this row is widened.
    if (singleExpanded) {
      Enumeration e = collapsibles.keys();
      while (e.hasMoreElements()) {
        String key = (String) e.nextElement();
        Collapsible coll = (Collapsible) collapsibles.get(key);
        if (coll != c) {
          coll.collapse();
        }
      }
    }
    // The value order index is the row index, because relayout adds rows in that order; if c is
    // absent, indexOf gives -1 and no row changes.
    int pos = collapsibles.getValueOrder().indexOf(c);
    TableLayout layout = (TableLayout) content.getLayout();
    double[] rs = layout.getRow();
    for (int i = 0; i < rs.length; i++) {
      if (i == pos) {
        rs[i] = TableLayout.FILL;
      }
    }
    layout.setRow(rs);
    layout.layoutContainer(content);
  }

  /**
   * A collapsible has been collapsed rearrange the layout then.
   */
  @Override
  public void onCollapsed(Collapsible c) {
    // Mirrors onExpanded: only c's row goes back to PREFERRED, and the other rows keep their
    // sizes.
    int pos = collapsibles.getValueOrder().indexOf(c);
    TableLayout layout = (TableLayout) content.getLayout();
    double[] rs = layout.getRow();
    for (int i = 0; i < rs.length; i++) {
      if (i == pos) {
        rs[i] = TableLayout.PREFERRED;
      }
    }
    layout.setRow(rs);
    layout.layoutContainer(content);
  }

//</editor-fold>

  @Override
  public void onChanged(Collapsible c) {
  }
}
