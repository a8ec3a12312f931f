/*
 * Shared base for edge views anchored at one end of an edge. sourceLocation and targetLocation
 * supply the endpoints, and computeX and computeY place a point just outside the source toward the
 * target. The listeners add or remove views as edges come and go, and refresh an edge when its
 * nails or endpoint locations move. bindTemplate and updateTemplate attach and detach the same
 * listener set.
 */
package unnamed;

import com.talvitec.gui.canvas.GraphicsElement;

public abstract class BasePolicy extends NailElement {
	/**
	 * Edge container events add or remove a view, and a change to either endpoint refreshes that
	 * edge.
	 */
	public TitleListener edgeListener = new TitleListener() {
		@Override
		public final void afterInsert(Waypoint parent, Waypoint child) {
			BasePolicy.this.create(child);
		}

		@Override
		public final void beforeRemove(Waypoint parent, Waypoint child) {
			BasePolicy.this.delete(child);
		}

		@Override
		public final void inputChanged(Edge edge, Location oldPort, Location newPort) {
			BasePolicy.this.update(edge);
		}

		@Override
		public final void outputChanged(Edge edge, Location oldPort, Location newPort) {
			BasePolicy.this.update(edge);
		}
	};
	/**
	 * Nail coordinate changes refresh the nail's owning edge, while nail insertions and removals
	 * refresh the parent edge.
	 */
	public TitleListener nailListener = new TitleListener() {
		@Override
		public final void propertyChanged(ListenerEvent property, String name, Object oldValue, Object newValue) {
			Attributed owner = property.owner.owner;
			BasePolicy.this.update(owner);
		}

		@Override
		public final void afterInsert(Waypoint parent, Waypoint child) {
			BasePolicy.this.update(parent);
		}

		@Override
		public final void afterRemove(Waypoint parent, Waypoint child) {
			BasePolicy.this.update(parent);
		}
	};
	public TitleListener locationListener = new LocationListener(this);

	public BasePolicy(int i) {
		super(i);
	}

	public abstract Attributed sourceLocation(Edge edge);

	public abstract Attributed targetLocation(Edge edge);

	@Override
	public final int getX(Attributed aw1) {
		Edge edge = (Edge) aw1;
		Attributed target = this.targetLocation(edge);
		Attributed source;
		int sourceX = (source = this.sourceLocation(edge)).getX();
		int sourceY = source.getY();
		int targetX = target.getX();
		int targetY = target.getY();
		double dx = targetX - sourceX;
		double dy = targetY - sourceY;
		double len;
		if ((len = Math.sqrt(dx * dx + dy * dy)) > 0.0D)
			return (int) (sourceX + (GraphicsElement.STATE_RADIUS + GraphicsElement.NAIL_RADIUS + 1) / len * dx);
		return sourceX;
	}

	@Override
	public final int getY(Attributed aw1) {
		Edge edge = (Edge) aw1;
		Attributed target = this.targetLocation(edge);
		Attributed source;
		int sourceX = (source = this.sourceLocation(edge)).getX();
		int sourceY = source.getY();
		int targetX = target.getX();
		int targetY = target.getY();
		double dx = targetX - sourceX;
		double dy = targetY - sourceY;
		double len;
		if ((len = Math.sqrt(dx * dx + dy * dy)) > 0.0D)
			return (int) (sourceY + (GraphicsElement.STATE_RADIUS + GraphicsElement.NAIL_RADIUS + 1) / len * dy);
		return sourceY;
	}

	public final void addListeners(Template template) {
		template.acceptUnchecked(new ElementVisitor() {
			@Override
			public final void visitEdge(Edge edge) throws Exception {
				BasePolicy.this.create(edge);
			}
		});
	}

	@Override
	public final void bindTemplate(Attributed element) {
		Attributed location = (Attributed) element.getValue("#location");
		Attributed edge;
		Attributed nail = (Attributed) (edge = (Attributed) element.getValue("#edge")).getValue("#nail");
		edge.addListener(this.edgeListener);
		nail.addListener(this.nailListener);
		nail.findProperty("x").addListener(this.nailListener);
		nail.findProperty("y").addListener(this.nailListener);
		location.findProperty("x").addListener(this.locationListener);
		location.findProperty("y").addListener(this.locationListener);
	}

	@Override
	public final void updateTemplate(Attributed element) {
		Attributed location = (Attributed) element.getValue("#location");
		Attributed edge;
		Attributed nail = (Attributed) (edge = (Attributed) element.getValue("#edge")).getValue("#nail");
		edge.removeListener(this.edgeListener);
		nail.removeListener(this.nailListener);
		nail.findProperty("x").removeListener(this.nailListener);
		nail.findProperty("y").removeListener(this.nailListener);
		location.findProperty("x").removeListener(this.locationListener);
		location.findProperty("y").removeListener(this.locationListener);
	}
}
