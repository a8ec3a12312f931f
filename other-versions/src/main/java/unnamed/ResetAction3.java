/*
 * Swing action that, on any event, asks the frame's system editor to fit its canvas. The editor is
 * reached through a static accessor.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetAction3 extends AbstractAction
{

    public final void actionPerformed(ActionEvent ae)
    {
        TalvitecFrame.getSystemEditor(panel).fitCanvas();
    }

    private final TalvitecFrame panel;

    ResetAction3(TalvitecFrame uppaalframe)
    {
        super();
        panel = uppaalframe;
    }
}
