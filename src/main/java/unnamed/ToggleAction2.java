/*
 * Action that toggles replay on the owning TraceNavigator, starting it when it is not replaying
 * and stopping it otherwise.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleAction2 extends AbstractAction {

    private final TraceNavigator owner;

    ToggleAction2(TraceNavigator tracecontrolpanel) {
        owner = tracecontrolpanel;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        if(!TraceNavigator.isReplaying(owner)) {
            TraceNavigator.callStartReplay(owner);
        } else {
            TraceNavigator.callStopReplay(owner);
        }
    }
}
