package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/* Action delegating to two operations of the frame.
 */
class ResetAction4 extends AbstractAction {

    // Receiver object
    private final TalvitecFrame owner;

    // Constructor
    ResetAction4(TalvitecFrame owner) {
        this.owner = owner;
    }

    // Handler method
    public final void actionPerformed(ActionEvent e) {
        // The engine is resumed before the system model is synced; the event is ignored.
        TalvitecFrame.resumeEngineOf(owner);
        TalvitecFrame.syncSystemModelOf(this.owner);
    }
}
