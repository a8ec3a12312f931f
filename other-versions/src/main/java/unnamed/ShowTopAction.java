/*
 * Swing action that opens the help viewer at the "top" entry, setting the current help id before
 * making the help visible.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowTopAction extends AbstractAction {
    private final TalvitecFrame owner;

    ShowTopAction(TalvitecFrame owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent ev) {
        TalvitecFrame.getHelpBrokerOf(owner).setCurrentID("top");
        TalvitecFrame.getHelpBrokerOf(owner).setDisplayed(true);
    }

}
