/*
 * A 2D float point used as a vector, with arithmetic that returns a new Vector2 and leaves the
 * receiver as it was.
 */
package unnamed;

import java.awt.geom.Point2D;

public final class Vector2 extends Point2D.Float {

  public Vector2(float x, float y) {
    super(x, y);
  }
  public final Vector2 subtract(Vector2 other) {
    return new Vector2(x - other.x, y - other.y);
  }
  public final Vector2 add(Vector2 other) {
    return new Vector2(x + other.x, y + other.y);
  }

  public final Vector2 scale(float s) {
    return new Vector2(x * s, y * s);
  }
  public final float length() {
    return (float) Math.sqrt(x * x + y * y);
  }
  /**
   * A zero-length vector gives 0/0, so both components become NaN.
   */
  public final Vector2 normalize() {
    float len = length();
    return new Vector2(x / len, y / len);
  }
  /**
   * Keeps the length and adds angle, in radians, to the direction given by atan2; (1,0) turned by
   * pi/2 becomes about (0,1).
   */
  public final Vector2 rotate(double angle) {
    float len = length();
    double newAngle = Math.atan2(y, x) + angle;
    return new Vector2(len * (float) Math.cos(newAngle), len * (float) Math.sin(newAngle));
  }
  @Override
  public final String toString() {
    return getClass().getName() + "[x=" + x + ",y=" + y + "]";
  }
}
