/*
 * Integer point whose arithmetic methods each return a new IntPoint and leave the receiver
 * unchanged.
 */
package unnamed;

import java.awt.Point;
import java.awt.geom.Point2D;

public class IntPoint extends Point {

    public IntPoint(int i, int j) {
        super();
        x = i;
        y = j;
    }

    public final IntPoint subtract(Point2D offset) {
        // The cast truncates toward zero, so x = 5 minus 2.7 gives (int)2.3 = 2.
        return new IntPoint((int)(x - offset.getX()), (int)(y - offset.getY()));
    }

    public final IntPoint add(Point point) {
        return new IntPoint(x + point.x, y + point.y);
    }

    public final IntPoint scaleInt(int i) {
        return new IntPoint(x * i, y * i);
    }

    public final IntPoint scale(float factor) {
        // Rounds to the nearest integer: (3,5) scaled by 0.5 gives (2,3), since Math.round(1.5) is
        // 2 and Math.round(2.5) is 3.
        return new IntPoint(Math.round((float)x * factor), Math.round((float)y * factor));
    }

    public final float length() {
        return (float)Math.sqrt(x * x + y * y);
    }

    public final Point2D normalize() {
        // (3,4) has length 5 and gives (0.6, 0.8); (0,0) divides 0 by 0 and gives NaN for both
        // coordinates.
        float f = length();
        return new Point2D.Float((float)x / f, (float)y / f);
    }

    public final String toString() {
        String s = getClass().getName();
        s = s + "[x=" + x;
        s = s + ",y=" + y;
        return s + "]";
    }

    public final boolean equals(Object obj) {
        // Only another IntPoint can be equal, so a plain Point with the same coordinates is not.
        return obj instanceof IntPoint && x == ((IntPoint)obj).x && y == ((IntPoint)obj).y;
    }
}
