/*
 * Renders Integer cells right-aligned with digit grouping and tests Integer values against table
 * constraints. The parent renderer runs first to set colours and, through the overridden accepts,
 * highlight cells whose grouped text matches the pattern; this class then overwrites text, tooltip
 * and border. Constraint checks use only the Constraint's type and value, never the pattern
 * fields.
 */
package com.lf.commons.render.types;

import com.lf.commons.core.Messages;
import com.lf.commons.table.Constraint;
import com.lf.commons.table.ConstraintMatcher;
import com.lf.commons.util.ArrayUtils;

import java.awt.Component;
import java.text.DecimalFormat;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class IntegerCellRenderer extends FilterableCellRenderer implements ConstraintMatcher
{
	/**
	 * No fraction digits: 1234567 shows as 1,234,567 under comma grouping; shared by instances
	 * without their own format.
	 */
	private static final DecimalFormat DEFAULT_FORMAT = new DecimalFormat("###,###,###");
	private DecimalFormat format = null;

    public IntegerCellRenderer()
	{
        this(DEFAULT_FORMAT);
	}

	public IntegerCellRenderer(DecimalFormat df)
	{	format = (df!=null)?df:DEFAULT_FORMAT;
        super.setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
	public Component getTableCellRendererComponent(JTable table,Object obj,boolean isSelected, boolean hasFocus, int row, int column)
	{	super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, column);
        // Null or non-Integer values throw here.
        int value  = ((Integer) obj).intValue();
        super.setText(format.format(value));
        super.setToolTipText(String.valueOf(value));
        super.setBorder(BorderFactory.createEmptyBorder(0,0,0,3));
		return this;
	}	

    @Override
	public boolean accepts(Object value)
	{	try
		{	int sh =((Integer) value).intValue();
			// The pattern sees grouped text, so a substring search for 1234 misses 1,234,567 while
			// 234,5 finds it.
			return super.accepts(format.format(sh));
        }	catch(Exception e)	{}
		return false;
    }	

	//============================================================
	//Interface(s) Implementation
	//------------------------------------------------------------
	
    /** Returns true if the specified object satisfies the specified Constraint.The object must be an Integer.*/
    @Override
    public boolean satisfiesConstraint(Constraint constraint,Object value)
    {	try
        {	int    type     = constraint.getType();
            if(type == Constraint.TYPE_FIXED_VALUE) // equal value
            {    Integer    equalsValue = (Integer) constraint.getValue();
                // A Long constraint value never equals an Integer, even with the same number.
                return  ((Integer) value).equals(equalsValue);
            }   else
            if(type == Constraint.TYPE_LIST_OF_VALUES) // one of a set of values
            {    Object setValue  = constraint.getValue();
                return ArrayUtils.isInSet((Integer) value,setValue);
            }   else
            if(type == Constraint.TYPE_RANGE) // inclusive range
            {    Object rawValue  = constraint.getValue();
                // Accepts int[] or Integer[] as {min, max}; {10, 20} admits both 10 and 20.
                int    min       = rawValue instanceof int[]?((int[]) constraint.getValue())[0]:((Integer[]) constraint.getValue())[0].intValue(); 
                int    max       = rawValue instanceof int[]?((int[]) constraint.getValue())[1]:((Integer[]) constraint.getValue())[1].intValue(); 
                int    sh        = ((Integer) value).intValue();
                return (sh >= min  && sh <= max);
            }
            String name = Constraint.typeName(type);
            // Only unhandled types are logged; exceptions return false silently.
            Messages.log(Level.CONFIG,"Unsupported constraint type "+name);
        }	catch(Exception e)	{}
        return false;
     }
}
