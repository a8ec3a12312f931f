/*
 * A Tool for one edge: its target is the edge's output port, a visited location becomes that
 * output port, and a visited instance is inserted after the edge's last child.
 */
package unnamed;

public final class EdgeEditor extends Tool {
    public EdgeEditor(SystemModel system, Edge edge) {
        super(system, edge);
    }

    @Override
    public final Location getTargetLocation() {
        return edge.outputPort;
    }

    @Override
    public final void visitLocation(Location location) {
        edge.setOutputPort(location);
    }

    @Override
    public final void visitInstance(LabelElement instance) {
        edge.insertAfter(instance, edge.lastChild());
    }
}
