/*
 * Gives an edge's ends. The source is the edge's target field, or its anchor when that is null.
 * The target is the anchor, or the source field when the anchor is null.
 */
package unnamed;

public final class SourceResolver extends Resolver {
	public SourceResolver(final int state) {
		super(state);
	}

	public final Node getSource(final Document edge) {
		final StateVariables source = edge.target;
		return source == null ? edge.getAnchor() : source;
	}

	public final Node getTarget(final Document edge) {
		final HistoryBase target = edge.getAnchor();	
		return target == null ? edge.source : target;
	}
}
