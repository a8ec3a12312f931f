/*
 * Gives an edge's source as its output port or, without one, its last child, and its target as the
 * last child waypoint or, without one, its input port.
 */
package unnamed;

public final class FallbackResolver extends BasePolicy {
	public FallbackResolver(int flags) {
		super(flags);
	}
	
	@Override
	public final Attributed sourceLocation(Edge edge) {
		Location output = edge.outputPort;
		
		if ( output == null ) {
			return edge.lastChild();
		} else {
			return output;
		}
	}

	@Override
	public final Attributed targetLocation(Edge edge) {
		Waypoint waypoint = edge.lastChild();
		
		if ( waypoint == null ) {
			return edge.inputPort;
		} else {
			return waypoint;
		}
	}
}
