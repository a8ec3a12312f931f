package unnamed;

/**
 * Moves one end of an edge, as one undoable transaction. While the end is dragged, a nail next to
 * it follows the pointer (moveNail); dropping the end on a location removes that nail and makes
 * the location the new end (connectTo). Subclasses choose the end.
 */
public abstract class Tool extends UndoableTransaction {
    public Edge edge;
    /** The end location before the transaction, and the one it was moved to (null if none). */
    public Location oldLocation, newLocation;
    /** The nail following the pointer, or null. */
    public LabelElement nail;

    public Tool(SystemModel system, Edge edge) {
        super(system);
        this.edge = edge;
        this.oldLocation = getTargetLocation();
    }

    /** The end this tool moves. */
    public abstract Location getTargetLocation();

    /** Makes the location the end this tool moves. */
    public abstract void visitLocation(Location location);

    /** Inserts the nail next to the end this tool moves. */
    public abstract void visitInstance(LabelElement nail);

    /**
     * The first call creates the nail at (x, y); later calls move it.
     */
    public final void moveNail(int x, int y) {
        if (nail == null) {
            nail = edge.getNail();
            nail.putProperty("x", Integer.valueOf(x));
            nail.putProperty("y", Integer.valueOf(y));
            visitInstance(nail);
        } else {
            nail.putProperty("x", Integer.valueOf(x));
            nail.putProperty("y", Integer.valueOf(y));
        }
    }

    /**
     * The dragged nail is removed and the end moves to the location.
     */
    public final void connectTo(Location location) {
        if (nail != null) {
            nail.unlink();
            nail = null;
        }
        newLocation = location;
        visitLocation(location);
    }

    @Override
    public final void onUndo() {
        if (nail != null) {
            nail.unlink();
        }
        if (newLocation != null) {
            visitLocation(oldLocation);
        }
    }

    @Override
    public final void onCancel() {
        onUndo();
        nail = null;
        newLocation = null;
    }

    @Override
    public final void onRedo() {
        if (newLocation != null) {
            visitLocation(newLocation);
        }
        if (nail != null) {
            visitInstance(nail);
        }
    }
}
