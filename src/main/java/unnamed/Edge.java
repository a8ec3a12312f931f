package unnamed;

import java.util.List;

public final class Edge
    extends Waypoint
{
    public Location inputPort;
    public Location outputPort;

    public Edge(Attributed node) {
        super(node);
    }

    public final void setInputPort(
            Location p) {
        // The previous port is captured before the assignment so listeners receive both old and
        // new values.
        Location old = inputPort;
        inputPort = p;
        fireInputChanged(old);
    }

    public final void setOutputPort(
            Location p) {
        Location old = outputPort;
        outputPort = p;
        fireOutputChanged(old);
    }

    public final LabelElement getNail() {
        return new LabelElement((Attributed)getValue("#nail"));
    }

    /**
        Visitor pattern.
    */
    @Override
    public final void accept(Visitor v) throws Exception {
        v.visitEdge(this);
    }

    /**
        Notifies the listeners of this node and of all its ancestors.
    */
    public final void fireInputChanged(Location old) {
        // Like every other change, a port change is told only while the edge is in a system; the
        // views listen on the "#edge" prototype, not on the edge itself.
        if (getContext() != null) {
            Attributed node = this;
            // Walks from this node up through every parent, so ancestors' listeners also see the
            // change, nearest first.
            do {
                if (node.listeners != null) {
                    for (TitleListener listener : (List<TitleListener>)node.listeners) {
                        listener.inputChanged(this, old, inputPort);
                    }
                }
            } while ((node = node.parent) != null);
        }
    }

    /**
        Notifies the listeners of this node and of all its ancestors.
    */
    public final void fireOutputChanged(Location old) {
        // Same guard as the input case.
        if (getContext() != null) {
            Attributed node = this;
            do {
                if (node.listeners != null) {
                    for (TitleListener listener : (List<TitleListener>)node.listeners) {
                        listener.outputChanged(this, old, outputPort);
                    }
                }
            } while ((node = node.parent) != null);
        }
    }

    @Override
    public final Attributed resolveParent(Attributed node) {
        // Reads the "#edge" attribute of the given node, not of this edge.
        return (Attributed)node.getValue("#edge");
    }
}
