/*
 * Receives a state from SystemStepTask's step callback and posts it to the Swing event thread as a
 * StateUpdateTask for the panel.
 */
package unnamed;

import javax.swing.SwingUtilities;

public final class SimulatorStepTask extends SystemStepTask {
    /**
     * The associated system state display panel.
     */
    public final SimulatorPanel panel;

    public SimulatorStepTask(SimulatorPanel panel, ProcessSystem system) {
        super(system);
        this.panel = panel;
    }

    @Override
    public final void onStep(SystemState succ) {
        SwingUtilities.invokeLater(new StateUpdateTask(this, succ));
    }

    @Override
    public final void onError(Throwable t) throws Throwable {
        // An AbortException becomes a message shown on the event thread; any other error
        // propagates.
        if (t instanceof AbortException) {
            final String message = t.getMessage();
            SwingUtilities.invokeLater(new ErrorMessageTask(this, message));
        }
        else
            throw t;
    }
}
