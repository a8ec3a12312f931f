/*
 * Walks the points of a transition's path, one point per advance call, until hasCurrent turns
 * false. start must run first: it takes the source location's position, shifted toward the first
 * nail, and then reads the nail children in order. Only the source and the nails are produced; the
 * transition's target location is not.
 */
package unnamed;

import com.talvitec.gui.canvas.GraphicsElement;

import java.awt.geom.Point2D;
import java.util.Enumeration;

class NailIterator {

    private Transition node;
    private Enumeration nails;
    private Point2D current;
    private Point2D next;

    // Moves the current point just outside the state circle in the direction of the target
    private final void moveTowards(Point2D target) {
        double d1 = target.getX() - current.getX();
        double d2 = target.getY() - current.getY();
        double d3 = Math.sqrt(d1 * d1 + d2 * d2);
        // A target on the same spot as the current point gives a distance of zero, so the point is
        // left where it is rather than dividing by zero.
        if(d3 > 0.0D) {
            // d4 is the fraction of the way to move: with STATE_RADIUS 10 and a target 22 units
            // away it is 11/22 = 0.5, so the point moves 11 units along the line.
            double d4 = (double)(GraphicsElement.STATE_RADIUS + 1) / d3;
            current = new Point2D.Double(current.getX() + d4 * d1, current.getY() + d4 * d2);
        }
    }

    private final Point2D nextNail() {
        if(nails.hasMoreElements()) {
            NailElement nailelement = (NailElement)nails.nextElement();
            return nailelement.getPos();
        } else {
            return null;
        }
    }

    public final void start(Transition transition) {
        node = transition;
        nails = node.getChildNodes("nail");
        current = node.getSource().getPos();
        next = nextNail();
        // With no nails at all, the source point is returned unshifted.
        if(next != null) {
            moveTowards(next);
        }
    }

    public final boolean hasCurrent() {
        return current != null;
    }

    public final Point2D advance() {
        Point2D point2d = current;
        current = next;
        // After current becomes null the enumeration is no longer read, and the last nail has
        // already been returned.
        if(current != null) {
            next = nextNail();
        }
        return point2d;
    }

}
