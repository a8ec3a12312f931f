/*
 * Paints the text label of a name node whose parent is a Location, in the fixed state-label font
 * and colour, at the element's position, with its error ranges. Other elements are refused with
 * -1. Selecting such a label also marks or clears a flag on its parent location.
 */
package unnamed;

import com.talvitec.gui.canvas.GraphicsElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.util.Vector;

public class NameLabelPainter extends AbstractTextLabel {
    private int level;

    /**
     * The first argument goes to the superclass; the second is the flag index that setSelected
     * sets on the label's parent.
     */
    public NameLabelPainter(int level, int n) {
        super(level);

        this.level = n;
    }

    public final int update(SortedBoxSet set, TalvitecElement element) {
        // only names of locations are handled here
        if (!(element instanceof NameNode) || !(element.getParentNode() instanceof Location))
            return -1;

        return super.update(set, element);
    }

    public final Font getFont(TalvitecElement element) {
        return GraphicsElement.FONT;
    }

    public final Color getColor(TalvitecElement element) {
        return GraphicsElement.STATE_LABEL_COL;
    }

    public final Point2D getPosition(TalvitecElement element) {
        return element.getPos();
    }

    public final String getText(TalvitecElement element) {
        return element.getText();
    }

    public final Vector getRanges(TalvitecElement element) {
        return element.getErrors();
    }

    /**
     * The parent's flag is set before the superclass updates the label itself, so both change
     * together.
     */
    public final void setSelected(SortedBoxSet set, int ref, boolean selected) {
        TalvitecElement e = (TalvitecElement) set.getKey(ref);

        setFlag(set, level, e.getParentNode(), selected);

        super.setSelected(set, ref, selected);
    }
}
