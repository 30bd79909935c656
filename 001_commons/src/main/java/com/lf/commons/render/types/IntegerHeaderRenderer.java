/*
 * Draws an Integer right-aligned in header colours, switching to the table's selection colours
 * when selected; it does no pattern or constraint matching.
 */
package com.lf.commons.render.types;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class IntegerHeaderRenderer extends DefaultTableCellRenderer
{

	public IntegerHeaderRenderer()
	{	super.setHorizontalAlignment(SwingConstants.RIGHT);
	}

    @Override
	public Component getTableCellRendererComponent(JTable table,Object obj,boolean isSelected, boolean hasFocus, int row, int column)
	{	super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, column);
        // A null or non-Integer value throws here.
        int value  = ((Integer) obj).intValue();
        // Plain text without grouping, unlike the cell renderers' formats.
        super.setText(String.valueOf(value));
        super.setToolTipText(String.valueOf(value));
        super.setBorder(BorderFactory.createEmptyBorder(0,0,0,3));
        if(isSelected)
        {
            super.setForeground(UIManager.getColor("Table.selectionForeground"));
            super.setBackground(UIManager.getColor("Table.selectionBackground"));
        }	else
        {
            // Unselected cells take the look-and-feel's header colours so they stand apart from
            // body cells.
            super.setForeground(UIManager.getColor("TableHeader.foreground"));
            super.setBackground(UIManager.getColor("TableHeader.background"));

        }
		return this;
	}
}
