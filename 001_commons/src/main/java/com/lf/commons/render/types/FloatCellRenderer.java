/*
 * Renders Float cells right-aligned as DecimalFormat text and tests Float values against table
 * constraints. Rendering runs the parent renderer first, which sets colours and calls accepts for
 * match highlighting, then replaces text, tooltip and border; since accepts is overridden, pattern
 * matching sees the formatted text. satisfiesConstraint ignores the pattern settings and reads
 * only the Constraint.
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

public class FloatCellRenderer extends FilterableCellRenderer implements ConstraintMatcher
{
	/**
	 * Shared by instances built without a format; 1234.5f shows as 1,234.5 where the locale groups
	 * with commas.
	 */
	private static final DecimalFormat DEFAULT_FORMAT = new DecimalFormat("###,###,###.######");
	private DecimalFormat format = null;

    public FloatCellRenderer()
	{
        this(DEFAULT_FORMAT);
	}

	public FloatCellRenderer(DecimalFormat df)
	{
		// A null format falls back to the default, so format is never null after construction.
		format = (df!=null)?df:DEFAULT_FORMAT;
        super.setHorizontalAlignment(SwingConstants.RIGHT);
	}
    @Override
	public Component getTableCellRendererComponent(JTable table,Object obj,boolean isSelected, boolean hasFocus, int row, int column)
	{	super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, column);
        // Null or non-Float cell values throw here, after the parent has already coloured the
        // cell.
        float fl	= ((Float) obj).floatValue();
        super.setText(format.format(fl));
        super.setToolTipText(String.valueOf(fl));
        super.setBorder(BorderFactory.createEmptyBorder(0,0,0,3));
		return this;
	}	
    @Override
	public boolean accepts(Object value)
	{	try
		{	float fl =((Float) value).floatValue();
			// In substring mode the pattern 1,2 matches 1234.5f but 1234 does not; non-Float input
			// returns false.
			return super.accepts(format.format(fl));
        }	catch(Exception e)	{}
		return false;
	}	

	//============================================================
	//Interface(s) Implementation(s)
	//------------------------------------------------------------
	
    /** Returns true if the specified object satisfies the specified Constraint.The object must be a Float.*/
    @Override
    public boolean satisfiesConstraint(Constraint constraint,Object value)
    {	try
        {	int    type     = constraint.getType();
            if(type == Constraint.TYPE_FIXED_VALUE) // equal value
            {    Float    equalsValue = (Float) constraint.getValue();
                // Float.equals needs a Float constraint value; a Double never matches.
                return  ((Float) value).equals(equalsValue);
            }   else
            if(type == Constraint.TYPE_LIST_OF_VALUES) // one of a set of values
            {    Object setValue  = constraint.getValue();
                return ArrayUtils.isInSet((Float)value,setValue);
            }   else
            if(type == Constraint.TYPE_RANGE) // inclusive range
            {    Object rawValue  = constraint.getValue();
                // Bounds are a float[] or Float[] read as {min, max}; any other type throws and
                // yields false.
                float  min       = rawValue instanceof float[]?((float[]) constraint.getValue())[0]:((Float[]) constraint.getValue())[0].floatValue(); 
                float  max       = rawValue instanceof float[]?((float[]) constraint.getValue())[1]:((Float[]) constraint.getValue())[1].floatValue(); 
                float  fl        = ((Float) value).floatValue();
                // Inclusive: bounds {1.0, 5.0} accept 5.0.
                return (fl >= min  && fl <= max);
            }
            // Logged only for unhandled types; any exception above skips the log and returns
            // false.
            String name = Constraint.typeName(type);
            Messages.log(Level.CONFIG,"Unsupported constraint type "+name);
        }	catch(Exception e)	{}
        return false;
    }
}
