package unnamed;

/**
 * Groups several parts: starts them in order and stops them in reverse order.
 */
public final class LifecycleGroup
    extends Lifecycle
{
    public Template2[] parts;

    public LifecycleGroup(Template2... parts) {
        this.parts = parts;
    }

    /**
     * Starts the parts in array order. A part that throws leaves the parts after it unstarted.
     */
    public final void startAll() {
        for (Template2 part : parts) {
            part.startAll();
        }
    }

    public final void stopAll() {
        // Stops in reverse order, so each part stops before the parts it was started after.
        for (int i = parts.length - 1; i >= 0; i--) {
            parts[i].stopAll();
        }
    }
}
