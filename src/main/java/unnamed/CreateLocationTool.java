/*
 * Builds a new edge step by step as an undoable transaction. The constructor creates the edge from
 * a source location, gives it a nail at the press point and inserts it into the template at once.
 * Later moves shift that nail. setEndPosition finishes by creating a new target location at the
 * drop point, while connectTo finishes by linking an existing one. Either way the nail is dropped
 * and the transaction is registered. Undo removes the edge and any created location, redo puts
 * them back, and cancel removes them and clears all four reference fields.
 */
package unnamed;

public final class CreateLocationTool extends UndoableTransaction {
    public Edge edge;
    public Template template;
    /**
     * Temporary point the edge follows while the target is not yet chosen; null once a finishing
     * call has dropped it.
     */
    public LabelElement nail;
    public Location targetNode;
    /**
     * True when assertions are off for this class; each check below runs only when it is false.
     */
    public static final boolean assertionsDisabled;

    public CreateLocationTool(Location source, int x, int y) {
        super(source.getContext());
        this.template = source.getSession();
        this.edge = this.template.createEdge();
        this.edge.setInputPort(source);
        this.setStartPosition(x, y);
        this.template.insertAfter(this.edge, null);
    }

    public final void setStartPosition(int x, int y) {
        this.nail = this.edge.getNail();
        this.nail.putProperty("x", Integer.valueOf(x));
        this.nail.putProperty("y", Integer.valueOf(y));
        // Each call appends the nail after the edge's current last child.
        this.edge.insertAfter(this.nail, this.edge.lastChild());
    }

    public final void moveStartPosition(int x, int y) {
        // After a finishing call has dropped the nail, a move builds a fresh one.
        if (this.nail == null) {
            this.setStartPosition(x, y);
        } else {
            this.nail.putProperty("x", Integer.valueOf(x));
            this.nail.putProperty("y", Integer.valueOf(y));
        }
    }

    public final void setEndPosition(int x, int y) {
        // With assertions on, finishing an edge that already has an output port is rejected.
        if (!CreateLocationTool.assertionsDisabled && this.edge.outputPort != null) {
            throw new AssertionError();
        } else {
            this.targetNode = this.template.createLocation();
            this.targetNode.putProperty("x", Integer.valueOf(x));
            this.targetNode.putProperty("y", Integer.valueOf(y));
            this.template.insertAfter(this.targetNode, null);
            this.edge.setOutputPort(this.targetNode);
            if (this.nail != null) {
                this.nail.unlink();
                this.nail = null;
            }
            // Registers through the parent directly, because this class's own register() never
            // registers.
            super.register();
        }
    }

    public final void connectTo(Location target) {
        if (!CreateLocationTool.assertionsDisabled && this.edge.outputPort != null) {
            throw new AssertionError();
        } else {
            this.edge.setOutputPort(target);
            if (this.nail != null) {
                this.nail.unlink();
                this.nail = null;
            }
            super.register();
        }
    }

    /**
     * True only when the edge has at least two children, i.e. both firstChild and its nextSibling
     * exist.
     */
    public final boolean isComplete() {
        return (this.edge.firstChild == null || this.edge.firstChild.nextSibling == null) ? false : true;
    }

    public final Location getSourceNode() {
        return this.edge.inputPort;
    }

    /**
     * Registering without a target is refused when assertions are on and does nothing otherwise;
     * completion must go through setEndPosition or connectTo.
     */
    public final void register() {
        if (!CreateLocationTool.assertionsDisabled) {
            throw new AssertionError("Must specify target");
        }
    }

    public final void onCancel() {
        this.edge.unlink();
        this.template = null;
        this.edge = null;
        this.nail = null;
        if (this.targetNode != null) {
            this.targetNode.unlink();
            this.targetNode = null;
        }
    }

    public final void onRedo() {
        if (this.targetNode != null) {
            // The created location is put back before the edge that points at it.
            this.template.insertAfter(this.targetNode, null);
        }
        this.template.insertAfter(this.edge, null);
    }

    public final void onUndo() {
        this.edge.unlink();
        if (this.targetNode != null) {
            this.targetNode.unlink();
        }
    }

    static {
        assertionsDisabled = !CreateLocationTool.class.desiredAssertionStatus();
    }
}
