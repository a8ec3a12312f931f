/*
 * Swing action that sets zoom to 1.5 on the view of the selected tab. That is the system editor
 * for the editor tab and the simulator for the simulator tab, and any other tab is ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SlowZoomAction extends AbstractAction {
    private final TalvitecFrame owner;

    SlowZoomAction(TalvitecFrame owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent ev) {
        if (TalvitecFrame.getTabbedPane(owner).getSelectedIndex() == TalvitecFrame.getEditorTabIndex(owner)) {
            TalvitecFrame.getSystemEditor(owner).setEditorZoom(1.5f);
        }

        if (TalvitecFrame.getTabbedPane(owner).getSelectedIndex() == TalvitecFrame.getSimulatorTabIndex(owner)) {
            TalvitecFrame.getSimulatorOf(owner).setSimulatorZoom(1.5f);
        }
    }

}
