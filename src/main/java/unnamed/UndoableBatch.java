/*
 * Collects grid-snap entries for the elements a visitor reaches in a template, and applies them
 * all as one undoable change.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class UndoableBatch extends Lifecycle {
    private List batchEntries = new LinkedList();

    private void runAll() {
        Iterator iterator = this.batchEntries.iterator();
        while (iterator.hasNext()) {
            PositionedElement element = (PositionedElement) iterator.next();
            element.apply();
        }
    }

    public UndoableBatch(Template template, int x) {
        GridSnapVisitor visitor = new GridSnapVisitor(x, this.batchEntries);
        template.acceptUnchecked(visitor);
    }

    public final void execute() {
        this.runAll();
    }

    /**
     * Undo runs the same pass as execute, so it restores the previous state only if a second apply
     * reverses the first.
     */
    public final void undo() {
        this.runAll();
    }
}
