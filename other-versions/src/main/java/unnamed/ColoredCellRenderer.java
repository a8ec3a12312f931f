/*
 * Table cell renderer for ItemInfo cells: it draws the item's label and colours it dark green when
 * selected, black otherwise.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class ColoredCellRenderer extends DefaultTableCellRenderer {

    public final Component getTableCellRendererComponent(JTable jtable, Object obj, boolean flag, boolean flag1, int i, int j) {
        // Every value in a column using this renderer must be an ItemInfo, or this cast throws
        // ClassCastException.
        ItemInfo itemwrapper = (ItemInfo) obj;
        JComponent jcomponent = (JComponent) super.getTableCellRendererComponent(jtable, itemwrapper.getLabel(), flag, flag1, i, j);
        jcomponent.setForeground(!itemwrapper.isSelected() ? Color.BLACK : Color.GREEN.darker());
        return jcomponent;
    }
}
