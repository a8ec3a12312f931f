/*
 * FlowLayout whose preferred size assumes rows wrap at the width of the widest visible child. The
 * first pass finds that width. The second pass packs the visible children into rows and sums the
 * row heights. Insets and one outer gap on each side are added last. Both passes run under the
 * container's tree lock.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

public class WrappingFlowLayout extends FlowLayout
{

    public WrappingFlowLayout(int i, int j, int k)
    {
        super(i, j, k);
    }

    public final Dimension preferredLayoutSize(Container container)
    {
        Dimension dimension1;
        synchronized(container.getTreeLock())
        {
            dimension1 = new Dimension(0, 0);
            int i = container.getComponentCount();
            for(int j = 0; j < i; j++)
            {
                Component component = container.getComponent(j);
                if(component.isVisible())
                {
                    Dimension dimension2 = component.getPreferredSize();
                    // Only the widest child matters here; the preferred width is never wider than
                    // one child plus the outer padding.
                    dimension1.width = Math.max(dimension1.width, dimension2.width);
                }
            }

            int k = 0;
            int l = 0;
            // Second pass: visible children are packed into rows no wider than that, counting the
            // gaps between the children already in the row as FlowLayout does. For example, widths
            // 60, 60 and 40 under a width of 100 and no gap give rows [60] and [60, 40].
            for(int i1 = 0; i1 < i; i1++)
            {
                Component component1 = container.getComponent(i1);
                if(component1.isVisible())
                {
                    Dimension dimension3 = component1.getPreferredSize();
                    // A child that would pass the row width starts a new row, adding the finished
                    // row's height plus one vertical gap. Since no child is wider than the row
                    // width, a new row never starts while the current one is empty.
                    if(l + dimension3.width > dimension1.width)
                    {
                        dimension1.height += getVgap() + k;
                        l = 0;
                        k = 0;
                    }
                    k = Math.max(k, dimension3.height);
                    l += (l > 0 ? getHgap() : 0) + dimension3.width;
                }
            }

            // The last row is added here because the loop adds a row only when the next one
            // begins; with no visible children the height stays 0 before padding.
            dimension1.height += k;
            Insets insets = container.getInsets();
            // Each axis gets two gaps, one per side, added to the insets.
            dimension1.width += insets.left + insets.right + getHgap() * 2;
            dimension1.height += insets.top + insets.bottom + getVgap() * 2;
        }
        return dimension1;
    }
}
