/*
 * Swing action that sets zoom or scale to 2 on whichever of the editor or simulator tab is
 * selected; on any other tab it does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ScaleAction extends AbstractAction {
    private final TalvitecFrame owner;

    ScaleAction(TalvitecFrame uppaalframe) {
        owner = uppaalframe;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        if (TalvitecFrame.getTabbedPane(owner).getSelectedIndex() == TalvitecFrame.getEditorTabIndex(owner)) {
            TalvitecFrame.getSystemEditor(owner).setZoom(2F);
        }
        // Both tab indices are checked separately, so each view is scaled only when its own tab is
        // the selected one.
        if (TalvitecFrame.getTabbedPane(owner).getSelectedIndex() == TalvitecFrame.getSimulatorTabIndex(owner)) {
            TalvitecFrame.getSimulatorOf(owner).setScale(2F);
        }
    }
}
