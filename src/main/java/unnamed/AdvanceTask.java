package unnamed;

class AdvanceTask implements Runnable {

    private final TraceControlPanel owner;

    private AdvanceTask(TraceControlPanel panel) {
        owner = panel;
    }

    public final void run() {
        // Replay stops as soon as the last step is reached.
        if(TraceControlPanel.peekTraceModel(owner).isLast(owner.getSelectedStep())) {
            TraceControlPanel.callStopReplay(owner);
            return;
        }
        // Normally advances two steps. Advances one when blocked, or at size - 2, so replay lands
        // on the last step instead of past it.
        if(TraceControlPanel.peekTraceModel(owner).isBlocked(owner.getSelectedStep()) || owner.getSelectedStep() == TraceControlPanel.peekTraceModel(owner).getSize() - 2) {
            TraceControlPanel.callSelectStep(owner, owner.getSelectedStep() + 1);
        } else {
            TraceControlPanel.callSelectStep(owner, owner.getSelectedStep() + 2);
        }
        if(TraceControlPanel.peekTraceModel(owner).isLast(owner.getSelectedStep())) {
            TraceControlPanel.callStopReplay(owner);
        }
    }
}
