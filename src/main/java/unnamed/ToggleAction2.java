package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleAction2 extends AbstractAction {

    private final TraceControlPanel owner;

    ToggleAction2(TraceControlPanel tracecontrolpanel) {
        owner = tracecontrolpanel;
    }

    /**
     * One action switches replay on or off, depending on its current state.
     */
    public final void actionPerformed(ActionEvent actionevent) {
        if(!TraceControlPanel.isReplaying(owner)) {
            TraceControlPanel.callStartReplay(owner);
        } else {
            TraceControlPanel.callStopReplay(owner);
        }
    }
}
