package unnamed;

/**
 * Undoable insertion of a new location into a template or of a new nail into an edge. The element
 * is inserted at once, so that it can be placed with the mouse, and the command is registered when
 * the placing ends.
 */
public final class InsertCommand extends UndoableTransaction {
    public Waypoint parent;
    public Waypoint element;
    public Waypoint previous;

    /**
     * Inserts the element after previous, or first when previous is null.
     */
    public InsertCommand(SystemModel system, Waypoint parent, Waypoint element, Waypoint previous) {
        super(system);
        this.parent = parent;
        this.element = element;
        this.previous = previous;
        parent.insertAfter(element, previous);
    }

    public final void moveTo(int x, int y) {
        element.putProperty("x", Integer.valueOf(x));
        element.putProperty("y", Integer.valueOf(y));
    }

    @Override
    public final void onUndo() {
        element.unlink();
    }

    @Override
    public final void onCancel() {
        element.unlink();
    }

    @Override
    public final void onRedo() {
        parent.insertAfter(element, previous);
    }
}
