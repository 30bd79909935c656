/*
 * Renders values as left-aligned text with selection colours and match highlighting, and tests
 * Strings against table constraints. After the parent call it repeats the same colouring: an
 * active row filter decides matches, otherwise the inherited accepts runs only when the local
 * filter is enabled. Constraint checks use exact String equality or set membership.
 */
package com.lf.commons.render.types;

import com.lf.commons.core.Messages;
import com.lf.commons.table.Constraint;
import com.lf.commons.table.ConstraintMatcher;
import com.lf.commons.util.ArrayUtils;

import java.awt.Component;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class StringCellRenderer extends FilterableCellRenderer implements ConstraintMatcher
{

	public StringCellRenderer()
	{	super.setHorizontalAlignment(SwingConstants.LEFT);
    }

	@Override
	public Component getTableCellRendererComponent(JTable table,Object obj,boolean isSelected, boolean hasFocus, int row, int column)
	{	super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, column);
        // Any object is shown through toString; null becomes empty text.
        String text = (obj != null)?obj.toString():"";
        super.setText(text);
        super.setToolTipText(text);                 
        super.setBorder(BorderFactory.createEmptyBorder(0,3,0,0));
        // Selected cells always take selection colours; match colours apply only to unselected
        // cells.
        if(isSelected)
        {
            super.setForeground(UIManager.getColor("Table.selectionForeground"));
            super.setBackground(UIManager.getColor("Table.selectionBackground"));
        }	else
        {
            super.setForeground(UIManager.getColor("Table.foreground"));
            super.setBackground(UIManager.getColor("Table.background"));
            boolean matches = false;
            //=============================================
            //By default apply the rowFilter, if not active try the local
            boolean filterActive = (rowFilter != null && rowFilter.isActive());
            // An active row filter takes precedence, and the local pattern is ignored while it is
            // active.
            if(filterActive)
            {   if(rowFilter != null)
                    matches = rowFilter.accepts(obj);
            }   else
            if(useOwnFilter)
                matches = accepts(obj);
            // Either match colour may be null, leaving that colour at the table default.
            if(matches)
            {   if(matchForeground != null) super.setForeground(matchForeground);
                if(matchBackground != null) super.setBackground(matchBackground);
            }
        }
		return this;
    }	

	//============================================================
	//Interface(s) Implementation
	//------------------------------------------------------------
	/** Returns true if the specified object satisfies the specified Constraint.The object must be a String.*/
    @Override
    public boolean satisfiesConstraint(Constraint constraint,Object value)
    {	try
        {	int    type     = constraint.getType();
            if(type == Constraint.TYPE_FIXED_VALUE) // equal value
            {   String equalsValue  = (String) constraint.getValue();
                // Case-sensitive: abc does not equal ABC; a null value throws and so returns
                // false.
                return ((String) value).equals(equalsValue); 
            }   else
            if(type == Constraint.TYPE_LIST_OF_VALUES) // one of a set of values
            {   String[] setValues  = (String[]) constraint.getValue();
                // The constraint value must be a String[].
                return ArrayUtils.isInSet((String) value,setValues);
            }
            // Range and other types are logged and rejected.
            String name = Constraint.typeName(type);
            Messages.log(Level.CONFIG,"Unsupported constraint type "+name);
        }	catch(Exception e)	{}
        return false;
    }

}
