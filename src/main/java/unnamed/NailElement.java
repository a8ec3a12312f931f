package unnamed;

import com.talvitec.gui.canvas.GraphicsElement;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Class for a nail in the drawing area.
 */
public abstract class NailElement extends ElementView
{
	/**
	 * Construct a view of the provided element type.
	 *
	 * @param type the kind of element associated with the view.
	 */
	public NailElement(int type) {
		super(type);
	}

	private void drawOutline(Graphics2D g2, double x, double y, int r, Color color) {
		g2.setColor(color);
		int rd = (int)(r);
		// A full 360-degree arc in the 2r square centred on (x, y) draws the circle outline.
		g2.drawArc((int)(x - rd), (int)(y - rd), 2*rd, 2*rd, 0, 360);
	}

	private final int radius = GraphicsElement.NAIL_RADIUS;
	private final int diameter = 2 * GraphicsElement.NAIL_RADIUS;

	private void fillCircle(Graphics2D g2, double x, double y, int r, Color color) {
		g2.setColor(color);
		g2.fillOval((int)(x - r), (int)(y - r), r * 2, r * 2);
	}

	/*
	 * Computes the bounds of the nail.
	 */
	@Override
	public final void initElement(GraphData data, Attributed element, int id) {
		// Bounds add one pixel on each side beyond the circle so the outline stroke stays inside.
		// For a radius of 3 at (10, 10), the bounds run from (6, 6) to (14, 14).
		double x = (getX(element) - this.radius - 1);
		double y = (getY(element) - this.radius - 1);
		data.setBounds(id, x, y, (x + this.diameter + 2), (y + this.diameter + 2));
	}

	/*
	 * Override superclass method to implement painting.
	 */
	@Override
	public final void paint(GraphData data, int id, Graphics2D g) {
		Attributed element = (Attributed)data.getElement(id);
		int x = getX(element), y = getY(element);
		// Fill first, so the outline paints over the fill's edge.
		this.fillCircle(g, x, y, this.radius, this.chooseColor(data, id, GraphicsElement.NAIL_FILL_COL));
		this.drawOutline(g, x, y, this.radius, GraphicsElement.NAIL_COL);
	}

	/*
	 * Override superclass method to implement hit test.
	 */
	@Override
	public final boolean hitTest(GraphData data, int id, double x, double y) {
		Attributed element = (Attributed)data.getElement(id);
		double ax, ay;
		ax = (x - getX(element));
		ay = (y - getY(element));
		// Comparing squared distance against squared radius avoids a square root. Points exactly
		// on the rim count as hits.
		return (ax * ax + ay * ay <= this.radius * this.radius);
	}

	@Override
	public final void applySelection(GraphData data, int id, boolean selected) {
		data.setMarked(id, selected);
		this.model.repaintItem(id);
	}

	@Override
	public final boolean isPinnedByDefault()
	{
		return false;
	}
}
