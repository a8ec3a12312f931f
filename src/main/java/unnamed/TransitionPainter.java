/*
 * Draws each edge as a path through the points produced by PathBuilder2, with rounded corners and
 * an arrowhead at the end point. It also hit-tests edges against a pointer position and computes
 * their bounding boxes. Selecting an edge passes the selection flag on to its label properties and
 * nails. Listeners bound to a template's "#edge", "#nail" and "#location" objects keep the views
 * current by adding or removing edge views, or by refreshing an edge when its nails or endpoints
 * change.
 */
package unnamed;

import com.talvitec.gui.canvas.GraphicsElement;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class TransitionPainter extends ElementView {
	/**
	 * Arrowhead offsets computed once: arrowCos is the distance back from the tip along the edge,
	 * and arrowSin is the half-width across it.
	 */
	private double arrowSin = GraphicsElement.ARROW_LENGTH * Math.sin(GraphicsElement.ARROW_ANGLE);
	private double arrowCos = GraphicsElement.ARROW_LENGTH * Math.cos(GraphicsElement.ARROW_ANGLE);
	/**
	 * One path builder is reused by paint, hitTest and initElement; each call resets it with
	 * setEdge before reading points.
	 */
	private PathBuilder2 edgePath = new PathBuilder2();
	/**
	 * The layer kinds of the four label views and of the nail view, the first argument to
	 * setElementFlag in applySelection.
	 */
	private int selectKind;

	private int syncKind;
	private int guardKind;
	private int assignKind;

	private int nailKind;
	/**
	 * Edges inserted into or removed from the edge container gain or lose a view, and a change to
	 * either endpoint refreshes that edge.
	 */
	public TitleListener edgeListener = new TitleListener() {
		@Override
		public final void afterInsert(Waypoint parent, Waypoint child) {
			TransitionPainter.this.create(child);
		}

		@Override
		public final void beforeRemove(Waypoint parent, Waypoint child) {
			TransitionPainter.this.delete(child);
		}

		@Override
		public final void inputChanged(Edge edge, Location oldPort, Location newPort) {
			TransitionPainter.this.update(edge);
		}

		@Override
		public final void outputChanged(Edge edge, Location oldPort, Location newPort) {
			TransitionPainter.this.update(edge);
		}
	};
	/**
	 * A nail coordinate change refreshes the nail's owning edge, while a nail being inserted or
	 * removed refreshes the parent edge directly.
	 */
	public TitleListener nailListener = new TitleListener() {
		@Override
		public final void propertyChanged(ListenerEvent property, String name, Object oldValue, Object newValue) {
			Attributed owner = property.owner.owner;
			TransitionPainter.this.update(owner);
		}

		@Override
		public final void afterInsert(Waypoint parent, Waypoint child) {
			TransitionPainter.this.update(parent);
		}

		@Override
		public final void afterRemove(Waypoint parent, Waypoint child) {
			TransitionPainter.this.update(parent);
		}
	};
	public TitleListener locationListener = new LinkEventSource(this);

	/**
	 * Width 1 with round caps and bevel joins.
	 */
	private Stroke edgeStroke = new BasicStroke(1.0F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL);

	private GeneralPath arrowPath = new GeneralPath();

	/**
	 * unused1 and unused2 are ignored.
	 */
	public TransitionPainter(int kind, int syncKind, int selectKind, int guardKind, int assignKind, int unused1, int unused2, int nailKind) {
		super(kind);
		this.syncKind = syncKind;
		this.selectKind = selectKind;
		this.guardKind = guardKind;
		this.assignKind = assignKind;
		this.nailKind = nailKind;
	}

	public final void addListeners(Template template) {
		template.acceptUnchecked(new ElementVisitor() {
			@Override
			public final void visitEdge(Edge edge) throws Exception {
				TransitionPainter.this.create(edge);
			}
		});
	}

	@Override
	public final void bindTemplate(Attributed element) {
		Attributed edge;
		(edge = (Attributed) element.getValue("#edge")).addListener(this.edgeListener);
		Attributed nail;
		(nail = (Attributed) edge.getValue("#nail")).addListener(this.nailListener);
		nail.findProperty("x").addListener(this.nailListener);
		nail.findProperty("y").addListener(this.nailListener);
		Attributed location;
		(location = (Attributed) element.getValue("#location")).findProperty("x").addListener(this.locationListener);
		location.findProperty("y").addListener(this.locationListener);
	}

	@Override
	public final void updateTemplate(Attributed element) {
		Attributed edge;
		(edge = (Attributed) element.getValue("#edge")).removeListener(this.edgeListener);
		Attributed nail;
		(nail = (Attributed) edge.getValue("#nail")).removeListener(this.nailListener);
		nail.findProperty("x").removeListener(this.nailListener);
		nail.findProperty("y").removeListener(this.nailListener);
		Attributed location;
		(location = (Attributed) element.getValue("#location")).findProperty("x").removeListener(this.locationListener);
		location.findProperty("y").removeListener(this.locationListener);
	}

	public boolean isEmphasised(Attributed element) {
		return false;
	}

	@Override
	public final void paint(GraphData data, int index, Graphics2D g) {
		Edge edge = (Edge) data.getElement(index);
		this.edgePath.setEdge(edge);
		this.arrowPath.reset();
		Point2D prev = this.edgePath.nextPoint();
		Point2D current = this.edgePath.nextPoint();
		this.arrowPath.moveTo((float) prev.getX(), (float) prev.getY());
		// round off the corner at each intermediate point
		while (this.edgePath.hasNext()) {
			Point2D next = this.edgePath.nextPoint();
			double dxPrev = prev.getX() - current.getX();
			double dyPrev = prev.getY() - current.getY();
			double dxNext = next.getX() - current.getX();
			double dyNext = next.getY() - current.getY();
			double lenPrev = Math.sqrt(dxPrev * dxPrev + dyPrev * dyPrev);
			double lenNext;
			// At each corner the path runs straight to 10 units before the corner, but only when
			// the incoming segment is at least 10 long. A quadratic curve then reaches a point
			// along the outgoing segment at min(half its length, 10). For example, an outgoing
			// segment of length 8 gives an offset of 4. current is moved to the curve's end, so
			// the next segment starts there.
			if ((lenNext = Math.sqrt(dxNext * dxNext + dyNext * dyNext)) > 0.0D) {
				if (lenPrev >= 10.0D)
					this.arrowPath.lineTo((float) (current.getX() + 10.0D * dxPrev / lenPrev), (float) (current.getY() + 10.0D * dyPrev / lenPrev));
				double offX = Math.min(lenNext / 2.0D, 10.0D) * dxNext / lenNext;
				double offY = Math.min(lenNext / 2.0D, 10.0D) * dyNext / lenNext;
				this.arrowPath.quadTo((float) current.getX(), (float) current.getY(), (float) (current.getX() + offX), (float) (current.getY() + offY));
				current.setLocation(current.getX() + offX, current.getY() + offY);
			} else {
				this.arrowPath.lineTo((float) current.getX(), (float) current.getY());
			}
			prev = current;
			current = next;
		}

		this.arrowPath.lineTo((float) current.getX(), (float) current.getY());

		// arrowhead at the end point
		double dx = prev.getX() - current.getX();
		double dy = prev.getY() - current.getY();
		double len;
		if ((len = Math.sqrt(dx * dx + dy * dy)) > 0.0D) {
			double unitX = dx / len;
			double unitY = dy / len;
			double baseX = current.getX() + arrowCos * unitX;
			double baseY = current.getY() + arrowCos * unitY;
			double wingX = Math.round(unitX * arrowSin);
			double wingY = Math.round(unitY * arrowSin);
			this.arrowPath.moveTo((float) (baseX + wingY), (float) (baseY - wingX));
			this.arrowPath.lineTo((float) current.getX(), (float) current.getY());
			this.arrowPath.lineTo((float) (baseX - wingY), (float) (baseY + wingX));
		}

		// The stroke is saved and restored so later painting on the same Graphics2D keeps its own
		// stroke.
		Stroke savedStroke = g.getStroke();
		g.setStroke(this.edgeStroke);
		// Colour precedence: mouse-over first, then emphasis (always false here unless
		// overridden), then marked, and otherwise chooseColor with the default transition colour.
		if (data.isHighlighted(index))
			g.setColor(GraphicsElement.MOUSE_OVER_REL_COL);
		else if (this.isEmphasised(edge))
			g.setColor(GraphicsElement.EMPH_COL);
		else if (data.isMarked(index))
			g.setColor(GraphicsElement.EMPH_COL);
		else
			g.setColor(this.chooseColor(data, index, GraphicsElement.TRANS_COL));
		g.draw(this.arrowPath);
		g.setStroke(savedStroke);
	}

	@Override
	public final boolean hitTest(GraphData data, int index, double x, double y) {
		// Squared distances are compared so no square root is needed; the do-while tests at least
		// one segment.
		double tolerance = GraphicsElement.TRANS_TOUCH_DISTANCE * GraphicsElement.TRANS_TOUCH_DISTANCE;
		this.edgePath.setEdge((Edge) data.getElement(index));
		Point2D prev = this.edgePath.nextPoint();
		do {
			Point2D cur = this.edgePath.nextPoint();
			if (Line2D.ptSegDistSq(prev.getX(), prev.getY(), cur.getX(), cur.getY(), x, y) <= tolerance) {
				return true;
			}
			prev = cur;
		} while (this.edgePath.hasNext());
		return false;
	}

	@Override
	public final void applySelection(GraphData data, int index, boolean selected) {
		Edge edge = (Edge) data.getElement(index);
		// Each label property gets its own flag, and every nail in the edge's child chain gets the
		// nail flag. The edge is marked to match, and the model is notified so it repaints.
		this.setElementFlag(this.selectKind, edge.getLocalProperty("select"), selected);
		this.setElementFlag(this.guardKind, edge.getLocalProperty("guard"), selected);
		this.setElementFlag(this.syncKind, edge.getLocalProperty("synchronisation"), selected);
		this.setElementFlag(this.assignKind, edge.getLocalProperty("assignment"), selected);
		for (Waypoint nail = edge.firstChild; nail != null; nail = nail.nextSibling)
			this.setElementFlag(this.nailKind, nail, selected);
		data.setMarked(index, selected);
		this.model.repaintItem(index);
	}

	@Override
	public final void initElement(GraphData data, Attributed element, int index) {
		edgePath.setEdge((Edge) element);
		Point2D point;
		double maxX;
		double minX = maxX = (point = edgePath.nextPoint()).getX();
		double maxY;
		double minY = maxY = point.getY();
		double lastX;
		double lastY;
		do {
			lastX = point.getX();
			lastY = point.getY();
			point = edgePath.nextPoint();
			minX = Math.min(minX, point.getX());
			minY = Math.min(minY, point.getY());
			maxX = Math.max(maxX, point.getX());
			maxY = Math.max(maxY, point.getY());
		} while (edgePath.hasNext());

		// include the arrowhead in the bounds
		double dx = lastX - point.getX();
		double dy = lastY - point.getY();
		double len;
		if ((len = Math.sqrt(dx * dx + dy * dy)) > 0.0D) {
			double unitX = dx / len;
			double unitY = dy / len;
			double baseX = point.getX() + arrowCos * unitX;
			double baseY = point.getY() + arrowCos * unitY;
			double wingX = unitX * arrowSin;
			double wingY = unitY * arrowSin;
			double leftX = baseX + wingY;
			double leftY = baseY - wingX;
			minX = Math.min(minX, leftX);
			minY = Math.min(minY, leftY);
			maxX = Math.max(maxX, leftX);
			maxY = Math.max(maxY, leftY);
			// The right wing mirrors the left across the edge line, because subtracting 2*wingY
			// from leftX gives baseX - wingY.
			double rightX = leftX - 2.0D * wingY;
			double rightY = leftY + 2.0D * wingX;
			minX = Math.min(minX, rightX);
			minY = Math.min(minY, rightY);
			maxX = Math.max(maxX, rightX);
			maxY = Math.max(maxY, rightY);
		}

		// Pads the box by 1 on the minimum side and 3 on the maximum side.
		data.setBounds(index, minX - 1.0D, minY - 1.0D, maxX + 3.0D, maxY + 3.0D);
	}
}
