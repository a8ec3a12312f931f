/*
 * Contract for painters that remove, paint, hit-test and highlight indexed entries of a
 * SortedBoxSet, and that attach data to it.
 */
package unnamed;

import java.awt.Graphics2D;

public interface ElementPainter2 {
    void removeState(ViewPanel simulator, int index);

    void setStateData(SortedBoxSet shapes, Object data);

    void paintState(SortedBoxSet shapes, int index, Graphics2D g);

    boolean containsPoint(SortedBoxSet shapes, int index, double x, double y);

    void setHighlight(SortedBoxSet shapes, int index, boolean highlight);
}
