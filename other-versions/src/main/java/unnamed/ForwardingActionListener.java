/*
 * Responds to any action event by calling syncTextToModel on the owning text field. The event's
 * contents are not read.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener
    implements ActionListener
{

    public final void actionPerformed(ActionEvent e)
    {
        owner.syncTextToModel();
    }

    private final ErrorsTextField owner;

    ForwardingActionListener(ErrorsTextField errorstextfield)
    {
        super();
        owner = errorstextfield;
    }
}
