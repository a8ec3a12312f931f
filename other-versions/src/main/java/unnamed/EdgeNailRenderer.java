/*
 * Places a nail on each transition just outside its source, on the line toward the first nail
 * child, or toward the target when there is none. Only Transition elements are registered.
 * Attribute changes on nail, source or target children remove their parent transition from the
 * registry, and inserted transitions are registered through update.
 */
package unnamed;

import com.talvitec.gui.canvas.GraphicsElement;

import java.awt.geom.Point2D;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.MutationEvent;

/**
 * 遷移の始点の近くに置かれるネイルの描画。
 */
public class EdgeNailRenderer extends NailRenderer
{

    public EdgeNailRenderer(int i)
    {
        super(i);
    }

    public final Point2D nailPosition(TalvitecElement element)
    {
        Transition trans = (Transition)element;
        TalvitecElement nail = trans.getFirstChild("nail");
        Point2D lineStart = trans.getSource().getPos();
        // The direction runs toward the first nail when one exists, so the nail follows the first
        // segment of the line rather than the straight source-to-target line.
        Point2D lineEnd = nail != null ? nail.getPos() : trans.getTarget().getPos();
        double dx = lineEnd.getX() - lineStart.getX();
        double dy = lineEnd.getY() - lineStart.getY();
        double d = Math.sqrt(dx * dx + dy * dy);
        if(d > 0.0D)
        {
            // beta is the fraction of the segment whose length equals state radius plus nail
            // radius plus one, so the nail center sits that far from the source center. Example:
            // if the radii were 10 and 3 and the segment 140 long, beta is 0.1 and the nail sits
            // 14 units along.
            double beta = (double)(GraphicsElement.STATE_RADIUS + GraphicsElement.NAIL_RADIUS + 1) / d;
            return new Point2D.Double(lineStart.getX() + beta * dx, lineStart.getY() + beta * dy);
        } else
        {
            // When the end point coincides with the source there is no direction, so the nail goes
            // on the source center and no division by zero occurs.
            return new Point2D.Double(lineStart.getX(), lineStart.getY());
        }
    }

    /**
     * 遷移以外の要素は登録せず、-1 を返す。
     */
    public final int update(SortedBoxSet registry, TalvitecElement element)
    {
        if(element instanceof Transition)
            return super.update(registry, element);
        else
            return -1;
    }

    /**
     * 遷移の子要素が変更されたら、その親要素を登録から外す。
     */
    protected final void onAttrModified(MutationEvent me)
    {
        TalvitecElement element = (TalvitecElement)me.getTarget();
        // Changes on other elements are ignored. The registry is looked up from the event's
        // current target, which must be a TemplateElement.
        if(element instanceof NailElement || element instanceof SourceElement || element instanceof TargetNode)
        {
            SortedBoxSet registry = lookup((TemplateElement)me.getCurrentTarget());
            removeElement(registry, element.getParentTalvitecElement());
        }
    }

    /**
     * 遷移要素をフィルタリング。
     */
    protected final void onNodeInserted(Event e)
    {
        if(e.getTarget() instanceof Transition)
        {
            Transition trans = (Transition)e.getTarget();
            SortedBoxSet registry = lookup((TemplateElement)e.getCurrentTarget());
            update(registry, trans);
        }
    }
}
