/*
 * Action whose effect depends on which tab of the owner frame is selected: on the editor tab it
 * zooms the system editor in, and on the simulator tab it refreshes the simulator.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectionAction extends AbstractAction {

    private final TalvitecFrame owner;

    SelectionAction(TalvitecFrame uppaalframe) {
        owner = uppaalframe;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        if(TalvitecFrame.getTabbedPane(owner).getSelectedIndex() == TalvitecFrame.getEditorTabIndex(owner)) {
             TalvitecFrame.getSystemEditor(owner).zoomIn();
        }
        if(TalvitecFrame.getTabbedPane(owner).getSelectedIndex() == TalvitecFrame.getSimulatorTabIndex(owner)) {
            TalvitecFrame.getSimulatorOf(owner).refresh();
        }
    }
}
