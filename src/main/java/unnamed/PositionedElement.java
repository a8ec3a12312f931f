package unnamed;

/**
 * A position change of one element. apply() swaps the stored position with the element's current
 * one, so the same call does the change and takes it back.
 */
public final class PositionedElement {
	private Attributed element;
	private int x, y;

	public PositionedElement(Attributed element, int x, int y) {
		this.element = element;
		this.x = x;
		this.y = y;
	}

	public final void apply() {
		final int oldX = element.getX();
		final int oldY = element.getY();
		element.putProperty("x", Integer.valueOf(x));
		element.putProperty("y", Integer.valueOf(y));
		x = oldX;
		y = oldY;
	}
}
