package unnamed;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * A template: its children are its locations and edges. Its prototype is the system's "#template"
 * entry, which holds the "#location" and "#edge" prototypes of the elements it creates.
 */
public final class Template extends Waypoint {

	public Template(Attributed prototype) {
		super(prototype);
	}

	@Override
	public final void accept(Visitor visitor) throws Exception {
		visitor.visitTemplate(this);
	}

	@Override
	public final Attributed resolveParent(Attributed system) {
		return (Attributed) system.getValue("#template");
	}

	@Override
	public final Template getSession() {
		return this;
	}

	/**
	 * A new location, not yet inserted.
	 */
	public final Location createLocation() {
		return new Location((Attributed) getValue("#location"));
	}

	/**
	 * A new edge, not yet inserted.
	 */
	public final Edge createEdge() {
		return new Edge((Attributed) getValue("#edge"));
	}

	/**
	 * The copied edges end at the copied locations, not at the locations of this template.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		final Template copy = (Template) super.clone();
		final Map copies = new IdentityHashMap();
		for (Waypoint node = firstChild, nodeCopy = copy.firstChild; node != null; node = node.nextSibling, nodeCopy = nodeCopy.nextSibling)
			copies.put(node, nodeCopy);
		for (Waypoint nodeCopy = copy.firstChild; nodeCopy != null; nodeCopy = nodeCopy.nextSibling)
			if (nodeCopy instanceof Edge) {
				final Edge edge = (Edge) nodeCopy;
				edge.inputPort = (Location) copies.get(edge.inputPort);
				edge.outputPort = (Location) copies.get(edge.outputPort);
			}
		return copy;
	}
}
