package com.lf.commons.render.types;

import com.lf.commons.table.RowFilter;
import com.lf.commons.table.TableView;
import com.lf.commons.util.StringUtils;

import java.awt.Color;
import java.awt.Component;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Base renderer that highlights unselected cells matching the table's row filter or, failing that,
 * its own text pattern.
 */
public class FilterableCellRenderer extends DefaultTableCellRenderer implements TableView
{
    protected RowFilter rowFilter     = null;
    protected Color     matchBackground =    null;
    protected Color     matchForeground    =    null;
    /**
     * The TableView setters configure matching; matchMode stays -1 until setMatchMode
     * is called, and -1 matches nothing.
     */
    protected int       matchMode     = -1;
    protected boolean   ignoreCase    = false;
    protected boolean   multiValue    = false;
    protected boolean   useOwnFilter  = false;
    protected String    pattern       = null;
    protected String[]  tokens        = null;

    @Override
    public Component getTableCellRendererComponent(JTable table,Object obj, boolean isSelected, boolean hasFocus, int row, int column)
    {	super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, column);
        // Null cells render as empty text rather than "null".
        String text = (obj != null)?obj.toString():"";
        super.setText(text  != null ?text:"");
        super.setToolTipText(text);                 
        super.setBorder(BorderFactory.createEmptyBorder(0,3,0,0));
        // Selected cells keep selection colours and are never highlighted.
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
            // An active row filter takes precedence; the local pattern is consulted only when no
            // active filter is set and useOwnFilter is on.
            if(filterActive)
            {   if(rowFilter != null)
                    matches = rowFilter.accepts(obj);
            }   else
            if(useOwnFilter)
                matches = accepts(obj);

            // Each match colour is applied only if set, so a null colour leaves the table default.
            if(matches)
            {   if(matchForeground != null) super.setForeground(matchForeground);
                if(matchBackground != null) super.setBackground(matchBackground);
            }
        }
        return this;
    }
    
    //============================================================
    //Interface(s) Implementation - TableView
    //------------------------------------------------------------
    @Override
    public void setRowFilter(RowFilter filter)
    {   rowFilter = filter;
    }
    @Override
    public void setMatchBackground(Color c)     {   matchBackground = c;}
    @Override
    public void setMatchForeground(Color c)     {   matchForeground = c;}
    /**
     * setMatchMode sets matchMode: 1 is substring, 2 is whole-value regex.
     */
    @Override
    public void setMatchMode(int i)             {   matchMode = i;}
    /**
     * setIgnoreCase toggles case-insensitive matching.
     */
    @Override
    public void setIgnoreCase(boolean b)        {   this.ignoreCase = b;}
    /**
     * setMultiValue toggles matching any space-separated token instead of the whole pattern.
     */
    @Override
    public void setMultiValue(boolean b)      {   multiValue = b;}
    /**
     * setUseOwnFilter enables the local pattern when no row filter is active.
     */
    @Override
    public void setUseOwnFilter(boolean b)        {   useOwnFilter = b;}
    /**
     * setPattern sets the pattern and splits it on spaces into tokens; a null pattern throws
     * here.
     */
    @Override
    public void setPattern(String s)
    {   pattern = s;
        //store the tokens
        StringTokenizer st = new StringTokenizer(pattern," " );
        // A pattern of only spaces yields zero tokens, so token matching then accepts nothing.
        tokens = new String[st.countTokens()];
        int i=0;
        while(st.hasMoreTokens())
        {   tokens[i++] = st.nextToken();}
    }
    @Override
    public boolean accepts(Object o)
    {   if(o == null) return false;
        try
        {   String val = o.toString();
            // Until setPattern has been called, pattern and tokens are null, and the resulting
            // exception turns into no match.
            if(matchMode  == 1) // substring match
            {   if(multiValue)
                {   for(String token:tokens)
                        if(ignoreCase)    {    if(StringUtils.containsIgnoreCase(val,token))    return true;   }
                       else                {    if(StringUtils.contains(val,token))    return true;   }
                    // Reached when no token occurs in the value.
                    return false;
                }   else
                {   if(ignoreCase)    return StringUtils.containsIgnoreCase(val,pattern);
                   else                return StringUtils.contains(val,pattern);
                }
               }   else
            if(matchMode  == 2) // regular expression must consume the whole value
            {   val = val.replaceFirst(pattern,"");
                // The match must remove the whole value: with pattern "\\d+", "123" matches but
                // "123a" leaves "a" and does not.
                return val.length() == 0; 
            }
        }    catch(Exception e){}
        // Unknown modes and any exception in matching, such as a bad regex, give false.
        return false;
    }
}
