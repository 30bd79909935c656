/*
 * Queued by the panel's actionPerformed for mode buttons: refreshes which options the selected
 * mode enables, then gives each listener its own newly built state object.
 */
package com.lf.commons.search.view;

import java.util.Vector;

import com.lf.commons.params.StateListener;

class SearchRefreshTask implements Runnable {
  
  final SearchOptionsPanel owner;
  
  SearchRefreshTask(SearchOptionsPanel owner) {
    this.owner = owner;
  }
  
  @Override
  public void run() {
    owner.updateEnabledState();
    
    for (StateListener listener : (Vector<StateListener>) owner.listeners)
      listener.stateChanged(owner.getState());
  }
}
