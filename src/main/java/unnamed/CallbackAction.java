package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that asks the trace control panel to open a trace file.
 */
class CallbackAction extends AbstractAction
{

    public final void actionPerformed(ActionEvent e)
    {
        TraceControlPanel.callOpenTraceFile(owner);
    }

    private final TraceControlPanel owner;

    CallbackAction(TraceControlPanel tracecontrolpanel)
    {
        super();
        owner = tracecontrolpanel;
    }
}
