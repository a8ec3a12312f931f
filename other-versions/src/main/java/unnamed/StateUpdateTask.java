/*
 * Runnable that shows the job state in the owner panel's trace view, then lowers that panel's
 * pending-update count once.
 */
package unnamed;

public final class StateUpdateTask implements Runnable {

    public final SystemState job;

    public final SimulatorStepTask owner;

    public StateUpdateTask(SimulatorStepTask owner, SystemState job) {
        this.owner = owner;
        this.job = job;
    }

    public final void run() {
        SimulatorPanel.getTraceViewOf(owner.outer).showState(SimulatorPanel.getSystemOf(owner.outer), job);
        SimulatorPanel.decrementPending(owner.outer);
    }
}
