/*
 * Swing action that resets zoom to 1.0 for the selected tab. The system editor is reset when the
 * editor tab is shown, and the simulator when the simulator tab is shown. Any other selected tab
 * is left unchanged.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetZoomAction extends AbstractAction {
    private final TalvitecFrame owner;

    ResetZoomAction(TalvitecFrame owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent ev) {
        if (TalvitecFrame.getTabbedPane(owner).getSelectedIndex() == TalvitecFrame.getEditorTabIndex(owner)) {
            TalvitecFrame.getSystemEditor(owner).setEditorZoom(1.0f);
        }
        
        if (TalvitecFrame.getTabbedPane(owner).getSelectedIndex() == TalvitecFrame.getSimulatorTabIndex(owner)) {
            TalvitecFrame.getSimulatorOf(owner).setSimulatorZoom(1.0f);
        }
    }

}
