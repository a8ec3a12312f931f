/*
 * Swing action that calls the trace navigator's static callOpenTraceFile for its owner whenever it
 * fires, without reading the event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CallbackAction extends AbstractAction
{

    public final void actionPerformed(ActionEvent e)
    {
        TraceNavigator.callOpenTraceFile(owner);
    }

    private final TraceNavigator owner;

    CallbackAction(TraceNavigator tracecontrolpanel)
    {
        super();
        owner = tracecontrolpanel;
    }
}
