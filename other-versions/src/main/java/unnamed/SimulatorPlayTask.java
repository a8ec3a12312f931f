/*
 * Fetches through SystemPlayTask the enabled transitions of one state for SimulatorPanel and
 * delivers them on the Swing event thread. There the list is replaced, its selection resynced with
 * the trace, and pendingUpdates decremented.
 */
package unnamed;

import java.util.Vector;

import javax.swing.SwingUtilities;

public final class SimulatorPlayTask extends SystemPlayTask {
    public final SimulatorPanel panel;

    public SimulatorPlayTask(SimulatorPanel panel, ProcessSystem system, SystemState state)
            throws Throwable
    {
        super(system, state);
        this.panel = panel;
    }

    @Override
    public final void onStates(Vector states) {
        SwingUtilities.invokeLater(new Runnable() {
            final Vector transitions;

            {
                this.transitions = states;
            }

            public final void run() {
                panel.setTransitions(transitions);
                panel.syncTransitionSelection();
                --panel.pendingUpdates;
            }
        });
    }

    @Override
    public final void onError(Throwable t) throws Throwable {
        SwingUtilities.invokeLater(new Runnable() {
            public final void run() {
                // A failure also releases the pending count, then the error propagates unchanged
                // to the caller of onError.
                --panel.pendingUpdates;
            }
        });
        throw t;
    }
}
