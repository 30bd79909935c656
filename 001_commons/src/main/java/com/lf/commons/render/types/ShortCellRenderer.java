/*
 * Renders Short cells right-aligned with digit grouping and tests Short values against table
 * constraints. The parent renderer sets colours and highlights matches through the overridden
 * accepts, which formats the Short first; this class then rewrites text, tooltip and border.
 * Constraint checks depend only on the Constraint's type and value.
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

public class ShortCellRenderer extends FilterableCellRenderer implements ConstraintMatcher
{
	/**
	 * Shared by instances without their own format; 32000 shows as 32,000 under comma grouping.
	 */
	private static final DecimalFormat DEFAULT_FORMAT = new DecimalFormat("###,###,###");
	private DecimalFormat format = null;
	
    public ShortCellRenderer()
	{
        this(DEFAULT_FORMAT);
	}

	public ShortCellRenderer(DecimalFormat df)
	{
		// A null format falls back to the default.
		format = (df!=null)?df:DEFAULT_FORMAT;
        super.setHorizontalAlignment(SwingConstants.RIGHT);
	}
    @Override
	public Component getTableCellRendererComponent(JTable table,Object obj,boolean isSelected, boolean hasFocus, int row, int column)
	{	super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, column);
        // Null or non-Short values throw here.
        short value  = ((Short) obj).shortValue();
        super.setText(format.format(value));
        super.setToolTipText(String.valueOf(value));
        super.setBorder(BorderFactory.createEmptyBorder(0,0,0,3));
		return this;
	}	
    @Override
	public boolean accepts(Object value)
	{	try
		{	short st =((Short) value).shortValue();
			// The widened value is formatted, so the pattern 2,0 matches 32000 in substring mode.
			return super.accepts(format.format(st));
        }	catch(Exception e)	{}
		return false;
	}	

	//============================================================
	//Interface(s) Implementation
	//------------------------------------------------------------
	
    /** Returns true if the specified object satisfies the specified Constraint.The object must be a Short.*/
    @Override
    public boolean satisfiesConstraint(Constraint constraint,Object value)
    {	try
        {	int    type     = constraint.getType();
            if(type == Constraint.TYPE_FIXED_VALUE) // equal value
            {    Short    equalsValue = (Short) constraint.getValue();
                // Short.equals needs a Short constraint value; an Integer 5 does not equal a Short
                // 5.
                return  ((Short) value).equals(equalsValue);
            }   else
            if(type == Constraint.TYPE_LIST_OF_VALUES) // one of a set of values
            {    Object setValue  = constraint.getValue();
                return ArrayUtils.isInSet((Short) value,setValue);
            }   else
            if(type == Constraint.TYPE_RANGE) // inclusive range
            {    Object rawValue  = constraint.getValue();
                // Bounds are short[] or Short[] {min, max}, read as shorts; {-10, 10} admits -10,
                // 0 and 10.
                short  min       = rawValue instanceof short[]?((short[]) constraint.getValue())[0]:((Short[]) constraint.getValue())[0].shortValue(); 
                short  max       = rawValue instanceof short[]?((short[]) constraint.getValue())[1]:((Short[]) constraint.getValue())[1].shortValue(); 
                short  st        = ((Short) value).shortValue();
                return (st >= min  && st <= max);
            }
            String name = Constraint.typeName(type);
            // Only unhandled types reach the log; exceptions above return false silently.
            Messages.log(Level.CONFIG,"Unsupported constraint type "+name);
        }	catch(Exception e)	{}
        return false;
    }
}
