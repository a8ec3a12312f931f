/*
 * Renders table cells whose values are CheckedValue objects, showing the wrapped value as text in
 * dark green when checked and black otherwise.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public final class CheckedCellRenderer extends DefaultTableCellRenderer
{
    public final Component getTableCellRendererComponent(
        JTable table, Object value, boolean isSelected, 
        boolean hasFocus, int row, int column)
    {
        // Every cell using this renderer must hold a CheckedValue; any other type fails the cast.
        CheckedValue cellValue = (CheckedValue)value;    
        
        JComponent component = (JComponent)super.getTableCellRendererComponent(
            table, cellValue.value, isSelected, hasFocus, row, column);
        
        component.setForeground(cellValue.checked ? Color.GREEN.darker() : Color.BLACK);
        
        return component;
    }
    
}
