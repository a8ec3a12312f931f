/*
 * Computes a preferred size for a wrapping flow. The width is that of the widest visible child.
 * The height comes from the rows that width yields, counted in a second pass.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

public final class WrapFlowLayout extends FlowLayout {
    public WrapFlowLayout(int align, int hgap, int vgap) {
        super(align, hgap, vgap);
    }

    public final Dimension preferredLayoutSize(Container container) {
        Dimension dimension;
        // Holds the AWT tree lock while reading children, as layout managers do.
        synchronized (container.getTreeLock()) {
            dimension = new Dimension(0, 0);
            int count = container.getComponentCount();
            int rowHeight = 0;
            int rowWidth = 0;
            for (int i = 0; i < count; i++) {
                Component component = container.getComponent(i);
                // Invisible children are skipped in both passes.
                if (component.isVisible()) {
                    Dimension componentSize = component.getPreferredSize();
                    dimension.width = Math.max(dimension.width, componentSize.width);
                }
            }
            for (int i = 0; i < count; i++) {
                Component component = container.getComponent(i);
                if (component.isVisible()) {
                    Dimension componentSize = component.getPreferredSize();
                    // Second pass: a row wraps when the next child would overflow, counting the
                    // gaps between the children already in the row as FlowLayout does. For
                    // example, widths 40, 30 and 50 with a limit of 50 give three rows.
                    if (rowWidth + componentSize.width > dimension.width) {
                        // Closing a row adds its height plus one vertical gap. Since no child is
                        // wider than the limit, the first child never closes an empty row.
                        dimension.height += getVgap() + rowHeight;
                        rowWidth = 0;
                        rowHeight = 0;
                    }
                    rowHeight = Math.max(rowHeight, componentSize.height);
                    rowWidth += (rowWidth > 0 ? getHgap() : 0) + componentSize.width;
                }
            }
            // The last open row is added without a gap after it.
            dimension.height += rowHeight;
            Insets insets = container.getInsets();
            // Insets and one gap on each side are added, as FlowLayout does; an empty container
            // gets only these.
            dimension.width += insets.left + insets.right + getHgap() * 2;
            dimension.height += insets.top + insets.bottom + getVgap() * 2;
        }
        return dimension;
    }
}
