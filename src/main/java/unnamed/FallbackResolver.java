package unnamed;

public final class FallbackResolver extends BasePolicy {
	public FallbackResolver(int flags) {
		super(flags);
	}
	
	@Override
	public final Attributed resolveTarget(Edge edge) {
		Location output = edge.outputPort;
		
		if ( output == null ) {
			return edge.getLastWaypoint();
		} else {
			return output;
		}
	}

	@Override
	public final Attributed resolveSource(Edge edge) {
		Waypoint waypoint = edge.getLastWaypoint();
		
		if ( waypoint == null ) {
			return edge.inputPort;
		} else {
			return waypoint;
		}
	}
}
