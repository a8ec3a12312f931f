/*
 * JTable whose viewport size equals its full preferred size, so a surrounding scroll pane tries to
 * show the whole table.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.table.TableModel;

class ScrollableTable extends JTable {

    private final TemplateEditorPanel owner;

    ScrollableTable(TemplateEditorPanel panel, TableModel model) {
        super(model);
        owner = panel;
    }

    public final Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }
}
