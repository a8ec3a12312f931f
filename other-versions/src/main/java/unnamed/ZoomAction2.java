/*
 * Sets the zoom to 0.75 on the view of the frame's selected tab, either the system editor or the
 * simulator.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ZoomAction2 extends AbstractAction
{

    public final void actionPerformed(ActionEvent ae)
    {
        // The selected index is read again for each check. If neither tab is selected, nothing
        // changes.
        if(TalvitecFrame.getTabbedPane(panel).getSelectedIndex() == TalvitecFrame.getEditorTabIndex(panel))
            TalvitecFrame.getSystemEditor(panel).setZoom(0.75F);
        if(TalvitecFrame.getTabbedPane(panel).getSelectedIndex() == TalvitecFrame.getSimulatorTabIndex(panel))
            TalvitecFrame.getSimulatorOf(panel).setZoom(0.75F);
    }

    private final TalvitecFrame panel;

    ZoomAction2(TalvitecFrame uppaalframe)
    {
        super();
        panel = uppaalframe;
    }
}
