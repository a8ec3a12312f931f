/*
 * Shows a CellValue table cell as its name, in dark green when the value is enabled and in black
 * otherwise.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public final class ErrorCellRenderer extends DefaultTableCellRenderer {
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
        CellValue cell = (CellValue) value;
        // Every cell value must be a CellValue; only its name goes to the default rendering.
        JComponent component = (JComponent) super.getTableCellRendererComponent(table, cell.name, selected, focused, row, column);
        component.setForeground(cell.enabled ? Color.GREEN.darker() : Color.BLACK);
        return component;
    }
}
