package com.lf.commons.table;

import com.lf.commons.params.Parameters;
import com.lf.commons.table.types.BooleanCellRenderer;
import com.lf.commons.table.types.ByteArrayCellRenderer;
import com.lf.commons.table.types.ByteCellRenderer;
import com.lf.commons.table.types.CharArrayCellRenderer;
import com.lf.commons.table.types.CharacterCellRenderer;
import com.lf.commons.table.types.ColorCellRenderer;
import com.lf.commons.table.types.DateCellRenderer;
import com.lf.commons.table.types.DoubleCellRenderer;
import com.lf.commons.render.types.FloatCellRenderer;
import com.lf.commons.render.types.IntegerCellRenderer;
import com.lf.commons.render.types.LongCellRenderer;
import com.lf.commons.render.types.ShortCellRenderer;
import com.lf.commons.render.types.StringArrayCellRenderer;
import com.lf.commons.render.types.StringCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.beans.Beans;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Picks a renderer per cell: a renderer registered for the column key wins, otherwise one chosen
 * by the value's class name, otherwise this instance itself.
 */
public class TypedTableCellRenderer extends DefaultTableCellRenderer {

  protected SearchableTablePanel tablePanel = null;
  protected Hashtable rendererCache = null;
  protected Hashtable customRenderers = null;

  /**
   * No-arg constructor exists only for bean design tools; at run time it always throws so every
   * live instance has a table panel.
   */
  public TypedTableCellRenderer() throws InstantiationException {
    if (!Beans.isDesignTime())
      throw new InstantiationException("Do not use this constructor!");
  }

  /**
   * The panel supplies column keys and search settings; it must not be null, since rendering and
   * settings dereference it without checks.
   */
  public TypedTableCellRenderer(SearchableTablePanel tablePanel) {
    this.tablePanel = tablePanel;
    // Initialize the cache
    this.rendererCache = new Hashtable(0);
    this.customRenderers = new Hashtable(0);
  }

  protected void finalize() throws Throwable {
    super.finalize();
    // Remove all the references
    if (this.rendererCache != null)
      this.rendererCache.clear();
    if (this.customRenderers != null)
      this.customRenderers.clear();
  }

  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
    Object r = null;
    // The key is the visible column's key, so custom renderers follow the column even after
    // columns are reordered or the index column is toggled.
    String key = tablePanel.getVisibleColumnKey(column);
    if (key != null) {
      // Get the renderer by column key
      r = getRenderer(key, value);
      // Let the renderer do the work if there is any
      if (r != null)
        return ((TableCellRenderer) r).getTableCellRendererComponent(table,
            value, isSelected, hasFocus, row, column);
    }
    // Use the default implementation
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
        row, column);
    // Set some necessary properties
    super.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
    // Set the text and tool tip text
    super.setText(value != null ? value.toString() : "");
    // Null values get empty text but no tool tip, so empty cells show no tip.
    super.setToolTipText(value != null ? value.toString() : null);
    // Clear the icon if there is any, an object of type ImageIcon for example
    super.setIcon(null);
    // Return itself
    return this;
  }

  protected TableCellRenderer getRenderer(String key) {
    // Renderers are created lazily and reused per class name, so one instance serves every cell of
    // that type.
    TableCellRenderer r = (TableCellRenderer) rendererCache.get(key);
    if (r == null) {
      // Find a renderer
      if (key.equals(String.class.getName()))
        r = new StringCellRenderer();
      else if (key.equals(byte[].class.getName()))
        r = new ByteArrayCellRenderer();
      else if (key.equals(String[].class.getName()))
        r = new StringArrayCellRenderer();
      else if (key.equals(Integer.class.getName()))
        r = new IntegerCellRenderer();
      else if (key.equals(Long.class.getName()))
        r = new LongCellRenderer();
      else if (key.equals(Short.class.getName()))
        r = new ShortCellRenderer();
      else if (key.equals(Byte.class.getName()))
        r = new ByteCellRenderer();
      else if (key.equals(Double.class.getName()))
        r = new DoubleCellRenderer();
      else if (key.equals(Float.class.getName()))
        r = new FloatCellRenderer();
      else if (key.equals(Boolean.class.getName()))
        r = new BooleanCellRenderer();
      else if (key.equals(Character.class.getName()))
        r = new CharacterCellRenderer();
      else if (key.equals(char[].class.getName()))
        r = new CharArrayCellRenderer();
      else if (key.equals(Date.class.getName()))
        r = new DateCellRenderer();
      else if (key.equals(Color.class.getName()))
        r = new ColorCellRenderer();

      // If a renderer was found, save it in the cache
      if (r != null) {
        rendererCache.put(key, r);
        // A new renderer that can highlight gets the current search options at once; renderers
        // created before the search box existed get them only through applySettings(Parameters).
        if ((this.tablePanel.searchBox != null) && (r instanceof TableView)) {
          // Get search options from the view
          Parameters params = this.tablePanel.searchBox.collectValues();
          // Apply the options to the renderer
          applySettings((TableView) r, params);
        }
      }
    }
    // Returns null for class names not listed above; the caller then falls back to the String
    // renderer.
    return r;
  }

  protected TableCellRenderer getRenderer(Class c) {
    return getRenderer(c.getName());
  }

  protected void clearRendererCache() {
    rendererCache.clear();
  }

  protected boolean isCached(String key) {
    return rendererCache.containsKey(key);
  }

  protected boolean isCached(Class c) {
    return rendererCache.containsKey(c.getName());
  }

  /**
   * Pushes new search options to every cached and custom renderer that can highlight; renderers of
   * other kinds are left alone.
   */
  protected void applySettings(Parameters params) {
    // Apply settings to the cached renderers
    for (Enumeration keys = rendererCache.keys(); keys.hasMoreElements();) {
      // Get the renderer
      TableCellRenderer r = (TableCellRenderer) rendererCache.get(keys
          .nextElement());
      // Apply settings if there is any
      if (r instanceof TableView)
        applySettings((TableView) r, params);
    }
    // Apply settings to the custom renderers
    for (Enumeration keys = customRenderers.keys(); keys.hasMoreElements();) {
      // Get the renderer
      TableCellRenderer r = (TableCellRenderer) customRenderers.get(keys
          .nextElement());
      // Apply settings if there is any
      if (r instanceof TableView)
        applySettings((TableView) r, params);
    }
  }

  protected void applySettings(TableView r, Parameters params) {
    // Lock the View
    synchronized (r) {
      // Accept the TablePanel as the source
      r.setRowFilter(this.tablePanel);
      // Color is always YELLOW
      r.setMatchBackground(Color.YELLOW);
      // Determine the highlighting mode
      int mode = 1;
      // Mode 1 is plain text matching and mode 2 is regex, chosen by the regex radio button.
      if (params.getBoolean("radioButtonRegex"))
        mode = 2;
      // The highlighting mode is passed through setMatchMode, and the case, whole-word and
      // on-the-fly flags through the setters below.
      r.setMatchMode(mode);
      // Hand over search options
      r.setIgnoreCase(!params.getBoolean("checkBoxCase")); // Case sensitive
      r.setMultiValue(params.getBoolean("checkBoxWords")); // Single words
      // Highlight on the fly
      r.setUseOwnFilter(params.getBoolean("checkBoxHighlightOnTheFly") && tablePanel.searchField.getText().length() > 0);
      // Get the text from search text field
      r.setPattern(tablePanel.searchField.getText());
    }
  }

  // Registers a renderer for the given column key
  protected void registerCustomRenderer(String columnKey,
      TableCellRenderer renderer) {
    // Replaces any renderer already registered for this key.
    customRenderers.put(columnKey, renderer);
    if ((this.tablePanel.searchBox != null) && (renderer instanceof TableView)) {
      // Get search options from the view
      Parameters params = this.tablePanel.searchBox.collectValues();
      // Apply the options to the renderer
      applySettings((TableView) renderer, params);
    }
  }

  protected void clearCustomRenderers() {
    customRenderers.clear();
  }

  protected boolean hasCustomRenderer(String columnKey) {
    return customRenderers.containsKey(columnKey);
  }

  protected TableCellRenderer getCustomRenderer(String columnKey) {
    return (TableCellRenderer) customRenderers.get(columnKey);
  }

  /**
   * Null values with no custom renderer return null, so the default painting in
   * getTableCellRendererComponent draws an empty cell.
   */
  protected TableCellRenderer getRenderer(String i18nkey, Object value) {
    // Get the renderer using column key
    TableCellRenderer r = (TableCellRenderer) customRenderers.get(i18nkey);
    // Get the renderer by class
    if ((r == null) && (value != null)) {
      // Get the renderer by class
      r = getRenderer(value.getClass());
      // If no renderer is found then use the default String renderer
      if (r == null)
        r = getRenderer(String.class);
    }
    // Return
    return r;
  }
}
