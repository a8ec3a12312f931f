/*
 * Swing action that, when performed, runs the trace navigator's select-last operation through its
 * static callSelectLast accessor.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectLastAction extends AbstractAction {
    private final TraceNavigator owner;

    SelectLastAction(TraceNavigator tracecontrolpanel) {
        owner = tracecontrolpanel;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        TraceNavigator.callSelectLast(owner);
    }
}
