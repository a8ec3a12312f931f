/*
 * Receives the outcome of a transition query and moves the UI work onto the Swing event thread.
 * Results are wrapped in RefreshTask2 and errors in RefreshTask3, each given this controller so it
 * can reach the owning editor through ownerOf.
 */
package unnamed;

import java.util.Vector;

import javax.swing.SwingUtilities;

class Controller extends GetTransitionsQuery {
    private final Editor2 owner;

    Controller(Editor2 owner, TemplateSet templateSet, StateRecord source) {
        super(templateSet, source);
        this.owner = owner;
    }
    
    public final void onResults(Vector results) {
        /* Push the results onto the AWT thread */
        
        SwingUtilities.invokeLater(new RefreshTask2(this, results));
    }

    /**
     * RefreshTask3 is queued before the throwable is rethrown, so the UI step still runs even
     * though the caller gets the throwable back.
     */
    public final void handleError(Throwable throwable) {
        try {
            SwingUtilities.invokeLater(new RefreshTask3(this));
            throw throwable;
        }
        catch (Throwable thrown) {
            // Rethrow the error unchanged, even if it is checked
            
            throw rethrow(thrown);
        }
    }

    static final Editor2 ownerOf(Controller controller) {
        return controller.owner;
    }

    /**
     * The unchecked generic cast lets a checked throwable leave without a throws clause. The
     * RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
