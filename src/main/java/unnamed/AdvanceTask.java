/*
 * Runs one replay step over the trace. Replay stops if the selection is already on the last index.
 * Otherwise the selection moves forward, and replay stops if that move reached the end.
 */
package unnamed;

class AdvanceTask implements Runnable {

    private final TraceNavigator owner;

    AdvanceTask(TraceNavigator panel) {
        owner = panel;
    }

    public final void run() {
        if(TraceNavigator.peekTraceModel(owner).isLastIndex(owner.getSelectedStep())) {
            TraceNavigator.callStopReplay(owner);
            return;
        }
        // The step is normally 2. It is 1 from a fixed index or from index size - 2, so with size
        // 5 the step from index 3 lands on 4 rather than 5.
        if(TraceNavigator.peekTraceModel(owner).isFixedIndex(owner.getSelectedStep()) || owner.getSelectedStep() == TraceNavigator.peekTraceModel(owner).getSize() - 2) {
            TraceNavigator.callSelectStep(owner, owner.getSelectedStep() + 1);
        } else {
            TraceNavigator.callSelectStep(owner, owner.getSelectedStep() + 2);
        }
        if(TraceNavigator.peekTraceModel(owner).isLastIndex(owner.getSelectedStep())) {
            TraceNavigator.callStopReplay(owner);
        }
    }
}
