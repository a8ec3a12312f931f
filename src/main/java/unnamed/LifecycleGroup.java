package unnamed;

/**
 * Groups several parts: starts them in order and stops them in reverse order.
 */
public final class LifecycleGroup
    extends Lifecycle
{
    public Lifecycle[] parts;

    public LifecycleGroup(Lifecycle... parts) {
        this.parts = parts;
    }

    /**
     * Starts the parts in array order. A part that throws leaves the parts after it unstarted.
     */
    public final void execute() {
        for (Lifecycle part : parts) {
            part.execute();
        }
    }

    public final void undo() {
        // Stops in reverse order, so each part stops before the parts it was started after.
        for (int i = parts.length - 1; i >= 0; i--) {
            parts[i].undo();
        }
    }
}
