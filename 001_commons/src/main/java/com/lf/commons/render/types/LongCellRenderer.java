/*
 * Renders Long cells right-aligned with digit grouping and tests Long values against table
 * constraints. Rendering delegates colouring to the parent, whose call to the overridden accepts
 * matches the pattern against the grouped text, then sets text, tooltip and border. Constraint
 * checks read only the Constraint's type and value.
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

public class LongCellRenderer extends FilterableCellRenderer implements ConstraintMatcher
{
	/**
	 * Shared by instances built without a format; 9876543210L shows as 9,876,543,210 under comma
	 * grouping.
	 */
	private static final DecimalFormat DEFAULT_FORMAT = new DecimalFormat("###,###,###");
	private DecimalFormat format = null;
	
    public LongCellRenderer()
	{	this(DEFAULT_FORMAT);
	}

	public LongCellRenderer(DecimalFormat df)
	{	format = (df!=null)?df:DEFAULT_FORMAT;
        super.setHorizontalAlignment(SwingConstants.RIGHT);
	}

    @Override
	public Component getTableCellRendererComponent(JTable table,Object obj,boolean isSelected, boolean hasFocus, int row, int column)
	{	super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, column);
        // Null or non-Long cell values throw here.
        long value  = ((Long) obj).longValue();
        super.setText(format.format(value));
        // The tooltip carries the ungrouped digits.
        super.setToolTipText(String.valueOf(value));
        super.setBorder(BorderFactory.createEmptyBorder(0,0,0,3));
		return this;
	}	

    @Override
	public boolean accepts(Object value)
	{	try
		{	long st =((Long) value).longValue();
			// Grouped text is matched, so the substring pattern 543,2 finds 9876543210L; non-Long
			// input returns false.
			return super.accepts(format.format(st));
        }	catch(Exception e)	{}
		return false;
	}	

	//============================================================
	//Interface(s) Implementation
	//------------------------------------------------------------
	
    /** Returns true if the specified object satisfies the specified Constraint.*/
    @Override
    public boolean satisfiesConstraint(Constraint constraint,Object value)
    {	try
        {	int    type     = constraint.getType();
            if(type == Constraint.TYPE_FIXED_VALUE) // equal value
            {    Long    equalsValue = (Long) constraint.getValue();
                // Long.equals is false for an Integer constraint value, so fixed values must be
                // Long.
                return  ((Long) value).equals(equalsValue);
            }   else
            if(type == Constraint.TYPE_LIST_OF_VALUES) // one of a set of values
            {    Object setValue  = constraint.getValue();
                return ArrayUtils.isInSet((Long) value,setValue);
            }   else
            if(type == Constraint.TYPE_RANGE) // inclusive range
            {    Object rawValue  = constraint.getValue();
                // Bounds come as long[] or Long[] {min, max}; {0, 100} admits both 0 and 100, and
                // other array types yield false.
                long    min       = rawValue instanceof long[]?((long[]) constraint.getValue())[0]:((Long[]) constraint.getValue())[0].longValue(); 
                long    max       = rawValue instanceof long[]?((long[]) constraint.getValue())[1]:((Long[]) constraint.getValue())[1].longValue(); 
                long    st        = ((Long) value).longValue();
                return (st >= min  && st <= max);
            }
            String name = Constraint.typeName(type);
            // Logged only for types not handled above; caught exceptions return false without
            // logging.
            Messages.log(Level.CONFIG,"Unsupported constraint type "+name);
        }	catch(Exception e)	{}
        return false;
    }
}
