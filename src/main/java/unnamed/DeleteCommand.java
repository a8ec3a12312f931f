package unnamed;

/**
 * Undoable removal of a location, edge or nail from its template or edge. Undo puts it back at
 * the same place among its siblings.
 */
public final class DeleteCommand extends Lifecycle {
    public Waypoint element;
    public Waypoint parent;
    public Waypoint previous;

    public DeleteCommand(Waypoint element) {
        this.element = element;
    }

    public final void execute() {
        // The place is taken at each execute, so a redo after other edits still removes the
        // element from where it is.
        parent = (Waypoint) element.owner;
        previous = element.prevSibling;
        element.unlink();
    }

    public final void undo() {
        parent.insertAfter(element, previous);
    }
}
