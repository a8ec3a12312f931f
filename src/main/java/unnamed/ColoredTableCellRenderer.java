/*
 * Draws table cells whose values are CellValue objects: the default renderer lays out the value's
 * text, then the foreground is set to a darkened green when the value is enabled and black
 * otherwise.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
    Renders {@link CellValue} objects to table cells.
*/
public final class ColoredTableCellRenderer
    extends DefaultTableCellRenderer
{
    @Override
    public final Component getTableCellRendererComponent(
            final JTable table,
            final Object value,
            final boolean isSelected,
            final boolean hasFocus,
            final int row,
            final int column) {
        CellValue cv;
        // The value must be a CellValue, since it is cast before its text goes to the superclass.
        JComponent comp = (JComponent)super.getTableCellRendererComponent(
            table, (cv = (CellValue)value).text, isSelected,
            hasFocus, row, column);
        comp.setForeground(cv.enabled ? Color.GREEN.darker() : Color.BLACK);
        return comp;
    }
}
