/*
 * Runnable that puts a prepared model onto a SourcePanel's table, so initTable can run the swap on
 * the Swing event thread.
 */
package com.lf.digester.source.ui;

import javax.swing.table.TableModel;

/**
 * Updates a table model of a SourcePanel.
 */
class TableModelUpdater implements Runnable {

final SourcePanel panel;
final TableModel model;


TableModelUpdater(final SourcePanel panel, final TableModel model) {
	this.panel = panel;
	this.model = model;
}


@Override
public void run(){
	this.panel.table.setModel(this.model);
}


}
