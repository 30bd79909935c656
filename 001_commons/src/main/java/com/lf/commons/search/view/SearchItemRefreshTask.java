/*
 * Run later on the Swing event thread after a panel checkbox changes: sets which options are
 * enabled for the selected mode, then hands each listener a newly built state.
 */
package com.lf.commons.search.view;

import java.util.Vector;

import com.lf.commons.params.StateListener;

class SearchItemRefreshTask implements Runnable {
  
  final SearchOptionsPanel owner;
  
  SearchItemRefreshTask(SearchOptionsPanel owner) {
    this.owner = owner;
  }
  
  @Override
  public void run() {
    owner.updateEnabledState();
    
    for (StateListener listener : (Vector<StateListener>) owner.listeners)
      listener.stateChanged(owner.getState());
    
  }
}
