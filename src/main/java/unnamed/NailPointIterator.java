package unnamed;

import com.talvitec.gui.canvas.GraphicsElement;

import java.awt.geom.Point2D;
import java.util.Enumeration;

/**
 * Walks an edge's points: source, each nail, then target. The two end points are pushed out to
 * just beyond the node radius.
 */
class NailPointIterator 
{
    private Transition edge;
    private Enumeration nails;
    private Point2D current;
    private Point2D next;
    private boolean endReached;
    
    private final void moveOutOfNode(Point2D point2d)
    {
	double x = point2d.getX() - current.getX();
	double y = point2d.getY() - current.getY();
	double distance = Math.sqrt(x * x + y * y);
	// Coincident points give no direction. Current is left unchanged, which also avoids dividing
	// by zero.
	if(distance > 0.0D)
	{
	    // Moves current STATE_RADIUS + 1 toward point2d. For example, with STATE_RADIUS + 1 = 10
	    // and a distance of 40, the factor is 0.25.
	    double d4 = (GraphicsElement.STATE_RADIUS + 1) / distance;
	    current = new Point2D.Double(current.getX() + d4 * x, current.getY() + d4 * y);
	}
    }

    private final Point2D nextPoint() {
	if(nails.hasMoreElements())
	    return ((NailElement)nails.nextElement()).getPos();
	// The target is returned exactly once; after that null ends the walk.
	if(!endReached)
	{
	    endReached = true;
	    return edge.getTarget().getPos();
	} else
	{
	    return null;
	}
    }

    public final void begin(Transition transition) {
	edge = transition;
	nails = edge.getChildNodes("nail");
	current = edge.getSource().getPos();
	endReached = false;
	next = nextPoint();
	moveOutOfNode(next);
    }

    public final boolean hasNext() {
	return current != null;
    }

    public final Point2D next() {
	Point2D result = current;
	current = next;
	if(current != null)
	{
	    next = nextPoint();
	    // Nothing follows, so the point now current is the target. It is pulled back toward the
	    // point just returned.
	    if(next == null)
		moveOutOfNode(result);
	}
	return result;
    }


}
