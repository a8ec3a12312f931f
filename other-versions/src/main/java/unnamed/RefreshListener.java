/*
 * Action listener that resets the process panel to normal zoom on any action event, without
 * reading the event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener
    implements ActionListener
{

    public final void actionPerformed(ActionEvent ae)
    {
        owner.zoomNormal();
    }

    private final ProcessPanel owner;

    RefreshListener(ProcessPanel processpanel)
    {
        super();
        owner = processpanel;
    }
}
