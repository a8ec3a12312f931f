package unnamed;

/**
 * A tool whose source node is the input port of its context edge.
 */
public final class SelectTool extends Tool {
    public SelectTool(SystemModel system, Edge edge) {
        super(system, edge);
    }

    public final Location getTargetLocation() {
        return this.edge.inputPort;
    }

    public final void visitLocation(Location location) {
        this.edge.setInputPort(location);
    }

    public final void visitInstance(LabelElement label) {
        this.edge.insertAfter(label, null);
    }
}
