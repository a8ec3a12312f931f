/*
 * Policy that takes an edge's source from its input port and its target from its first waypoint,
 * falling back to the output port when there is none.
 */
package unnamed;

public final class ModelSelector extends BasePolicy {
    public ModelSelector(int dragContext) {
        super(dragContext);
    }

    public final Attributed sourceLocation(Edge edge) {
        return edge.inputPort;
    }

    public final Attributed targetLocation(Edge edge) {
        Waypoint waypoint = edge.firstChild;
        return (waypoint != null ? waypoint : edge.outputPort);
    }
}
