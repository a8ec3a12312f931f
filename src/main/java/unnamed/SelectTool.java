package unnamed;

/**
 * A tool whose source node is the input port of its context edge.
 */
public final class SelectTool extends Tool {
    public SelectTool(SystemModel system, Edge edge) {
        super(system, edge);
    }

    public final Location getSourceNode() {
        return this.context.inputPort;
    }

    public final void setSourceNode(Location location) {
        this.context.setInputPort(location);
    }

    public final void attachLabel(LabelElement label) {
        this.context.insertAfter(label, null);
    }
}
