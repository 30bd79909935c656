package com.lf.commons.search.view;

import com.lf.commons.model.ApplicationModel;
import com.lf.commons.model.Persistable;
import com.lf.commons.model.PersistenceUtils;
import com.lf.commons.params.Parameters;
import com.lf.commons.params.StateListener;
import com.lf.commons.core.Messages;
import com.lf.commons.view.search.SearchState;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class SearchOptionsPanel extends JPanel
                                implements Persistable, SearchState,
                                           ActionListener, ItemListener {

  // === VARIABLES ===

  /**
   * Simple search.
   */
  public static final int MODE_SIMPLE = 1;
  
  /**
   * Regular expression search.
   */
  public static final int MODE_REGEX = 2;
  
  /**
   * Use the database LIKE operator.
   */
  public static final int MODE_LIKE = 3;
  
  /**
   * All listeners that are observing this panel.
   */
  protected Vector listeners;
 
  /**
   * Help ID opened by the help button.
   */
  protected String helpId = null;
  
  private JPanel patternPanel;

  private JRadioButton radioButtonLike_I18N;

  private JCheckBox checkBoxSymbols_I18N;

  private JRadioButton radioButtonSimple_I18N;

  private JCheckBox checkBoxCase_I18N;

  private JCheckBox checkBoxWords_I18N;

  private JRadioButton radioButtonRegex_I18N;

  private JButton helpButton;

  private JCheckBox checkBoxOnTheFly_I18N;

  private JPanel targetPanel;

  private JCheckBox checkBoxInvisible_I18N;

  private JCheckBox checkBoxHighlightOnTheFly_I18N;

  private JButton buttonSearch_I18N;


  // === CONSTRUCTORS ===

  /**
   * Creates a new search options panel.
   */
  public SearchOptionsPanel() {
    // The controls are built before the design-time check so a GUI builder still sees the full
    // layout; everything after it needs message resources and runtime wiring.
    buildUi();

    // do not initialize in design mode
    if (Beans.isDesignTime())
      return;

    // load messages
    Messages.loadMessages(this, SearchOptionsPanel.class);
    
    // These replace the hard-coded English border titles set in buildUi with localized ones.
    patternPanel.setBorder(new TitledBorder(Messages.getMessage(SearchOptionsPanel.class, "BORDER_PATTERN")));
    targetPanel.setBorder(new TitledBorder(Messages.getMessage(SearchOptionsPanel.class, "BORDER_TARGET")));
    
    // Radio buttons report through actionPerformed, check boxes through itemStateChanged; both end
    // in the same refresh of enabled state and listeners.
    radioButtonLike_I18N.addActionListener(this);
    radioButtonSimple_I18N.addActionListener(this);
    radioButtonRegex_I18N.addActionListener(this);

    checkBoxSymbols_I18N.addItemListener(this);
    checkBoxCase_I18N.addItemListener(this);
    checkBoxWords_I18N.addItemListener(this);
    checkBoxOnTheFly_I18N.addItemListener(this);
    checkBoxInvisible_I18N.addItemListener(this);
    checkBoxHighlightOnTheFly_I18N.addItemListener(this);
    
    // Created after the listeners are attached but before any event can be dispatched, because the
    // refresh tasks run later on the event queue and iterate this vector.
    listeners = new Vector(0);
    
    // Must run after buildUi since it enables or disables helpButton; a null help ID leaves the
    // button disabled.
    setHelpId(Messages.getHelpId("COMMONS_HELP_ID_REGEX"));
    helpButton.addActionListener(this);
    
    // Brings the option check boxes in line with the default selection, which is the simple search
    // mode.
    updateEnabledState();
  }


  // === PROPERTIES ===

  /**
   * @see java.lang.Object#finalize()
   */
  @Override
  protected void finalize() throws Throwable {
    // Listeners are dropped only if the constructor got past the design-time return; at design
    // time the vector is never created.
    super.finalize();
    
    if (listeners != null)
      listeners.removeAllElements();
  }

  /**
   * Get the search mode. The search mode can be:
   *
   * <ul>
   *  <li>{@link #MODE_SIMPLE Simple}: The pattern is searched directly
   *   (no wildcards).</li>
   *  <li>{@link #MODE_LIKE LIKE}: The search is done by the database using
   *    the LIKE operator.</li>
   *  <li>{@link #MODE_REGEX Regular Expressions}: The search pattern is
   *    a regular expression.</li>
   * </ul>
   *
   * @return One of the search mode constants, or -1 if none is selected.
   * 
   */
  public int getMode() {
    // The button group normally keeps exactly one radio button selected, so -1 appears only if
    // none was ever selected.
    int mode = -1;

    if (radioButtonLike_I18N.isSelected())
      mode = MODE_LIKE;
    else if (radioButtonSimple_I18N.isSelected())
      mode = MODE_SIMPLE;
    else if (radioButtonRegex_I18N.isSelected())
      mode = MODE_REGEX;

    return mode;
  }


  /**
   * Selects the radio button for one of the MODE_ constants; any other value throws
   * IllegalArgumentException and leaves the selection unchanged.
   */
  public void setMode(int mode) {
    if (mode == MODE_LIKE)
      radioButtonLike_I18N.setSelected(true);
    else if (mode == MODE_SIMPLE)
      radioButtonSimple_I18N.setSelected(true);
    else if (mode == MODE_REGEX)
      radioButtonRegex_I18N.setSelected(true);
    else
      throw new IllegalArgumentException("Parameter mode is invalid");
    
    // Called directly because setSelected on a radio button does not fire the action listener that
    // would otherwise refresh the check boxes.
    updateEnabledState();
  }

  /**
   * Get whether the pattern should be checked on-the-fly.
   * @return <code>true</code> if the pattern should be checked on-the-fly.
   */
  public boolean isCheckOnTheFly() {
    return checkBoxOnTheFly_I18N.isSelected();
  }


  /**
   * Get whether the pattern should be checked while it is typed, as {@link #isCheckOnTheFly()}
   * tells.
   * @return <code>true</code> if the pattern should be checked on-the-fly.
   */
  public boolean isPatternRequired() {
    return isCheckOnTheFly();
  }


  /**
   * @return <code>true</code> if the LIKE pattern should be surrounded
   *   with % symbols.
   */
  public boolean isSurroundWithSymbols() {
    return checkBoxSymbols_I18N.isSelected();
  }


  /**
   * Update the enabled state of the different controls.
   */
  protected void updateEnabledState() {
    // Each option is enabled only under its own mode: % wrapping for LIKE, on-the-fly checking for
    // regex, case and whole-words for simple search. Disabled boxes keep their selected value, and
    // getState still reports it.
    checkBoxSymbols_I18N.setEnabled(radioButtonLike_I18N.isSelected());
    checkBoxOnTheFly_I18N.setEnabled(radioButtonRegex_I18N.isSelected());
    checkBoxCase_I18N.setEnabled(radioButtonSimple_I18N.isSelected());
    checkBoxWords_I18N.setEnabled(radioButtonSimple_I18N.isSelected());
  }


  /**
   * Add a search settings listener.
   *
   * @param listener The listener to add.
   */
  public void addListener(StateListener listener) {
    // Listeners are notified on the event thread after every option change, each with a fresh
    // Parameters snapshot from getState.
    listeners.addElement(listener);
  }


  /**
   * Adds a task that runs, as the listeners are told, when the options change.
   *
   * @param callback The task.
   */
  public void setCallback(Runnable callback) {
    addListener(state -> callback.run());
  }


  /**
   * Removes the given listener.
   *
   * @param listener Listener to remove.
   */
  public void removeListener(StateListener listener) {
    // Removes only the first occurrence if the same listener was added more than once.
    listeners.remove(listener);
  }


  /**
   * @return <code>true</code> if cases (upper/lower) should be respected.
   */
  public boolean isCaseSensitive() {
    return checkBoxCase_I18N.isSelected();
  }


  /**
   * @return <code>true</code> if the search should only be done on whole words. 
   */
  public boolean isWholeWords() {
    return checkBoxWords_I18N.isSelected();
  }


  /**
   * Get whether the search should include invisible columns.
   * 
   * @return <code>true</code> to search for all columns,
   *  <code>false</code> to only search for shown columns.
   */
  public boolean isIncludeInvisible() {
    return checkBoxInvisible_I18N.isSelected();
  }

  
  /**
   * @return <code>true</code> if matching cells should be highlighted
   *   while the search string is entered.
   */
  public boolean isHighlightOnTheFly() {
    return checkBoxHighlightOnTheFly_I18N.isSelected();
  }


  // === FUNCTIONS ===

  /**
   * Get the state of this configuration panel.
   * @return The state of this configuration panel.
   * @see #loadState(String, Parameters)
   * @see #saveState(String, Parameters)
   */
  public Parameters getState() {
    // Keys are stored without a prefix, unlike saveState; they must match the names used by
    // loadState and saveState.
    Parameters parameters = new Parameters();

    parameters.setBoolean("radioButtonLike", radioButtonLike_I18N.isSelected());
    parameters.setBoolean("radioButtonSimple", radioButtonSimple_I18N.isSelected());
    parameters.setBoolean("radioButtonRegex", radioButtonRegex_I18N.isSelected());
    
    parameters.setBoolean("checkBoxSymbols", checkBoxSymbols_I18N.isSelected());
    parameters.setBoolean("checkBoxCase", checkBoxCase_I18N.isSelected());
    parameters.setBoolean("checkBoxWords", checkBoxWords_I18N.isSelected());
    parameters.setBoolean("checkBoxOnTheFly", checkBoxOnTheFly_I18N.isSelected());
    
    parameters.setBoolean("checkBoxInvisible", checkBoxInvisible_I18N.isSelected());
    parameters.setBoolean("checkBoxHighlightOnTheFly", checkBoxHighlightOnTheFly_I18N.isSelected());

    return parameters;
  }


  /**
   * @return The button that starts the search.
   */
  public JButton getSearchButton() {
    return buttonSearch_I18N;
  }


  /**
   * Restore state from {@link Parameters}.
   * @param prefix The prefix to set before all keys.
   * @param parameters The parameter storage.
   * @see #getState()
   * @see Persistable
   */
  @Override
  public void loadState(String prefix, Parameters parameters) {
    
    // Order matters little since the button group keeps one radio selected, but updateEnabledState
    // must run afterwards because loaded selections bypass the listeners' refresh logic.
    PersistenceUtils.loadSelection(prefix, parameters,
             radioButtonLike_I18N, "radioButtonLike");
    PersistenceUtils.loadSelection(prefix, parameters,
             checkBoxSymbols_I18N, "checkBoxSymbols");
    PersistenceUtils.loadSelection(prefix, parameters,
             radioButtonSimple_I18N, "radioButtonSimple");
    PersistenceUtils.loadSelection(prefix, parameters,
             checkBoxCase_I18N, "checkBoxCase");
    PersistenceUtils.loadSelection(prefix, parameters,
             checkBoxWords_I18N, "checkBoxWords");
    PersistenceUtils.loadSelection(prefix, parameters,
             radioButtonRegex_I18N, "radioButtonRegex");
    PersistenceUtils.loadSelection(prefix, parameters,
             checkBoxOnTheFly_I18N, "checkBoxOnTheFly");

    PersistenceUtils.loadSelection(prefix, parameters,
             checkBoxInvisible_I18N, "checkBoxInvisible");
    PersistenceUtils.loadSelection(prefix, parameters,
             checkBoxHighlightOnTheFly_I18N, "checkBoxHighlightOnTheFly");
    
    // Programmatic selection changes fire no action events on radio buttons, so the enabled state
    // is refreshed explicitly here.
    updateEnabledState();
  }


  /**
   * Stores the state into the passed parameter storage.
   * @param prefix The prefix to set before all keys.
   * @param parameters The parameter storage.
   * @see #getState()
   * @see Persistable
   */
  @Override
  public void saveState(String prefix, Parameters parameters) {
    PersistenceUtils.saveSelection(prefix, parameters,
           radioButtonLike_I18N, "radioButtonLike");
    PersistenceUtils.saveSelection(prefix, parameters,
           checkBoxSymbols_I18N, "checkBoxSymbols");
    PersistenceUtils.saveSelection(prefix, parameters,
           radioButtonSimple_I18N, "radioButtonSimple");
    PersistenceUtils.saveSelection(prefix, parameters,
           checkBoxCase_I18N, "checkBoxCase");
    PersistenceUtils.saveSelection(prefix, parameters,
           checkBoxWords_I18N, "checkBoxWords");
    PersistenceUtils.saveSelection(prefix, parameters,
           radioButtonRegex_I18N, "radioButtonRegex");
    PersistenceUtils.saveSelection(prefix, parameters,
           checkBoxOnTheFly_I18N, "checkBoxOnTheFly");

    PersistenceUtils.saveSelection(prefix, parameters,
           checkBoxInvisible_I18N, "checkBoxInvisible");
    PersistenceUtils.saveSelection(prefix, parameters,
           checkBoxHighlightOnTheFly_I18N, "checkBoxHighlightOnTheFly");
  }


  /**
   * Only per-state persistence through Parameters is supported; application settings are ignored.
   */
  @Override
  public void loadSettings(ApplicationModel model, String prefix) {
    // not supported
  }


  @Override
  public void saveSettings(ApplicationModel model, String prefix) {
    // not supported
  }


  /**
   * Shows or hides the database LIKE options.
   */
  public void setOptionsVisible(boolean visible) {
    // Hiding the LIKE controls alone would leave their rows and the 10-pixel spacer in place, so
    // rows 0 to 2 of patternPanel are also collapsed to zero height.
    radioButtonLike_I18N.setVisible(visible);
    checkBoxSymbols_I18N.setVisible(visible);
    
    // The row indices here must match the row layout built in buildUi: 0 for LIKE, 1 for %
    // wrapping, 2 for the spacer.
    TableLayout layout = (TableLayout)patternPanel.getLayout();
    if (visible) {
      layout.setRow(0, TableLayout.PREFERRED);
      layout.setRow(1, TableLayout.PREFERRED);
      // Restores the same 10-pixel gap that buildUi gives this spacer row.
      layout.setRow(2, 10.);
    }
    else {
      layout.setRow(0, 0.);
      layout.setRow(1, 0.);
      layout.setRow(2, 0.);
    }
  }

  
  /**
   * Sets the help ID of the help button; <code>null</code> disables it.
   */
  public void setHelpId(String helpId) {
    this.helpId = helpId;
    // The help button is usable only while a help ID is set.
    helpButton.setEnabled(helpId != null);
  }
  
  
  // === EVENT HANDLING ===

  @Override
  public void actionPerformed(ActionEvent e) {

    // Events are deferred with invokeLater so the button group and check boxes have settled into
    // their new state before listeners read it.
    if (e.getSource() == helpButton)
      Messages.showHelp(helpId);
    else
      SwingUtilities.invokeLater(new SearchRefreshTask(this));
  }


  @Override
  public void itemStateChanged(ItemEvent e) {
    // Deferred for the same reason as actionPerformed; one radio switch also fires several item
    // events, each yielding its own refresh.
    SwingUtilities.invokeLater(new SearchItemRefreshTask(this));
  }


  // === UTILITY ===


  /**
   * This method is called from within the constructor to
   * initialize the form.
   */
  private void buildUi() {
    patternPanel = new JPanel();
    radioButtonLike_I18N = new JRadioButton();
    checkBoxSymbols_I18N = new JCheckBox();
    JPanel jPanel1 = new JPanel();
    radioButtonSimple_I18N = new JRadioButton();
    JLabel jLabel1 = new JLabel();
    checkBoxCase_I18N = new JCheckBox();
    checkBoxWords_I18N = new JCheckBox();
    JPanel jPanel2 = new JPanel();
    radioButtonRegex_I18N = new JRadioButton();
    JToolBar jToolBar1 = new JToolBar();
    helpButton = new JButton();
    checkBoxOnTheFly_I18N = new JCheckBox();
    targetPanel = new JPanel();
    JPanel jPanel3 = new JPanel();
    checkBoxInvisible_I18N = new JCheckBox();
    checkBoxHighlightOnTheFly_I18N = new JCheckBox();
    JPanel jPanel4 = new JPanel();
    buttonSearch_I18N = new JButton();

    // One column, three rows: pattern options, target options filling the remaining height, and
    // the search button row.
    setLayout(new info.clearthought.layout.TableLayout(new double[][] {{TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED}}));
    ((info.clearthought.layout.TableLayout)getLayout()).setVGap(5);

    patternPanel.setBorder(new TitledBorder(null, "Pattern Options", TitledBorder.LEADING, TitledBorder.TOP));
    // Four columns (indent strip, indent, option, trailing) and nine rows; rows 2 and 6 are
    // 10-pixel spacers separating LIKE, simple and regex groups.
    patternPanel.setLayout(new info.clearthought.layout.TableLayout(new double[][] {{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED}, {TableLayout.PREFERRED, TableLayout.PREFERRED, 10., TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, 10., TableLayout.PREFERRED, TableLayout.PREFERRED}}));
    radioButtonLike_I18N.setText("Database LIKE");
    radioButtonLike_I18N.setToolTipText("Only matches are transferred here, the search is done by the database");
    patternPanel.add(radioButtonLike_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 0, 3, 0, TableLayout.LEFT, TableLayout.FULL));

    checkBoxSymbols_I18N.setText("Surround with % symbols");
    checkBoxSymbols_I18N.setToolTipText("Also substrings are matched here, disable to have full control over the database search ");
    // Defaults that differ from Swing's unselected state: % wrapping, simple mode, on-the-fly
    // checking, invisible columns and highlighting start selected.
    checkBoxSymbols_I18N.setSelected(true);
    patternPanel.add(checkBoxSymbols_I18N, new info.clearthought.layout.TableLayoutConstraints(2, 1, 2, 1, TableLayout.LEFT, TableLayout.FULL));

    jPanel1.setBorder(new EmptyBorder(0, 3, 0, 3));
    jPanel1.setLayout(new BorderLayout());
    patternPanel.add(jPanel1, new info.clearthought.layout.TableLayoutConstraints(0, 3, 0, 8, TableLayout.FULL, TableLayout.FULL));

    radioButtonSimple_I18N.setText("Simple search");
    radioButtonSimple_I18N.setSelected(true);
    radioButtonSimple_I18N.setToolTipText("The pattern is searched directly (no wildcards)");
    patternPanel.add(radioButtonSimple_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 3, 2, 3, TableLayout.LEFT, TableLayout.FULL));

    // Blank label keeps column 1 wide enough to indent the simple-search options under their radio
    // button.
    jLabel1.setText("      ");
    patternPanel.add(jLabel1, new info.clearthought.layout.TableLayoutConstraints(1, 4, 1, 4, TableLayout.FULL, TableLayout.FULL));

    checkBoxCase_I18N.setText("Case sensitive");
    checkBoxCase_I18N.setToolTipText("The case of the search pattern elements matters");
    patternPanel.add(checkBoxCase_I18N, new info.clearthought.layout.TableLayoutConstraints(2, 4, 2, 4, TableLayout.LEFT, TableLayout.FULL));

    checkBoxWords_I18N.setText("Whole words only");
    checkBoxWords_I18N.setToolTipText("The search concentrates on the whole words of the pattern only (OR)");
    patternPanel.add(checkBoxWords_I18N, new info.clearthought.layout.TableLayoutConstraints(2, 5, 2, 5, TableLayout.LEFT, TableLayout.FULL));

    jPanel2.setLayout(new info.clearthought.layout.TableLayout(new double[][] {{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}, {TableLayout.PREFERRED}}));
    radioButtonRegex_I18N.setText("Regular expressions");
    radioButtonRegex_I18N.setToolTipText("Search patterns must be valid regular expressions");
    jPanel2.add(radioButtonRegex_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 0, 2, 0, TableLayout.LEFT, TableLayout.FULL));

    jToolBar1.setFloatable(false);
    helpButton.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png")));
    // Starts disabled; the constructor enables it once setHelpId receives a non-null help ID.
    helpButton.setEnabled(false);
    jToolBar1.add(helpButton);

    jPanel2.add(jToolBar1, new info.clearthought.layout.TableLayoutConstraints(3, 0, 3, 0, TableLayout.FULL, TableLayout.FULL));

    patternPanel.add(jPanel2, new info.clearthought.layout.TableLayoutConstraints(1, 7, 2, 7, TableLayout.FULL, TableLayout.FULL));

    checkBoxOnTheFly_I18N.setText("Check on-the-fly");
    checkBoxOnTheFly_I18N.setToolTipText("The pattern is checked on-the-fly while it is entered");
    checkBoxOnTheFly_I18N.setSelected(true);
    patternPanel.add(checkBoxOnTheFly_I18N, new info.clearthought.layout.TableLayoutConstraints(2, 8, 2, 8, TableLayout.LEFT, TableLayout.FULL));

    add(patternPanel, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

    targetPanel.setBorder(new TitledBorder(null, "Target Options", TitledBorder.LEADING, TitledBorder.TOP));
    targetPanel.setLayout(new info.clearthought.layout.TableLayout(new double[][] {{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED}}));
    jPanel3.setBorder(new EmptyBorder(0, 3, 0, 3));
    jPanel3.setLayout(new BorderLayout());
    targetPanel.add(jPanel3, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

    checkBoxInvisible_I18N.setText("Include invisible columns");
    checkBoxInvisible_I18N.setToolTipText("Search the data in columns that are currently not visible?");
    checkBoxInvisible_I18N.setSelected(true);
    targetPanel.add(checkBoxInvisible_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 0, 1, 0, TableLayout.LEFT, TableLayout.FULL));

    checkBoxHighlightOnTheFly_I18N.setText("Highlight matches on-the-fly");
    checkBoxHighlightOnTheFly_I18N.setToolTipText("Matching cells are highlighted while the search pattern is typed");
    checkBoxHighlightOnTheFly_I18N.setSelected(true);
    targetPanel.add(checkBoxHighlightOnTheFly_I18N, new info.clearthought.layout.TableLayoutConstraints(1, 1, 1, 1, TableLayout.LEFT, TableLayout.FULL));

    add(targetPanel, new info.clearthought.layout.TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));

    jPanel4.setLayout(new FlowLayout(FlowLayout.LEFT));
    buttonSearch_I18N.setText("Search");
    // Starts disabled; nothing in this class enables it, so callers must do so through
    // getSearchButton.
    buttonSearch_I18N.setEnabled(false);
    buttonSearch_I18N.setToolTipText("Starts searching if a valid pattern is specified in the file system view");
    jPanel4.add(buttonSearch_I18N);

    add(jPanel4, new info.clearthought.layout.TableLayoutConstraints(0, 2, 0, 2, TableLayout.FULL, TableLayout.FULL));

    // Grouping makes the three search modes mutually exclusive, which getMode and
    // updateEnabledState rely on.
    ButtonGroup buttonGroup1 = new ButtonGroup();
    buttonGroup1.add(radioButtonLike_I18N);
    buttonGroup1.add(radioButtonSimple_I18N);
    buttonGroup1.add(radioButtonRegex_I18N);

  }
}
