/*
 * Maintains views of the LabelElement instances found inside edges. The sourceListener visitor
 * adds a view for every instance it reaches, and targetListener removes one. When an edge is
 * inserted into the edge container, it is visited with sourceListener, and when one is removed it
 * is visited with targetListener. Nail events add or remove label views directly, and a nail
 * coordinate change refreshes the element that changed.
 */
package unnamed;

public final class SimpleEdge extends NailElement {
	public Visitor sourceListener = new ElementVisitor() {
		@Override
		public final void visitInstance(LabelElement cv1) throws Exception {
			SimpleEdge.this.create(cv1);
		}
	};
	public Visitor targetListener = new ElementVisitor() {
		@Override
		public final void visitInstance(LabelElement cv1) throws Exception {
			SimpleEdge.this.delete(cv1);
		}
	};
	/**
	 * Each inserted or removed edge is walked as a whole, so every label instance inside it gains
	 * or loses a view in one step.
	 */
	public TitleListener nailEdgeListener = new TitleListener() {
		@Override
		public final void afterInsert(Waypoint parent, Waypoint child) {
			child.acceptUnchecked(SimpleEdge.this.sourceListener);
		}

		@Override
		public final void beforeRemove(Waypoint parent, Waypoint child) {
			child.acceptUnchecked(SimpleEdge.this.targetListener);
		}
	};
	public TitleListener nailListener = new TitleListener() {
		@Override
		public final void propertyChanged(ListenerEvent property, String name, Object oldValue, Object newValue) {
			// The changed element itself is refreshed, not its owner as in the other edge views.
			Attributed target = property.owner;
			SimpleEdge.this.update(target);
		}

		@Override
		public final void afterInsert(Waypoint parent, Waypoint child) {
			// Casts the inserted child to LabelElement, so children of this container must be
			// LabelElement.
			SimpleEdge.this.create((LabelElement) child);
		}

		@Override
		public final void beforeRemove(Waypoint parent, Waypoint child) {
			SimpleEdge.this.delete((LabelElement) child);
		}
	};

	public SimpleEdge(int i) {
		super(i);
	}

	public final void addListeners(Template template) {
		// Adds views for every label instance already in the template.
		template.acceptUnchecked(this.sourceListener);
	}

	@Override
	public final void bindTemplate(Attributed element) {
		Attributed edge;
		// Unlike BasePolicy, no location listeners are bound, so location moves do not refresh
		// these views.
		Attributed nail = (Attributed) (edge = (Attributed) element.getValue("#edge")).getValue("#nail");
		edge.addListener(this.nailEdgeListener);
		nail.addListener(this.nailListener);
		nail.findProperty("x").addListener(this.nailListener);
		nail.findProperty("y").addListener(this.nailListener);
	}

	@Override
	public final void updateTemplate(Attributed element) {
		Attributed edge;
		Attributed nail = (Attributed) (edge = (Attributed) element.getValue("#edge")).getValue("#nail");
		edge.removeListener(this.nailEdgeListener);
		nail.removeListener(this.nailListener);
		nail.findProperty("x").removeListener(this.nailListener);
		nail.findProperty("y").removeListener(this.nailListener);
	}
}
