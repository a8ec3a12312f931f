/*
 * Integer coordinate pair whose equality and hash depend only on the two coordinates.
 */
package unnamed;

/**
 * A bound integer coordinate <i>(x, y)</i>.
 */
public class Point2 {
    private int x;

    private int y;

    public Point2(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final boolean equals(final Object o) {
        // Comparing getClass means a subclass instance never equals a plain Point2, even with the
        // same coordinates.
        return (o != null) && (getClass() == o.getClass()) && (x == ((Point2)o).x) && (y == ((Point2)o).y);
    }

    public final int hashCode() {
        // For example, (2, 3) hashes to 31 * 2 + 3 = 65.
        return (31 * x) + y;
    }

    public final String toString() {
        return "(" + x + ", " + y + ")";
    }
}
