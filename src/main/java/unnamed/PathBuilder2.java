package unnamed;

import com.talvitec.gui.canvas.GraphicsElement;

import java.awt.geom.Point2D;

/**
 * Walks an edge's points: source, each nail, then target. The two end points are pushed out to
 * just beyond the node radius. An edge still being drawn has no target, and ends at its last nail.
 */
class PathBuilder2 
{
    private Edge edge;
    private Waypoint nails;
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

    private static final Point2D getPos(Attributed element) {
	return new Point2D.Double(element.getX(), element.getY());
    }

    private final Point2D fetchPoint() {
	if(nails != null)
	{
	    Point2D pos = getPos(nails);
	    nails = nails.nextSibling;
	    return pos;
	}
	// The target is returned exactly once; after that null ends the walk.
	if(!endReached && edge.outputPort != null)
	{
	    endReached = true;
	    return getPos(edge.outputPort);
	} else
	{
	    return null;
	}
    }

    public final void setEdge(Edge transition) {
	edge = transition;
	nails = edge.firstChild;
	current = getPos(edge.inputPort);
	endReached = false;
	next = fetchPoint();
	moveOutOfNode(next);
    }

    public final boolean hasNext() {
	return current != null;
    }

    public final Point2D nextPoint() {
	Point2D result = current;
	current = next;
	if(current != null)
	{
	    next = fetchPoint();
	    // Nothing follows, so the point now current is the target. It is pulled back toward the
	    // point just returned; the last nail of an edge without a target stays where it is.
	    if(next == null && edge.outputPort != null)
		moveOutOfNode(result);
	}
	return result;
    }


}
