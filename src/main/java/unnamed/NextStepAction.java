package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NextStepAction extends AbstractAction {

    private final TraceNavigator panel;

    NextStepAction(final TraceNavigator panel) {
        this.panel = panel;
    }

    public final void actionPerformed(final ActionEvent e) {
        // Moves the trace selection one row forward.
        TraceNavigator.callStepForward(panel);
    }
}
