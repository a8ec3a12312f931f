package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PrevStepAction extends AbstractAction {

    private final TraceNavigator panel;

    PrevStepAction(final TraceNavigator panel) {
        this.panel = panel;
    }

    public final void actionPerformed(final ActionEvent e) {
        // Moves the trace selection one row back.
        TraceNavigator.callStepBackward(panel);
    }
}
