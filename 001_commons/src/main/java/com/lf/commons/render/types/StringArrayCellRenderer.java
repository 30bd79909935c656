/*
 * Renders String arrays as one left-aligned line joined with comma-space, and tests them against
 * table constraints. The parent renderer sets colours and, through the overridden accepts, matches
 * the pattern against the same joined text the user sees; this class then replaces text, tooltip
 * and border. Only fixed-value and list-of-values constraints are handled.
 */
package com.lf.commons.render.types;

import com.lf.commons.core.Messages;
import com.lf.commons.table.Constraint;
import com.lf.commons.table.ConstraintMatcher;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.StringUtils;

import java.awt.Component;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class StringArrayCellRenderer extends FilterableCellRenderer implements ConstraintMatcher
{
    /**
     * Passed to StringUtils.join on every render and match; the constructor maps any negative
     * value to -1.
     */
    private int maxItems = -1;

    public StringArrayCellRenderer()
	{    this(-1);
	}

	public StringArrayCellRenderer(int maxItems)
	{    this.maxItems  = (maxItems>=0)?maxItems:-1;
         super.setHorizontalAlignment(SwingConstants.LEFT);
	}

    @Override
	public Component getTableCellRendererComponent(JTable table,Object obj,boolean isSelected, boolean hasFocus, int row, int column)
	{	super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, column);
        // Render the String Array as a single string
        String text = StringUtils.join((String[]) obj, ", ", maxItems); 
        // Text and tooltip both show the joined form, so {"a", "b"} appears as a, b when both
        // items are joined.
        super.setText(text);
        super.setToolTipText(text);                 
        super.setBorder(BorderFactory.createEmptyBorder(0,3,0,0));
		return this;
	}	
    @Override
	public boolean accepts(Object value)
	{	try
		{   String text = StringUtils.join((String[]) value, ", ", maxItems);
			// Non-array input throws the cast and returns false.
			return super.accepts(text);
        }	catch(Exception e)	{}
		return false;
	}	

	//============================================================
	//Interface(s) Implementation
	//------------------------------------------------------------
	
    /** Returns true if the specified object satisfies the specified Constraint.The object must be a String array.*/
    @Override
    public boolean satisfiesConstraint(Constraint constraint,Object value)
    {	try
        {	int    type     = constraint.getType();
            if(type == Constraint.TYPE_FIXED_VALUE) // equal arrays
            {   String[] equalsValues  = (String[]) constraint.getValue();
                // The constraint value must be a String[] compared as a whole array.
                return ArrayUtils.equalArrays(equalsValues,(String[]) value); 
            }   else
            if(type == Constraint.TYPE_LIST_OF_VALUES) // one of a set of arrays
            {   String[][] setValues  = (String[][]) constraint.getValue();
                // Each set member is itself a String[], so the constraint value is a String[][].
                return ArrayUtils.isInSet((String[]) value,setValues);
            }   
            // Range and any other types are logged and rejected.
            String name = Constraint.typeName(type);
            Messages.log(Level.CONFIG,"Unsupported constraint type "+name);
        }	catch(Exception e)	{}
        return false;
    }
}
