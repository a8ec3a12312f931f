/*
 * Swing action that forwards every trigger to doAction on the frame's system editor.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FirstAction extends AbstractAction {
    private final TalvitecFrame owner;

    FirstAction(TalvitecFrame uppaalframe) {
        owner = uppaalframe;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        TalvitecFrame.getSystemEditor(owner).doAction();
    }
}
